/*
 * Opens and runs HTTP requests for three kinds of caller: a connection that does not follow
 * redirects, a connection returned only when the final status is 200, and a request whose body
 * comes back as text. Each request method sets up its connection the same way: 15-second timeouts,
 * an optional User-Agent, extra headers from a JSON string, and a POST form body when parameters
 * are given or GET otherwise. buildQuery encodes that body and readStream turns a response stream
 * into a string.
 */
package com.weldedex.app.functions;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpHelper {

    /**
     * Returns a configured connection that does not follow redirects, so the caller sees a 3xx
     * status and its Location header itself; returns null if any step throws. With no params
     * nothing has been sent yet and the request goes out when the caller first reads the response;
     * with params the form body has already been written.
     */
    public HttpURLConnection openConnectionNoRedirects(String targetUrl,
                                                       HashMap<String, String> paramsMap,
                                                       String headers,
                                                       String userAgent) {
        HttpURLConnection result = null;

        try {
            // Create connection.
            URL url = new URL(targetUrl);
            result = (HttpURLConnection) url.openConnection();

            result.setInstanceFollowRedirects(false);
            // Both timeouts are in milliseconds: 15 s to connect and 15 s of silence allowed
            // between reads.
            result.setConnectTimeout(15000);
            result.setReadTimeout(15000);
            // set custom UserAgent
            if (userAgent != null && !userAgent.equals("")) {
                // An empty or null userAgent leaves the platform's default User-Agent in place.
                result.setRequestProperty("User-Agent", userAgent);
            }
            // set custom request headers
            if (headers != null && !headers.equals("")) {
                try {
                    // headers is a JSON object string such as {"Referer":"x"}, and each key
                    // becomes a request property. Range and User-Agent keys are skipped in any
                    // letter case, so the User-Agent can only come from the userAgent argument.
                    // Malformed JSON is logged and the request continues without these headers and
                    // without the Cache-Control fallback, which is set only when headers is empty
                    // or null.
                    JSONObject jsonObject = new JSONObject(headers);
                    for (int j = 0; j < jsonObject.length(); j++) {
                        if (!jsonObject.names().getString(j).toLowerCase(Locale.ENGLISH).equals("range")
                                && !jsonObject.names().getString(j).toLowerCase(Locale.ENGLISH).equals("user-agent")) {
                            result.setRequestProperty(jsonObject.names().getString(j), jsonObject.get(jsonObject.names().getString(j)).toString());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                result.setRequestProperty("Cache-Control", "no-cache");
            }
            // A non-empty map switches to POST with a form-encoded body. getOutputStream connects
            // and sends the request line and headers, so every request property must be set before
            // this point.
            if (paramsMap != null && !paramsMap.isEmpty()) {
                result.setRequestMethod("POST");
                result.setDoInput(true);
                result.setDoOutput(true);
                OutputStream os = result.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                String query = buildQuery(paramsMap);
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
            } else {
                result.setRequestMethod("GET");
            }
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            if (result != null) {
                result.disconnect();
            }
            result = null;
        }
        return result;
    }

    /**
     * Follows redirects, sends the request, and returns the connection only when the final status
     * is 200; any other status or any exception disconnects it and returns null. The returned
     * connection has already read its status, and the caller reads the body and disconnects it.
     */
    public HttpURLConnection openConnectionIfOk(String targetUrl, HashMap<String, String> paramsMap, String headers, String userAgent) {
        HttpURLConnection result = null;
        int responseCode;
        try {
            // Create connection.
            URL url = new URL(targetUrl);
            result = (HttpURLConnection) url.openConnection();

            result.setInstanceFollowRedirects(true);
            result.setConnectTimeout(15000);
            result.setReadTimeout(15000);
            // set custom UserAgent
            if (userAgent != null && !userAgent.equals("")) {
                result.setRequestProperty("User-Agent", userAgent);
            }
            // set custom request headers
            if (headers != null && !headers.equals("")) {
                try {
                    JSONObject jsonObject = new JSONObject(headers);
                    for (int j = 0; j < jsonObject.length(); j++) {
                        if (!jsonObject.names().getString(j).toLowerCase(Locale.ENGLISH).equals("range") &&
                                !jsonObject.names().getString(j).toLowerCase(Locale.ENGLISH).equals("user-agent")) {
                            result.setRequestProperty(jsonObject.names().getString(j), jsonObject.get(jsonObject.names().getString(j)).toString());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                result.setRequestProperty("Cache-Control", "no-cache");
            }
            if (paramsMap != null && !paramsMap.isEmpty()) {
                result.setRequestMethod("POST");
                result.setDoInput(true);
                result.setDoOutput(true);
                OutputStream os = result.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                String query = buildQuery(paramsMap);
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
            } else {
                result.setRequestMethod("GET");
            }

            // getResponseCode sends the request if it was not sent yet. With redirects on, this is
            // the status after following them, so 206 or 304 also count as failure here.
            responseCode = result.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                result.disconnect();
                result = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (result != null) {
                result.disconnect();
            }
            return null;
        }
        return result;
    }

    /**
     * Sends the request and returns the response body as trimmed text, or the literal "error" when
     * the status is not accepted or anything throws. The connection is disconnected in every case
     * by the finally block, so the caller never holds it.
     */
    public String fetchText(String targetUrl, HashMap<String, String> paramsMap, String headers, String userAgent) {
        // Create connection and return result.
        HttpURLConnection result = null;
        // Stays "error" unless a body is read; callers must compare against this string, since a
        // real body equal to "error" looks the same.
        String resultStr = "error";
        try {
            // Create connection.
            URL url = new URL(targetUrl);
            result = (HttpURLConnection) url.openConnection();

            result.setInstanceFollowRedirects(true);
            result.setConnectTimeout(15000);
            result.setReadTimeout(15000);
            // set custom UserAgent
            if (userAgent != null && !userAgent.equals("")) {
                result.setRequestProperty("User-Agent", userAgent);
            }
            // set custom request headers
            if (headers != null && !headers.equals("")) {
                try {
                    JSONObject jsonObject = new JSONObject(headers);
                    for (int j = 0; j < jsonObject.length(); j++) {
                        if (!jsonObject.names().getString(j).toLowerCase(Locale.ENGLISH).equals("range") &&
                                !jsonObject.names().getString(j).toLowerCase(Locale.ENGLISH).equals("user-agent")) {
                            result.setRequestProperty(jsonObject.names().getString(j), jsonObject.get(jsonObject.names().getString(j)).toString());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                result.setRequestProperty("Cache-Control", "no-cache");
            }
            if (paramsMap != null && !paramsMap.isEmpty()) {
                result.setRequestMethod("POST");
                result.setDoInput(true);
                result.setDoOutput(true);
                OutputStream os = result.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                String query = buildQuery(paramsMap);
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
            } else {
                result.setRequestMethod("GET");
            }

            int responseCode = result.getResponseCode();
            // 301 and 302 are accepted as well. Redirects are followed automatically, so these
            // codes arrive only when one is not followed, such as a switch between http and https,
            // and then the redirect response's own body is returned.
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_MOVED_PERM
                    || responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                InputStream is = result.getInputStream();
                resultStr = readStream(is);
                is.close();
            }
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            if (result != null) {
                result.disconnect();
            }
        }
        return resultStr;
    }

    /**
     * Joins entries as key=value pairs separated by "&", both sides form-encoded as UTF-8. For
     * example {"a":"x y","b":"1&2"} gives a=x+y&b=1%262, in HashMap iteration order rather than
     * insertion order; an empty map gives "".
     */
    private String buildQuery(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first) {
                first = false;
            } else {
                result.append("&");
            }
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }

        return result.toString();
    }

    /**
     * Reads the stream as UTF-8 one line at a time and rejoins the lines with "\n", so "\r\n"
     * endings become "\n", then trims the ends. A read error partway through returns what was read
     * so far, and an unsupported encoding returns "".
     */
    public String readStream(InputStream is) {
        StringBuilder body = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 512);
            String line;
            try {
                while ((line = reader.readLine()) != null) {
                    body.append(line).append("\n");
                }
            } catch (Exception | OutOfMemoryError e) {
                e.printStackTrace();
            } finally {
                try {
                    // Closing the reader also closes the wrapped stream is.
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return body.toString().trim();
    }
}
