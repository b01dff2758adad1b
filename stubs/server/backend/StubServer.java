package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend, which cannot be had: a small HTTP server on loopback that serves
 * the paths of constant/Urls.java as WebServiceApi posts them (form fields, multipart for
 * user/upload_image, the user named by "uid"). Its data lives in memory, loaded at start from the
 * seed files beside it (stubs/server/seed/*.json, one JSON object of tables each); every answer is
 * the envelope http/APICallback reads, computed from that data and the request.
 */
public class StubServer {

    /** A refusal: answered as a non-"0" code with this message. */
    public static class Refusal extends Exception {
        public Refusal(String msg) {
            super(msg);
        }
    }

    public interface Handler {
        Object handle(Req r) throws Refusal;
    }

    /** The message the app's base classes take as "session expired". */
    public static final String TOKEN_EXPIRED = "100";

    public final Store store;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private HttpServer http;

    public StubServer(File seedDir) throws IOException {
        store = new Store(seedDir);
        SignIn.register(this);
        Review.register(this);
        Main.register(this);
        Points.register(this);
        Stats.register(this);
        Awards.register(this);
        Notices.register(this);
        Tasks.register(this);
        Shop.register(this);
    }

    /** Starts on a free loopback port; the seed is read from stubs/server/seed. */
    public static StubServer start() throws IOException {
        StubServer server = new StubServer(new File("stubs/server/seed"));
        server.listen(0);
        return server;
    }

    public void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::exchange);
        http.start();
    }

    /** What RetrofitSdk.setBaseUrl takes. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api/";
    }

    public void stop() {
        http.stop(0);
    }

    public void on(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Refuses the next request to this path, as a busy server would; later ones are served again. */
    public void refuseOnce(String path) {
        Handler real = routes.get(path);
        on(path, r -> {
            on(path, real);
            throw new Refusal("服务器繁忙");
        });
    }

    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/files/") && uploads.containsKey(path)) {
            send(ex, 200, uploads.get(path), "image/jpeg");
            return;
        }
        Handler handler = path.startsWith("/api/") ? routes.get(path.substring(5)) : null;
        if (handler == null) {
            send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
            return;
        }
        JsonObject body = new JsonObject();
        try {
            Req r = new Req(this, ex);
            if (r.fields.containsKey("uid")) {
                r.user = store.byId("users", r.fields.get("uid"));
                if (r.user == null)
                    throw new Refusal(TOKEN_EXPIRED);
            }
            Object data;
            synchronized (store) {
                data = handler.handle(r);
            }
            body.addProperty("code", "0");
            body.addProperty("msg", "成功");
            body.add("data", Store.GSON.toJsonTree(data));
        } catch (Refusal refusal) {
            body.addProperty("code", "1");
            body.addProperty("msg", refusal.getMessage());
        }
        send(ex, 200, body.toString().getBytes(StandardCharsets.UTF_8), "application/json;charset=utf-8");
    }

    private static void send(HttpExchange ex, int status, byte[] bytes, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Keeps an uploaded file and returns the URL it is served under. */
    String keepUpload(String name, byte[] bytes) {
        String path = "/files/" + (uploads.size() + 1) + "_" + name;
        uploads.put(path, bytes);
        return "http://127.0.0.1:" + http.getAddress().getPort() + path;
    }

    /** One request: its form fields, uploaded files and the user its uid names. */
    public static class Req {
        public final StubServer server;
        public final Map<String, String> fields = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public JsonObject user;

        Req(StubServer server, HttpExchange ex) throws IOException {
            this.server = server;
            byte[] bytes = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) {
                multipart(bytes, type.substring(type.indexOf("boundary=") + 9));
            } else {
                for (String pair : new String(bytes, StandardCharsets.UTF_8).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0)
                        fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }

        private void multipart(byte[] bytes, String boundary) {
            String text = new String(bytes, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + boundary)) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0)
                    continue;
                String headers = part.substring(0, head);
                String content = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
                String name = attribute(headers, "name");
                String fileName = attribute(headers, "filename");
                if (fileName != null)
                    files.put(fileName, content.getBytes(StandardCharsets.ISO_8859_1));
                else if (name != null)
                    fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }

        private static String attribute(String headers, String key) {
            int at = headers.indexOf(key + "=\"");
            if (at < 0)
                return null;
            int start = at + key.length() + 2;
            return headers.substring(start, headers.indexOf('"', start));
        }

        public String str(String key) {
            String value = fields.get(key);
            return value == null ? "" : value;
        }

        public int num(String key) {
            String value = str(key);
            return value.isEmpty() ? 0 : Integer.parseInt(value);
        }

        /** A field the request must carry with text. */
        public String need(String key, String refusal) throws Refusal {
            if (str(key).isEmpty())
                throw new Refusal(refusal);
            return str(key);
        }

        public String uid() {
            return user.get("id").getAsString();
        }
    }

    /**
     * The MapData shape of one page ("page" from 1, Constant.PAGE_SIZE rows): list, count,
     * count_page, plus any extra fields the caller puts in.
     */
    public static JsonObject page(List<?> rows, Req r) {
        int size = 10;
        int page = Math.max(1, r.num("page"));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++)
            list.add(Store.GSON.toJsonTree(rows.get(i)));
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("count", rows.size());
        data.addProperty("count_page", (rows.size() + size - 1) / size);
        data.addProperty("page", page);
        return data;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1)
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /** The tables, each a list of JSON objects with an "id". */
    public static class Store {
        static final Gson GSON = new Gson();
        private final Map<String, List<JsonObject>> tables = new HashMap<>();
        private final Map<String, Integer> lastIds = new HashMap<>();

        Store(File seedDir) throws IOException {
            File[] seeds = seedDir.listFiles((dir, name) -> name.endsWith(".json"));
            if (seeds == null)
                throw new IOException("no seed in " + seedDir);
            for (File seed : seeds) {
                JsonObject tablesInFile = new JsonParser().parse(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> table : tablesInFile.entrySet())
                    for (JsonElement row : table.getValue().getAsJsonArray())
                        insert(table.getKey(), dated(row.getAsJsonObject()));
            }
        }

        /**
         * Seed dates are written relative to today, so the data stays current: "@date:-3" is
         * three days ago as yyyy-MM-dd, "@datetime:-3" the same with the time, "@month:-1" last
         * month as yyyy-MM.
         */
        private static JsonObject dated(JsonObject row) {
            for (Map.Entry<String, JsonElement> field : row.entrySet()) {
                JsonElement value = field.getValue();
                if (value.isJsonObject())
                    dated(value.getAsJsonObject());
                else if (value.isJsonArray())
                    for (JsonElement item : value.getAsJsonArray())
                        if (item.isJsonObject())
                            dated(item.getAsJsonObject());
                if (!value.isJsonPrimitive() || !value.getAsString().startsWith("@"))
                    continue;
                String[] token = value.getAsString().substring(1).split(":");
                Calendar calendar = Calendar.getInstance();
                calendar.add(token[0].equals("month") ? Calendar.MONTH : Calendar.DATE, Integer.parseInt(token[1]));
                String pattern = token[0].equals("month") ? "yyyy-MM" : token[0].equals("date") ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm";
                field.setValue(new JsonPrimitive(new SimpleDateFormat(pattern).format(calendar.getTime())));
            }
            return row;
        }

        public List<JsonObject> all(String table) {
            return tables.computeIfAbsent(table, t -> new ArrayList<>());
        }

        public JsonObject byId(String table, String id) {
            return first(table, "id", id);
        }

        /** The first row whose field has this text, or null. */
        public JsonObject first(String table, String field, String value) {
            for (JsonObject row : all(table))
                if (row.has(field) && row.get(field).getAsString().equals(value))
                    return row;
            return null;
        }

        /** Adds the row, giving it the next id when it has none. */
        public JsonObject insert(String table, JsonObject row) {
            int last = lastIds.getOrDefault(table, 0);
            if (!row.has("id"))
                row.addProperty("id", String.valueOf(last + 1));
            String id = row.get("id").getAsString();
            if (id.matches("\\d+"))
                lastIds.put(table, Math.max(last, Integer.parseInt(id)));
            all(table).add(row);
            return row;
        }

        public void remove(String table, JsonObject row) {
            all(table).remove(row);
        }

        /** A user's name, "" for none. */
        public String name(String userId) {
            JsonObject user = byId("users", userId);
            return user == null ? "" : user.get("name").getAsString();
        }

        /** The current time as the app shows it. */
        public static String now() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        }
    }
}
