/*
 * Fetches one page of conversation history from the "/conversations/history/" endpoint and turns
 * the JSON reply into an ItemsResult. The request goes through a TransportLayer nested inside
 * NetworkDecorator, ConfigAwareNetwork and a second NetworkDecorator. Its arguments are the
 * session's user info plus the cursor. Each entry of the "issues" array is parsed by IssueParser,
 * and the "has_older_messages" flag is passed through for paging.
 */
package app.conversation.manager;

import user.ResponseHandler;

import androidx.appcompat.app.d_2;

import app.error.AppException;
import app.error.CommonErrorCode;
import app.conversation.model2.ItemsResult;
import app.storage.ComponentProvider;
import app.storage.IssueParser;
import app.ui.util.AppUtils2;

import auth.AuthInfo;

import http.NetworkDecorator;
import http.NetworkRequest;

import app.network.response.NetworkResponse;

import transport.TransportLayer;

import wrapper.ConfigAwareNetwork;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ConversationHistoryClient {

  public ComponentProvider config;
  public AuthInfo network;
  public ResponseHandler session;

  public ConversationHistoryClient(ComponentProvider config, AuthInfo network, ResponseHandler session) {
    this.config = config;
    this.network = network;
    this.session = session;
  }

  public final ItemsResult loadHistory(String cursor) throws AppException {
    // Load history from backend
    NetworkRequest request = new NetworkRequest(network, config, "/conversations/history/");
    TransportLayer transport = new TransportLayer(request);
    NetworkDecorator decorated = new NetworkDecorator(transport, 0);
    ConfigAwareNetwork configured = new ConfigAwareNetwork(decorated, config, 3);
    // Only loader, the outermost wrapper, is called below.
    NetworkDecorator loader = new NetworkDecorator(configured, 1);
    HashMap args = AppUtils2.buildUserInfoMap(session);
    // The cursor is put after the user info, so it replaces any "cursor" key that map already
    // held, and a null cursor is stored as is.
    args.put("cursor", cursor);
    NetworkResponse response = loader.makeRequest(new d_2(args));
    // Parse the result
    String json = response.body;
    try {
      JSONObject root = new JSONObject(json);
      ArrayList items = new ArrayList<>();
      JSONArray itemArr = root.getJSONArray("issues");

      // Loop over the issues we've got
      for(int i = 0; i < itemArr.length(); ++i) {
        // Each issue object is turned back into JSON text because IssueParser.parse is given a
        // String.
        items.add(IssueParser.parse(itemArr.getJSONObject(i).toString()));
      }
      // A missing "issues" array or "has_older_messages" flag throws JSONException, which is
      // rethrown below as an AppException with the generic code.
      boolean hasOlder = root.getBoolean("has_older_messages");
      return new ItemsResult(items, hasOlder);
    } catch(JSONException je) {
      throw AppException.wrap(je, CommonErrorCode.GENERIC, "Parsing exception while reading conversation history");
    }
  }
}
