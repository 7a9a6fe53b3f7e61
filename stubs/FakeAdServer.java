/*
 * Stand-in for the fenreria ad server, which can't be reached from here.
 * Not the real server: a plain local replacement that answers the SDK's calls.
 *
 * It answers POST /api/ig/sdk/init: checks the app key and the request's
 * signature by the SDK's rule (SignUtils: the params other than "sign", plus
 * "secret", sorted by key as key=value joined by ",", sha1 in hex) and answers
 * {"code":0,"msg":"ok","data":{...}} with init data computed from the request,
 * or an error code for an unknown app key or a bad signature.
 *
 * Run: java stubs/FakeAdServer.java PORT APPKEY=SECRET [APPKEY=SECRET ...]
 * It listens on 127.0.0.1 only.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FakeAdServer {

    // a flat JSON object: "key": "string" or "key": number/true/false/null
    private static final Pattern PARAM = Pattern.compile("\"(\\w+)\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([^,}\\s]+))");

    public static void main(String[] args) throws Exception {
        Map<String, String> secrets = new HashMap<>();
        for (int i = 1; i < args.length; i++) {
            String[] pair = args[i].split("=", 2);
            secrets.put(pair[0], pair[1]);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/api/ig/sdk/init", exchange -> init(exchange, secrets));
        server.start();
        System.out.println("FakeAdServer listening on 127.0.0.1:" + args[0]);
    }

    private static void init(HttpExchange exchange, Map<String, String> secrets) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer(exchange, 405, "{\"code\":405,\"msg\":\"POST only\"}");
            return;
        }
        Map<String, String> params = new TreeMap<>();
        Matcher m = PARAM.matcher(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        while (m.find()) {
            String value = m.group(2) != null ? m.group(2).replaceAll("\\\\(.)", "$1") : m.group(3);
            params.put(m.group(1), value);
        }
        String secret = secrets.get(params.get("appKey"));
        if (secret == null) {
            answer(exchange, 200, "{\"code\":1001,\"msg\":\"unknown app key\"}");
            return;
        }
        String sign = params.remove("sign");
        params.put("secret", secret);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append(sb.length() > 0 ? "," : "").append(e.getKey()).append("=").append(e.getValue());
        }
        if (!sha1(sb.toString()).equals(sign)) {
            answer(exchange, 200, "{\"code\":1002,\"msg\":\"bad sign\"}");
            return;
        }
        String token = sha1(params.get("appKey") + ":" + params.get("deviceId") + ":" + params.get("nonce"));
        answer(exchange, 200, "{\"code\":0,\"msg\":\"ok\",\"data\":{\"appKey\":\"" + params.get("appKey")
                + "\",\"deviceId\":\"" + params.get("deviceId") + "\",\"token\":\"" + token
                + "\",\"serverTime\":" + System.currentTimeMillis() + "}}");
    }

    private static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
