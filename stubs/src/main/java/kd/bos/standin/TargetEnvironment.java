// Stand-in for a target Cosmic environment (the other data center the transfer tools log in to and read from),
// written from this project's calls: it has no counterpart class. A JDK HTTP server on 127.0.0.1 (free port) that
// logs in one account user and serves the hrdt getDynamicData OpenAPI from the rows it holds; an entity it holds no
// rows of is unknown to it.
package kd.bos.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class TargetEnvironment implements AutoCloseable {
    public static final String LOGIN_PATH = "/api/login";
    public static final String DYNAMIC_DATA_PATH = "/kapi/v2/hrdt/openapi/hrdt/getDynamicData";

    private final HttpServer server;
    private final String accountId;
    private final String appSecret;
    private final String user;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    /** entity number -> row id (text) -> row, as the environment's API gives it (JSON) */
    private final Map<String, Map<String, JSONObject>> rows = new ConcurrentHashMap<>();
    private final List<JSONObject> requests = Collections.synchronizedList(new ArrayList<>());

    private TargetEnvironment(String accountId, String appSecret, String user) throws IOException {
        this.accountId = accountId;
        this.appSecret = appSecret;
        this.user = user;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts an environment whose data center account (number, app secret) lets that user log in. */
    public static TargetEnvironment start(String accountId, String appSecret, String user) throws IOException {
        return new TargetEnvironment(accountId, appSecret, user);
    }

    /** Base URL, as a ricc_destaccount's evnurl holds it. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Holds a row of the entity (a JSON copy, keyed by its "id"), replacing the row of the same id. */
    public void putRow(String entityNumber, Map<String, Object> row) {
        JSONObject copy = JSON.parseObject(JSON.toJSONString(row));
        rows.computeIfAbsent(entityNumber, k -> new ConcurrentHashMap<>()).put(copy.getString("id"), copy);
    }

    /** The request bodies received, in order, with "path" added. */
    public List<JSONObject> getRequests() {
        return requests;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject request = JSON.parseObject(read(exchange.getRequestBody()));
        request = request == null ? new JSONObject() : request;
        String path = exchange.getRequestURI().getPath();
        request.put("path", path);
        requests.add(request);
        JSONObject response = new JSONObject();
        if (LOGIN_PATH.equals(path)) {
            boolean ok = accountId.equals(request.getString("accountId")) && appSecret.equals(request.getString("appsecuret"))
                && user.equals(request.getString("targetdatacenteruser"));
            response.put("status", ok);
            if (ok) {
                String token = UUID.randomUUID().toString();
                tokens.add(token);
                JSONObject data = new JSONObject();
                data.put("access_token", token);
                response.put("data", data);
            } else {
                response.put("message", "账号或用户不正确");
            }
        } else if (DYNAMIC_DATA_PATH.equals(path)) {
            String query = exchange.getRequestURI().getQuery();
            String token = query != null && query.startsWith("access_token=") ? query.substring("access_token=".length()) : null;
            JSONObject asked = request.getJSONObject("dynDataModelMap");
            String unknown = asked == null ? null
                : asked.keySet().stream().filter(entity -> !rows.containsKey(entity)).findFirst().orElse(null);
            if (token == null || !tokens.contains(token)) {
                response.put("status", false);
                response.put("message", "access_token 无效");
            } else if (unknown != null) {
                response.put("status", false);
                response.put("message", "目标环境不存在实体：" + unknown);
            } else {
                response.put("status", true);
                response.put("data", dynamicData(asked));
            }
        } else {
            send(exchange, 404, "{}");
            return;
        }
        send(exchange, 200, response.toJSONString());
    }

    /** {entity: {id: row}} for the asked ids that the environment holds. */
    private JSONObject dynamicData(JSONObject asked) {
        JSONObject data = new JSONObject();
        for (String entity : asked == null ? Collections.<String>emptySet() : asked.keySet()) {
            JSONObject found = new JSONObject();
            Map<String, JSONObject> entityRows = rows.getOrDefault(entity, Collections.emptyMap());
            JSONArray ids = asked.getJSONArray(entity);
            for (int i = 0; ids != null && i < ids.size(); i++) {
                JSONObject row = entityRows.get(ids.getString(i));
                if (row != null) {
                    found.put(ids.getString(i), row);
                }
            }
            data.put(entity, found);
        }
        return data;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
