/*
 * A blocking form POST: it builds an application/x-www-form-urlencoded body from the map, writes
 * it, and reads the whole reply into memory. The network call runs on the caller's thread, so it
 * must not be called from the Android UI thread.
 */
package com.seldelia.appxfl.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class ApiClient {

    /**
     * Posts the parameters as a form and returns the reply's body, or an empty text when the
     * request fails.
     */
    public static String _post(String url, Map<String, Object> params) {
        try {
            StringBuilder form = new StringBuilder();
            // Each key and value is percent-encoded as UTF-8, and the pairs are joined with '&' in
            // the map's iteration order. For example, {a=1, b=x y} gives a=1&b=x+y. A null value
            // goes through String.valueOf and becomes the text null.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            conn.disconnect();
            return body.toString("UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
