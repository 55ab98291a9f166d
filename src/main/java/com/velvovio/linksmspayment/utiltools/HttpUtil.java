/*
 * Posts an encrypted JSON request and returns the decrypted reply. requestJson decrypts the
 * service address with AES and lets a system property replace it. postEncryptedJson then encrypts
 * the JSON, wraps it in B64 once more and posts it as a form body after "p=1003". postRequest
 * strips the outer B64 layer from the reply, decrypts it and returns the text.
 */
package com.velvovio.linksmspayment.utiltools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public final class HttpUtil {

    protected static final String NETNUM_HTTP = "bcuarkFBSz5peMpjorrhzpOKF8RaO284KBuGJcDLt3edD.pK98nT8.9VmfWK3TXpCXuG4HyH67MaQHt3SXNl0w==";

    private HttpUtil() {
    }

    /**
     * Errors are printed and swallowed: a bad URL, an IO error, a status other than 200 or a reply
     * that cannot be decrypted all return "".
     */
    private static String postRequest(String urlStr, String encryptData) {
        String result = "";
        HttpURLConnection conn = null;
        OutputStream output = null;
        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            byte[] entityData = encryptData.getBytes("UTF-8");
            // The length is counted from the UTF-8 bytes actually written, not from the string
            // length.
            conn.setRequestProperty("Content-length", entityData.length + "");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("Content-Version", "1.0");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Connection", "Close");
            // This timeout covers only connecting; no read timeout is set here, so reading waits
            // as long as the connection's default allows.
            conn.setConnectTimeout(4000);
            output = conn.getOutputStream();
            output.write(entityData);
            output.close();
            if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
                StringBuffer sb = new StringBuffer();
                String line;
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(conn.getInputStream(),
                                "UTF-8"));
                while (null != (line = reader.readLine())) {
                    // Each line gets a trailing newline, which B64.decode skips as whitespace.
                    sb.append(line).append("\n");
                }
                reader.close();
                String encryptResult = sb.toString();
                try {
                    // The reply mirrors the request, B64 over B64-encoded ciphertext, so it is
                    // decoded once here and again inside AES.decrypt. new String uses the platform
                    // default charset.
                    byte[] decrypDdata = B64
                            .decode(encryptResult);
                    result = AES.decrypt("AES_KEY_16_CHARS",
                            new String(decrypDdata));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }


    public static String requestJson(JSONObject json) {
        String url = "";
        try {
            // If decryption throws and the property is not set, url stays "", and postRequest then
            // catches a MalformedURLException and returns "".
            url = AES.decrypt("URL_KEY_16_CHARS", "DojfqBuBBSg2XTJVzI4K6FgxmWcViTWN1T8kxczJqSuypUYSqB4E/sjMIhlCcywP");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The setting "linkpay.checkpay.url", when set, is the address posted to instead.
        url = System.getProperty("linkpay.checkpay.url", url);
        return postEncryptedJson(url, json);
    }


    private static String postEncryptedJson(String url, JSONObject json) {
        String jsonStr = json.toString();
        String postdata = null;
        try {
            // AES.encrypt already returns B64 text, and encoding its bytes again adds the second
            // layer. The "p=1003" prefix and the body are sent without URL encoding, so '/' and
            // '=' go out as they are.
            String encrypted = B64.encode(AES.encrypt("AES_KEY_16_CHARS", jsonStr).getBytes());
            postdata = postRequest(url, "p=1003" + new String(encrypted));

        } catch (Exception e) {
            e.printStackTrace();
        }
        // null if encryption threw, "" if the request failed, otherwise the decrypted reply.
        return postdata;
    }
}
