/*
 * start() must run before baseUrl(), stop() or any request, since all three use the HttpServer it
 * creates on a free loopback port. Every request goes through handle, which routes on method and
 * path and always closes the exchange. Put, background and uploaded files share the one files map,
 * so any of them is served by a plain GET, with a byte Range answered by 206 unless ignoreRange
 * named the path. The list, upload and feedback answers are wrapped by json in a code/msg/data
 * envelope whose code equals the HTTP status, and background and upload paths are numbered from 1.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's own server (the 203.0.113.x addresses): background list and pictures,
 * picture upload, feedback, law pages and files to download with Range. It listens on
 * 127.0.0.1 on a free port and answers only from what it was sent and what it holds.
 */
public class StandInServer {

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(.*)");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final List<String[]> backgrounds = new CopyOnWriteArrayList<>();
    private final List<Map<String, String>> feedback = new CopyOnWriteArrayList<>();
    private final AtomicInteger uploads = new AtomicInteger();
    private final Set<String> wholeOnly = ConcurrentHashMap.newKeySet();
    private HttpServer server;
    private ExecutorService executor;

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** "http://127.0.0.1:&lt;port&gt;", without a trailing slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Serves data at path (e.g. "/download/html/serviceTerm1.html"). */
    public void putFile(String path, byte[] data) {
        files.put(path, data);
    }

    /** Serves path whole with 200 whatever Range asks, as a server without range support does. */
    public void ignoreRange(String path) {
        wholeOnly.add(path);
    }

    /** The bytes held at path (a put or uploaded file), or null. */
    public byte[] file(String path) {
        return files.get(path);
    }

    /** Serves the picture under /bg/ and lists it in getBackgroundPic. */
    public void addBackground(String name, byte[] jpeg) {
        String path = "/bg/" + (backgrounds.size() + 1) + ".jpg";
        putFile(path, jpeg);
        backgrounds.add(new String[]{path, name});
    }

    /** The query parameters of each feedBack request, oldest first. */
    public List<Map<String, String>> feedback() {
        return Collections.unmodifiableList(feedback);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (method.equals("GET") && path.equals("/acbro/user/getBackgroundPic")) {
                listBackgrounds(ex);
            } else if (method.equals("POST") && path.equals("/acbro/user/uploadPic")) {
                upload(ex);
            } else if (method.equals("GET") && path.equals("/acbro/user/feedBack")) {
                feedback.add(query(ex.getRequestURI().getRawQuery()));
                json(ex, 200, null);
            } else if (method.equals("GET") && files.containsKey(path)) {
                serveFile(ex, path, files.get(path));
            } else {
                send(ex, method.equals("GET") ? 404 : 405, "text/plain", new byte[0]);
            }
        } finally {
            ex.close();
        }
    }

    private void listBackgrounds(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = host == null ? baseUrl() : "http://" + host;
        List<Map<String, String>> list = new ArrayList<>();
        for (String[] bg : backgrounds) {
            Map<String, String> item = new LinkedHashMap<>();
            item.put("path", base + bg[0]);
            item.put("name", bg[1]);
            list.add(item);
        }
        json(ex, 200, Collections.singletonMap("path", list));
    }

    /** Keeps the multipart part "iconForm" under /upload/ and answers its path. */
    private void upload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        Matcher b = type == null ? null : Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (b == null || !b.find()) {
            json(ex, 400, null);
            return;
        }
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        byte[] delimiter = ("\r\n--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(data, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            int headEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = headEnd < 0 ? -1 : indexOf(data, delimiter, headEnd + 4);
            if (next < 0) {
                break;
            }
            String head = new String(data, start, headEnd - start, StandardCharsets.UTF_8);
            if (head.matches("(?is).*content-disposition:[^\\r\\n]*;\\s*name=\"iconForm\".*")) {
                Matcher f = FILE_NAME.matcher(head);
                String name = f.find() ? f.group(1) : "";
                int dot = name.lastIndexOf('.');
                String path = "/upload/" + uploads.incrementAndGet() + (dot < 0 ? "" : name.substring(dot));
                putFile(path, Arrays.copyOfRange(data, headEnd + 4, next));
                json(ex, 200, Collections.singletonMap("imagePath", path));
                return;
            }
            pos = next;
        }
        json(ex, 400, null);
    }

    /** The whole file, or with a "bytes=from-to" Range header that part of it with 206 (not on an ignoreRange path). */
    private void serveFile(HttpExchange ex, String path, byte[] content) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        String type = URLConnection.guessContentTypeFromName(name);
        type = type == null ? "application/octet-stream"
                : type.startsWith("text/") ? type + "; charset=utf-8" : type;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m == null || !m.matches() || wholeOnly.contains(path)) {
            send(ex, 200, type, content);
            return;
        }
        long from = Long.parseLong(m.group(1));
        long to;
        try {
            to = Long.parseLong(m.group(2).trim());
        } catch (NumberFormatException e) {
            to = -1;
        }
        if (to < 0 || to >= content.length) {
            to = content.length - 1;
        }
        if (from >= content.length || from > to) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + content.length);
            send(ex, 416, type, new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + content.length);
        send(ex, 206, type, Arrays.copyOfRange(content, (int) from, (int) to + 1));
    }

    /** Answers the app's HttpResult envelope: {"code":..,"msg":..,"data":..}. */
    private void json(HttpExchange ex, int code, Object data) throws IOException {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", code);
        result.put("msg", code == 200 ? "ok" : "bad request");
        result.put("data", data);
        send(ex, code, "application/json; charset=utf-8", gson.toJson(result).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // A length of 0 would mean chunked to HttpServer; -1 sends "Content-Length: 0".
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> params = new LinkedHashMap<>();
        if (raw == null) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static int indexOf(byte[] data, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (data[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
