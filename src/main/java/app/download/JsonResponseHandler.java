/*
 * Buffers the whole response as text, then hands it to handleResponse as a JSONObject, failing
 * that as a JSONArray, and failing both as the raw StringBuilder. Nothing is written to disk, so
 * there is no length to resume from and cancel has nothing to undo.
 */
package app.download;

import com.helpshift.util.i_2;

import listeners.RequestDispatcher;
import listeners.RequestListener;
import requests.Request;
import storage.FaqListFragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the response as a JSON object, a JSON array or plain text.
 */
public final class JsonResponseHandler extends ResponseHandler {
  public JsonResponseHandler(Request request, FaqListFragment frag, RequestListener listener, RequestDispatcher dispatcher) {
    super(request, frag, listener, dispatcher);
  }
  @Override
  public final boolean isBodyInMemory() { return true; }
  @Override
  public final void readStream(InputStream is, int expectedLength, int type, String key) throws IOException {
    InputStreamReader reader = new InputStreamReader(is);
    StringBuilder responseText = new StringBuilder();
    BufferedReader bufReader = new BufferedReader(reader);
    try {
      // readLine drops line terminators, so the lines are joined with no separator; a body of the
      // lines "a" and "b" becomes "ab".
      for(String str = null; (str = bufReader.readLine()) != null;) {
        responseText.append(str);
      }
    } catch(IOException e) {
      // A read failure is logged and passed on to the caller, so partial text never goes on
      // to parsing.
      i_2.logDebug("IO Exception while reading response", e, null);
      throw e;
    } finally {
      closeQuietly(bufReader);
    }
    try {
      JSONObject obj = new JSONObject(responseText.toString());
      handleResponse(type, obj, key, true);
    } catch(JSONException e) {
      // For example, a body of [1,2] fails as an object and is delivered as an array, while an
      // empty body fails both and is delivered as an empty StringBuilder.
      try {
        JSONArray jsonArr = new JSONArray(responseText.toString());
        handleResponse(type, jsonArr, key, true);
      } catch (JSONException e2) {
        handleResponse(type, responseText, key, true);
      }
    }
  }
  @Override
  public final long getDownloadedLength() { return 0; }
  @Override
  public final void cancel() {}
}
