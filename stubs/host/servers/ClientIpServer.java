/*
 * Stand-in for the client-IP service (GetClientIpInfo). It checks the request's sign, md5 of
 * config_id + device_id + the solution key it is given, and answers the caller's address; the
 * country is this machine's, since the caller runs here. No geo database: the other fields are empty.
 */
package servers;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.Map;

public class ClientIpServer extends FormServer {

    private final String solutionKey;

    public ClientIpServer(String solutionKey) throws IOException {
        this.solutionKey = solutionKey;
    }

    @Override
    protected String answer(String path, Map<String, String> params, String remoteIp) throws Exception {
        if (!path.endsWith("/Api/Api/GetClientIpInfo")) {
            return null;
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest((params.get("config_id") + params.get("device_id") + solutionKey).getBytes(StandardCharsets.UTF_8));
        if (!String.format("%032x", new BigInteger(1, md5)).equals(params.get("sign"))) {
            return "{\"code\":-1,\"msg\":\"sign error\"}";
        }
        Locale here = Locale.getDefault();
        return "{\"code\":1,\"msg\":\"success\",\"result\":{\"ip\":\"" + remoteIp + "\",\"country\":\"" + here.getDisplayCountry(Locale.ENGLISH)
                + "\",\"country_id\":\"" + here.getCountry() + "\",\"area\":\"\",\"area_id\":\"\",\"region\":\"\",\"region_id\":\"\","
                + "\"city\":\"\",\"city_id\":\"\",\"county\":\"\",\"county_id\":\"\",\"isp\":\"\"}}";
    }
}
