package servers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server stand-in, smart intents: the support server's intent tree routes, added to the support
 * server stand-in (SupportServer). GET /intent-trees/ answers the tree of the data file
 * (intent-trees.json beside this file); GET /intent-trees/models/ answers its search model when
 * the tree_version asked for is the tree's, else 404. The support server adds the ETags, so an
 * unchanged tree is answered 304. setTree replaces the tree, as the support team editing it would.
 */
public class IntentTreeRoutes {
    private JSONObject tree;
    private final JSONObject model;

    public IntentTreeRoutes(SupportServer server) throws Exception {
        this(server, "stubs/host/servers/intent-trees.json");
    }

    public IntentTreeRoutes(SupportServer server, String dataFile) throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        tree = data.getJSONObject("tree");
        model = data.getJSONObject("model");
        server.handle("/intent-trees/", this::answer);
    }

    /** Replaces the tree with a JSON text of the same form (a new version needs a new model); null takes it off. */
    public synchronized void setTree(String json) throws JSONException {
        tree = json == null ? null : new JSONObject(json);
    }

    private synchronized SupportServer.Reply answer(String method, String rest, java.util.Map<String, String> params) {
        if (!"GET".equals(method)) {
            return new SupportServer.Reply(405, null);
        }
        if (rest.isEmpty() && tree != null) {
            return new SupportServer.Reply(200, tree.toString());
        }
        if (rest.equals("models/") && tree != null && String.valueOf(tree.optLong("version")).equals(params.get("tree_version"))) {
            return new SupportServer.Reply(200, model.toString());
        }
        return new SupportServer.Reply(404, "{\"error\":\"no such intent tree or model\"}");
    }
}
