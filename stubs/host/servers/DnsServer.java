/*
 * Stand-in for the DNS-over-HTTPS services that httpDNSParse asks: /resolve?name=&type=A|AAAA
 * answers JSON in the public DoH form, /d?dn= answers the DNSPod form (the name and the answer
 * DES-encrypted with the key given, as hex; addresses joined by ';'). Names are resolved by this
 * machine's resolver.
 */
package servers;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Resolves both kinds of lookup with this machine's resolver, not a public DNS service. Each
 * /resolve answer carries only name, type and data, with no TTL or Question fields. A name that
 * does not resolve makes getAllByName throw, which FormServer turns into a 404, where the public
 * JSON form answers NXDOMAIN as Status 3.
 */
public class DnsServer extends FormServer {

    private final String desKey;

    public DnsServer(String desKey) throws IOException {
        this.desKey = desKey;
    }

    @Override
    protected String answer(String path, Map<String, String> params, String remoteIp) throws Exception {
        if (path.equals("/resolve")) {
            boolean v6 = "AAAA".equals(params.get("type"));
            StringBuilder answers = new StringBuilder();
            for (InetAddress address : InetAddress.getAllByName(params.get("name"))) {
                if (v6 ? address instanceof Inet6Address : address instanceof Inet4Address) {
                    answers.append(answers.length() > 0 ? "," : "").append("{\"name\":\"").append(params.get("name"))
                            .append("\",\"type\":").append(v6 ? 28 : 1).append(",\"data\":\"").append(address.getHostAddress()).append("\"}");
                }
            }
            return "{\"Status\":0,\"Answer\":[" + answers + "]}";
        }
        if (path.equals("/d")) {
            String name = new String(des(Cipher.DECRYPT_MODE, hex(params.get("dn"))), StandardCharsets.UTF_8);
            StringBuilder ips = new StringBuilder();
            for (InetAddress address : InetAddress.getAllByName(name)) {
                ips.append(ips.length() > 0 ? ";" : "").append(address.getHostAddress());
            }
            StringBuilder out = new StringBuilder();
            for (byte b : des(Cipher.ENCRYPT_MODE, ips.toString().getBytes(StandardCharsets.UTF_8))) {
                out.append(String.format("%02x", b & 0xFF));
            }
            return out.toString();
        }
        return null;
    }

    private byte[] des(int mode, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(desKey.getBytes(StandardCharsets.UTF_8), "DES"));
        return cipher.doFinal(data);
    }

    private static byte[] hex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
