/*
 * Stand-in for the push API server, which is not here: a small HTTP server on 127.0.0.1 at a free
 * port that keeps registrations and delivery-receipt events in memory and prints one line per
 * request.
 */
package pushapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushApiServer {
    private static final Pattern TOKENS = Pattern.compile("/push/v2\\.0/appkeys/([^/]+)/tokens(?:/([^/]+))?");
    private static final Pattern RECEIPTS = Pattern.compile("/push/v2\\.0/appkeys/([^/]+)/message-delivery-receipts");

    private final HttpServer server;
    private final Map<String, Map<String, JSONObject>> tokens = new HashMap<>();
    private final List<JSONObject> receipts = new ArrayList<>();

    private PushApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on the given port of 127.0.0.1, or on a free one for 0. */
    public static PushApiServer start(int port) throws IOException {
        return new PushApiServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    /** The fields registered under appKey and token, or null. */
    public synchronized JSONObject token(String appKey, String token) {
        Map<String, JSONObject> appTokens = tokens.get(appKey);
        return appTokens == null ? null : appTokens.get(token);
    }

    public synchronized List<JSONObject> receipts() {
        return new ArrayList<>(receipts);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        Matcher tokenPath = TOKENS.matcher(path);
        Matcher receiptPath = RECEIPTS.matcher(path);
        int code;
        String answer;
        try {
            if (method.equals("POST") && tokenPath.matches() && tokenPath.group(2) == null) {
                JSONObject fields = new JSONObject(body);
                if (!fields.has("token") || !fields.has("pushType") || !fields.has("uid")) {
                    code = 400;
                    answer = message("token, pushType and uid are required");
                } else {
                    Map<String, JSONObject> appTokens = tokens.get(tokenPath.group(1));
                    if (appTokens == null) {
                        appTokens = new HashMap<>();
                        tokens.put(tokenPath.group(1), appTokens);
                    }
                    appTokens.remove(fields.optString("oldToken"));
                    appTokens.put(fields.getString("token"), fields);
                    code = 200;
                    answer = message("registered");
                }
            } else if (method.equals("GET") && tokenPath.matches() && tokenPath.group(2) != null) {
                JSONObject fields = token(tokenPath.group(1), tokenPath.group(2));
                code = fields == null ? 404 : 200;
                answer = fields == null ? message("no such token") : new JSONObject().put("token", fields).toString();
            } else if (method.equals("POST") && receiptPath.matches()) {
                JSONObject event = new JSONObject(body);
                String name = event.optString("event");
                if ((name.equals("RECEIVED") || name.equals("OPENED")) && event.has("eventDateTime")
                        && event.optJSONObject("messageDeliveryReceiptData") != null) {
                    receipts.add(event);
                    code = 200;
                    answer = message("received");
                } else {
                    code = 400;
                    answer = message("event, eventDateTime and messageDeliveryReceiptData are required");
                }
            } else {
                code = 404;
                answer = message("no such resource");
            }
        } catch (JSONException e) {
            code = 400;
            answer = message("the body is not JSON: " + e.getMessage());
        }
        System.out.println("push-api: " + method + " " + exchange.getRequestURI() + " " + body + " -> " + code + " " + answer);
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String message(String text) {
        return "{\"message\":" + JSONObject.quote(text) + "}";
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
