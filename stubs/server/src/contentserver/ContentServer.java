package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's content server and the other hosts the app names (a small working
 * replacement written from the app's callers). The app reaches it as an HTTP proxy
 * (http.proxyHost / http.proxyPort), so every request arrives with its absolute URL; it answers
 * by host and path from the data folder and keeps what the app writes in memory.
 *
 * Run by hand: java -cp <classes>:<android-all jar, for org.json> contentserver.ContentServer [port] [data folder]
 */
public class ContentServer {

    public static final String ROOT_URL = "http://www.app-server.example:8081/lshbcc";

    private static ContentServer running;

    private final HttpServer http;
    final Store store;

    private ContentServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
    }

    /**
     * Starts a server on 127.0.0.1 (port 0 takes a free one) and returns once it listens.
     */
    public static ContentServer start(int port, File dataDir) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final ContentServer server = new ContentServer(http, new Store(dataDir));
        http.createContext("/", ex -> server.handle(ex));
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return server;
    }

    /**
     * Starts a server with the data folder (stubs/server/data, or the property contentserver.data)
     * on the port that http.proxyPort names, or a free one which http.proxyPort then names, so that
     * this JVM's HTTP traffic goes to it. Gives null when that port is served already: the server
     * started by another class loader of this JVM. Once started, it gives the same server again.
     */
    public static synchronized ContentServer startAsProxy() throws IOException {
        if (running != null) {
            return running;
        }
        ContentServer server;
        try {
            server = start(Integer.getInteger("http.proxyPort", 0),
                    new File(System.getProperty("contentserver.data", "stubs/server/data")));
        } catch (BindException e) {
            return null;
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        running = server;
        return server;
    }

    /** How many shares of an item the app has reported. */
    public int sharesOf(String style, long imid) {
        synchronized (store) {
            int count = 0;
            for (JSONObject share : store.where("shares", "imid", imid)) {
                count += share.optString("style").equals(style) ? 1 : 0;
            }
            return count;
        }
    }

    /** The code in the last mail sent to an address, as its reader sees it; null if none came. */
    public String codeMailedTo(String email) {
        synchronized (store) {
            List<JSONObject> mails = store.where("mails", "to", email);
            return mails.isEmpty() ? null : mails.get(mails.size() - 1).optString("code");
        }
    }

    /** The text of the last error report a member sent; null if none came. */
    public String reportFrom(String account) {
        synchronized (store) {
            List<JSONObject> reports = store.where("mistakes", "account", account);
            return reports.isEmpty() ? null : reports.get(reports.size() - 1).optString("content");
        }
    }

    /** The push client id the server keeps for a member; "" if none was bound. */
    public String clientIdOf(String account) {
        synchronized (store) {
            return store.where("members", "account", account).get(0).optString("clientid");
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data");
        ContentServer server = start(port, data);
        System.out.println("content server listening on 127.0.0.1:" + server.port()
                + "; point -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.port() + " at it");
    }

    /** One request as the handlers see it. */
    static class Request {
        final String host;
        final String path;
        final Map<String, String> query = new HashMap<String, String>();
        final byte[] body;
        final String contentType;

        Request(String host, String path, String rawQuery, byte[] body, String contentType) {
            this.host = host;
            this.path = path;
            this.body = body;
            this.contentType = contentType;
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        query.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
                    }
                }
            }
        }

        /** A query value; raw UTF-8 that the client did not encode arrives as Latin-1 chars. */
        private static String decode(String raw) {
            String utf8 = new String(raw.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            try {
                return URLDecoder.decode(utf8, "UTF-8");
            } catch (Exception e) {
                return utf8;
            }
        }

        String get(String key) {
            String value = query.get(key);
            return value == null ? "" : value;
        }

        long getLong(String key) {
            try {
                return Long.parseLong(get(key).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        int page() {
            return (int) Math.max(1, getLong("page"));
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The parts of a multipart/form-data body, by name. */
        Map<String, byte[]> parts() {
            Map<String, byte[]> parts = new HashMap<String, byte[]>();
            int b = contentType == null ? -1 : contentType.indexOf("boundary=");
            if (b < 0) {
                parts.put("file0", body);
                return parts;
            }
            byte[] boundary = ("--" + contentType.substring(b + 9).trim()).getBytes(StandardCharsets.ISO_8859_1);
            List<Integer> marks = new ArrayList<Integer>();
            for (int i = 0; i + boundary.length <= body.length; i++) {
                if (startsWith(body, i, boundary)) {
                    marks.add(i);
                    i += boundary.length - 1;
                }
            }
            for (int m = 0; m + 1 < marks.size(); m++) {
                int start = marks.get(m) + boundary.length + 2;
                int end = marks.get(m + 1) - 2;
                int headEnd = indexOf(body, start, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                if (headEnd < 0 || headEnd > end) {
                    continue;
                }
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int n = head.indexOf("name=\"");
                String name = n < 0 ? "file" + m : head.substring(n + 6, head.indexOf('"', n + 6));
                byte[] content = new byte[end - headEnd - 4];
                System.arraycopy(body, headEnd + 4, content, 0, content.length);
                parts.put(name, content);
            }
            return parts;
        }

        private static boolean startsWith(byte[] data, int at, byte[] prefix) {
            for (int i = 0; i < prefix.length; i++) {
                if (data[at + i] != prefix[i]) {
                    return false;
                }
            }
            return true;
        }

        private static int indexOf(byte[] data, int from, byte[] needle) {
            for (int i = from; i + needle.length <= data.length; i++) {
                if (startsWith(data, i, needle)) {
                    return i;
                }
            }
            return -1;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) {
                host = ex.getRequestURI().getHost();
            }
            host = host == null ? "" : host.replaceAll(":\\d+$", "");
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                body.write(buffer, 0, len);
            }
            Request request = new Request(host, ex.getRequestURI().getRawPath(), ex.getRequestURI().getRawQuery(),
                    body.toByteArray(), ex.getRequestHeaders().getFirst("Content-Type"));
            Object reply;
            synchronized (store) {
                reply = dispatch(request);
            }
            if (reply == null) {
                send(ex, 404, "text/plain", new byte[0]);
            } else if (reply instanceof byte[]) {
                send(ex, 200, "application/octet-stream", (byte[]) reply);
            } else {
                String type = reply instanceof JSONObject ? "application/json; charset=utf-8" : "text/plain; charset=utf-8";
                send(ex, 200, type, reply.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }

    /**
     * Paper, magazine and book files and images are files; every other call is named by its last two path segments
     * (the hosts the app names each have their own context path).
     */
    private Object dispatch(Request r) throws Exception {
        String path = r.path;
        if (r.host.equals("www.media-portal.example")) {
            return store.staticFile(path);
        }
        if (path.startsWith("/lshbcc/img/")) {
            return store.imageBytes(path.substring("/lshbcc/img/".length()));
        }
        String[] segments = path.split("/");
        if (segments.length < 3) {
            return null;
        }
        String call = segments[segments.length - 2] + "/" + segments[segments.length - 1];
        return Api.call(store, call, r);
    }
}
