/*
 * Local stand-in for the Pixabay API, used by runs and tests so they never reach the internet.
 * Serves api/ searches and id look-ups from catalog.json (system property "pixabay.catalog",
 * default stubs/pixabay/catalog.json) and draws the images/<id>_150|640.png its hits name.
 */
package pixabay;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

public class PixabayServer {
    /**
     * Every page holds up to 20 hits and per_page is not read, whereas the Pixabay API accepts 3
     * to 200, with 20 as its default.
     */
    static final int PER_PAGE = 20;
    private static final Pattern IMAGE = Pattern.compile("/images/(\\d{1,9})_(150|640)\\.png");

    static class Entry { int id; String tags; String type; boolean editors_choice; }

    private final HttpServer server;
    private final List<Entry> catalog;

    private PixabayServer(HttpServer server, List<Entry> catalog) {
        this.server = server;
        this.catalog = catalog;
    }

    public static PixabayServer start(int port) {
        System.setProperty("java.awt.headless", "true");
        try {
            String file = System.getProperty("pixabay.catalog", "stubs/pixabay/catalog.json");
            Entry[] entries = new Gson().fromJson(
                    new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8), Entry[].class);
            HttpServer http = HttpServer.create(
                    new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            PixabayServer s = new PixabayServer(http, Arrays.asList(entries));
            http.createContext("/", s::handle);
            http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Matcher m = IMAGE.matcher(path);
            // Only the image search is served; the real API's /api/videos/ path gets a 404 here.
            if (path.equals("/api/") || path.equals("/api")) {
                api(ex, params(ex.getRequestURI().getRawQuery()));
            } else if (m.matches() && find(Integer.parseInt(m.group(1))) != null) {
                send(ex, 200, "image/png", png(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))));
            } else {
                send(ex, 404, "text/plain", "Not found");
            }
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, Map<String, String> p) throws IOException {
        // Any non-empty key is accepted; the real API rejects keys it does not know.
        if (p.getOrDefault("key", "").isEmpty()) {
            send(ex, 400, "text/plain", "[ERROR 400] \"key\" is missing.");
            return;
        }
        List<Entry> found;
        if (p.containsKey("id")) {
            Entry e = find(num(p.get("id"), -1));
            found = e == null ? Collections.emptyList() : Collections.singletonList(e);
        } else {
            String type = p.getOrDefault("image_type", "all").toLowerCase(Locale.ROOT);
            boolean ec = "true".equalsIgnoreCase(p.get("editors_choice"));
            List<String> words = words(p.getOrDefault("q", ""));
            found = catalog.stream()
                    .filter(e -> type.isEmpty() || type.equals("all") || type.equalsIgnoreCase(e.type))
                    .filter(e -> !ec || e.editors_choice)
                    .filter(e -> words(e.tags).containsAll(words))
                    .collect(Collectors.toList());
        }
        int page = num(p.getOrDefault("page", "1"), 0);
        int lastPage = Math.max(1, (found.size() + PER_PAGE - 1) / PER_PAGE);
        if (page < 1 || page > lastPage) {
            send(ex, 400, "text/plain", "[ERROR 400] \"page\" is out of valid range.");
            return;
        }
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Entry e : found.subList((page - 1) * PER_PAGE, Math.min(found.size(), page * PER_PAGE))) {
            Map<String, Object> h = new LinkedHashMap<>();
            h.put("id", e.id);
            // Hits carry only id, both image URLs, tags and type, a small subset of the fields in
            // a real Pixabay hit.
            h.put("previewURL", baseUrl() + "images/" + e.id + "_150.png");
            h.put("webformatURL", baseUrl() + "images/" + e.id + "_640.png");
            h.put("tags", e.tags);
            h.put("type", e.type);
            hits.add(h);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("total", found.size());
        // totalHits equals total here, whereas the real API caps totalHits at 500 per query while
        // total counts every match.
        body.put("totalHits", found.size());
        body.put("hits", hits);
        send(ex, 200, "application/json; charset=utf-8", new Gson().toJson(body));
    }

    private static int num(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private Entry find(int id) {
        return catalog.stream().filter(e -> e.id == id).findFirst().orElse(null);
    }

    private static List<String> words(String s) {
        List<String> out = new ArrayList<>();
        for (String w : s.toLowerCase(Locale.ROOT).split("[\\s,+]+")) if (!w.isEmpty()) out.add(w);
        return out;
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> p = new HashMap<>();
        if (raw == null) return p;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            p.putIfAbsent(dec(k), dec(v));
        }
        return p;
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | IOException e) {
            return s;
        }
    }

    /** A square PNG of the given size: one solid shape, its colour and kind taken from the id. */
    static byte[] png(int id, int size) throws IOException {
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.getHSBColor((id * 0.618034f) % 1f, 0.75f, 0.9f));
        int a = size / 10, b = size - 2 * a;
        switch (id % 3) {
            case 0: g.fillOval(a, a, b, b); break;
            case 1: g.fillRoundRect(a, a, b, b, b / 4, b / 4); break;
            default: g.fillPolygon(new int[]{size / 2, a + b, a}, new int[]{a, a + b, a + b}, 3);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, Object data) throws IOException {
        byte[] body = data instanceof byte[] ? (byte[]) data : data.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        PixabayServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        System.out.println("Pixabay stand-in at " + s.baseUrl());
        Thread.currentThread().join();
    }
}
