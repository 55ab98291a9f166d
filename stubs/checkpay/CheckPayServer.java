/*
 * Stand-in for the pay server that CheckPayTask asks (through HttpUtil) whether a product is
 * available; the real server can't be had. It speaks the same protocol: the body is "p=1003"
 * then the JSON request, AES/CBC encrypted and encoded twice with the project's B64 alphabet
 * (the standard one with '.' for '+'). It refuses every product: each request that it can read
 * gets {"result":1}, encoded the same way, and one that it can't read gets 400.
 *
 * Start: java stubs/checkpay/CheckPayServer.java PORT
 */
package checkpay;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CheckPayServer {
    private static final String KEY = "AES_KEY_16_CHARS";
    private static final String IV = "0102030405060708";
    private static final Charset GBK = Charset.forName("GBK");

    private CheckPayServer() {
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] answer;
            int status = 200;
            try {
                decode(body.substring("p=1003".length()));
                answer = encode("{\"result\":1}");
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
        start(Integer.parseInt(args[0]));
        System.out.println("check-pay stub listening on 127.0.0.1:" + args[0]);
    }
}
