// Stands in for the congress API that the app downloads from, which can't be reached here.
// A small HTTP server on 127.0.0.1 that answers the paths the app requests from the JSON files
// in stubs/api/data (one file per resource, keyed by the path's last segment). It also answers
// requests sent to it as an HTTP proxy (absolute URIs), so pointing the JVM's http.proxyHost and
// http.proxyPort at it routes every host the app names here while the app's URLs stay as written.
package congress.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class CongressApiServer {
    static final int PER_PAGE = 20;

    private final HttpServer server;

    private CongressApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on a free port and routes the JVM's HTTP traffic to it. */
    public static CongressApiServer start() throws IOException {
        CongressApiServer api = new CongressApiServer(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(api.getPort()));
        return api;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().replaceAll("^/+", "").split("/");
        int status = 404;
        byte[] body = "{\"message\":\"Not Found\"}".getBytes(StandardCharsets.UTF_8);
        String type = "application/json";
        try {
            if (path.length == 3 && path[0].equals("api")) {
                JSONObject records = records(path[1]);
                Object found = records.opt(path[2]);
                if (found instanceof JSONObject) {
                    body = new JSONObject().put("data", found).toString().getBytes(StandardCharsets.UTF_8);
                    status = 200;
                } else if (records.length() > 0 && !path[1].startsWith("data")) {
                    // A list resource with no records for this key answers an empty page.
                    JSONArray list = found instanceof JSONArray ? (JSONArray) found : new JSONArray();
                    body = page(list, exchange.getRequestURI().getQuery()).toString().getBytes(StandardCharsets.UTF_8);
                    status = 200;
                }
            } else if (path[0].equals("images")) {
                byte[] image = read("images/" + String.join("/", path).substring("images/".length()));
                if (image != null) {
                    body = image;
                    type = "image/" + (path[path.length - 1].endsWith(".png") ? "png" : "jpeg");
                    status = 200;
                }
            }
        } catch (JSONException e) {
            status = 500;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The paged envelope every list parser of the app reads. */
    public static JSONObject page(JSONArray records, String query) throws JSONException {
        int page = 1;
        if (query != null && query.matches("(.*&)?page=\\d+(&.*)?")) {
            page = Integer.parseInt(query.replaceAll("(.*&)?page=(\\d+).*", "$2"));
        }
        int total = records.length();
        int lastPage = Math.max(1, (total + PER_PAGE - 1) / PER_PAGE);
        int from = Math.min(total, (page - 1) * PER_PAGE);
        int to = Math.min(total, page * PER_PAGE);
        JSONArray data = new JSONArray();
        for (int i = from; i < to; i++) data.put(records.get(i));
        return new JSONObject()
                .put("current_page", page).put("per_page", PER_PAGE).put("total", total).put("last_page", lastPage)
                .put("from", data.length() == 0 ? 0 : from + 1).put("to", to)
                .put("next_page_url", page < lastPage ? "?page=" + (page + 1) : JSONObject.NULL)
                .put("prev_page_url", page > 1 ? "?page=" + (page - 1) : JSONObject.NULL)
                .put("data", data);
    }

    private static JSONObject records(String resource) throws JSONException, IOException {
        byte[] file = read(resource + ".json");
        return file == null ? new JSONObject() : new JSONObject(new String(file, StandardCharsets.UTF_8));
    }

    private static byte[] read(String name) throws IOException {
        try (InputStream in = CongressApiServer.class.getResourceAsStream("/api-data/" + name)) {
            if (in == null) return null;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    /** Runs the stand-in alone: java congress.api.CongressApiServer [port] */
    public static void main(String[] args) throws IOException {
        CongressApiServer api = new CongressApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Congress API stand-in on http://127.0.0.1:" + api.getPort());
    }
}
