/*
 * Stand-in for the pay server that CheckPayTask asks (through HttpUtil) whether a product is
 * available; the real server can't be had. It speaks the same protocol: the body is "p=1003"
 * then the JSON request, AES/CBC encrypted and encoded twice with the project's B64 alphabet
 * (the standard one with '.' for '+'); the answer {"result":0} (listed) or {"result":1} (not
 * listed) goes back encoded the same way.
 *
 * Start: java stubs/checkpay/CheckPayServer.java PORT PRODUCTS_FILE
 * The products file lists one available product per line: softcode, a space, package name.
 */
package checkpay;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CheckPayServer {
    private static final String KEY = "AES_KEY_16_CHARS";
    private static final String IV = "0102030405060708";
    private static final Charset GBK = Charset.forName("GBK");

    private CheckPayServer() {
    }

    public static HttpServer start(int port, String productsFile) throws IOException {
        final Set<String> products = new HashSet<String>();
        for (String line : Files.readAllLines(Paths.get(productsFile), StandardCharsets.UTF_8)) {
            if (line.trim().length() > 0) {
                products.add(line.trim());
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] answer;
            int status = 200;
            try {
                String request = decode(body.substring("p=1003".length()));
                String product = field(request, "softcode") + " " + field(request, "packagename");
                answer = encode("{\"result\":" + (products.contains(product) ? 0 : 1) + "}");
            } catch (Exception e) {
                status = 400;
                answer = e.toString().getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(status, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        return server;
    }

    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\":\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : "";
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY.getBytes(StandardCharsets.US_ASCII), "AES"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.US_ASCII)));
        return cipher;
    }

    private static byte[] b64Decode(String text) {
        return Base64.getMimeDecoder().decode(text.replace('.', '+'));
    }

    private static String b64Encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data).replace('+', '.');
    }

    static String decode(String text) throws Exception {
        String inner = new String(b64Decode(text), StandardCharsets.US_ASCII);
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(b64Decode(inner)), GBK);
    }

    static byte[] encode(String json) throws Exception {
        String inner = b64Encode(cipher(Cipher.ENCRYPT_MODE).doFinal(json.getBytes(GBK)));
        return b64Encode(inner.getBytes(StandardCharsets.US_ASCII)).getBytes(StandardCharsets.US_ASCII);
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args[1]);
        System.out.println("check-pay stub listening on 127.0.0.1:" + args[0]);
    }
}
