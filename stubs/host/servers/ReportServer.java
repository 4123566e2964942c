/*
 * Stand-in for the analytics report service (the endpoint that ReportHandler uploads to and that
 * the network probe posts to): it stores every request it receives, path and parameters, and
 * answers {"code":1}.
 */
package servers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ReportServer extends FormServer {

    public final List<String> received = Collections.synchronizedList(new ArrayList<>());

    public ReportServer() throws IOException {
    }

    @Override
    protected String answer(String path, Map<String, String> params, String remoteIp) {
        received.add(path + " " + params);
        return "{\"code\":1}";
    }
}
