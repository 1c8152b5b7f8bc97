// Stands in for the app's servers: the video API (vtubeapi.php, jugaduApi.php), the LAS promotion
// service (downloadupdate.php), the feedback server (videoreport1.php), the video streams and the
// musical.ly / instagram pages. One HTTP server on a free loopback port, answering from catalog.json.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class StubServer {
    public static final int LIMIT = 6;
    private static final String[] ACTIONS = {"homedata", "getdata", "getrelated", "getcategorieswithid",
            "getcategories", "searchdata", "getdataspecial"};
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** The catalog rows (fresh per server; tests may change them, e.g. an app's "version_name"). */
    public final List<LinkedHashMap<String, String>> categories, videos, apps;
    /** What the app sent: video id -> "views" / "updateviddownload" posts, app id -> "gid" / "appids". */
    public final Map<String, Integer> viewPosts = new ConcurrentHashMap<>(), downloadPosts = new ConcurrentHashMap<>(),
            impressions = new ConcurrentHashMap<>(), clicks = new ConcurrentHashMap<>();
    /** "appid" values of first starts; reports as video_name, user_message, device_info; "METHOD uri" of each request. */
    public final List<String> firstStarts = new CopyOnWriteArrayList<>(), requests = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();

    private final Random random = new Random(7);
    private HttpServer http;

    private static class Catalog {
        List<LinkedHashMap<String, String>> categories, videos, apps;
    }

    public StubServer() {
        InputStream in = StubServer.class.getResourceAsStream("catalog.json");
        Catalog c = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Catalog.class);
        categories = c.categories;
        videos = c.videos;
        apps = c.apps;
    }

    /** Starts a server on 127.0.0.1 and a free port. */
    public static StubServer start() throws IOException {
        final StubServer s = new StubServer();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        s.http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                s.handle(ex);
            }
        });
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT", no trailing slash. */
    public String base() {
        return "http://127.0.0.1:" + port();
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new LinkedHashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
            requests.add(ex.getRequestMethod() + " " + ex.getRequestURI());
            if (path.equals("/punjabistatus/vtubeapi.php") || path.equals("/punjabistatus/jugaduApi.php")) {
                reply(ex, 200, "application/json", videoApi(p));
            } else if (path.equals("/service/downloadupdate.php")) {
                reply(ex, 200, "application/json", lasService(p));
            } else if (path.equals("/feedback/app/videoreport1.php")) {
                Map<String, String> r = new LinkedHashMap<>();
                for (String k : new String[]{"video_name", "user_message", "device_info"}) r.put(k, p.get(k));
                reports.add(r);
                reply(ex, 200, "application/json", json(pair("success", "1", "message", "Report " + reports.size() + " received")));
            } else if (path.startsWith("/stream/") && path.lastIndexOf('.') > 8) {
                String id = path.substring(8, path.lastIndexOf('.')), ext = path.substring(path.lastIndexOf('.') + 1);
                if (ext.equals("mp4")) reply(ex, 200, "video/mp4", streamBytes(id));
                else if (ext.equals("jpg") || ext.equals("png")) reply(ex, 200, "image/" + (ext.equals("png") ? "png" : "jpeg"), imageBytes(id, ext));
                else reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/musical.ly/v/") && path.length() > 14) {
                String id = path.substring(14).replace("/", "");
                reply(ex, 200, "text/html; charset=utf-8", page(id, "<meta property=\"og:video:url\" content=\"//127.0.0.1:"
                        + port() + "/stream/" + id + ".mp4\">\n"));
            } else if (path.startsWith("/instagram.com/p/") && path.length() > 17) {
                String id = path.substring(17).replace("/", "");
                reply(ex, 200, "text/html; charset=utf-8", page(id, "<meta property=\"og:video\" content=\"" + base() + "/stream/" + id
                        + ".mp4\" />\n<meta property=\"og:image\" content=\"" + base() + "/stream/" + id + ".jpg\" />\n"));
            } else {
                reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private byte[] videoApi(Map<String, String> p) {
        if (p.containsKey("views")) return count(p.get("views"), "total_views", viewPosts);
        if (p.containsKey("updateviddownload")) return count(p.get("updateviddownload"), "downloads", downloadPosts);
        String action = "";
        for (String a : ACTIONS) if (p.containsKey(a)) { action = a; break; }
        List<Map<String, String>> rows = new ArrayList<>();
        if (action.equals("getcategories")) {
            for (Map<String, String> c : categories) {
                int n = 0;
                for (Map<String, String> v : videos) if (v.get("cat_id").equals(c.get("cid"))) n++;
                rows.add(pair("cid", c.get("cid"), "category_name", c.get("category_name"), "total_videos", String.valueOf(n)));
            }
        } else if (!action.isEmpty()) {
            Map<String, String> of = video(p.get("id"));
            for (Map<String, String> v : videos) if (matches(action, p, v, of)) rows.add(v);
            sort(rows, p.get("orderby"));
        }
        int page = 1;
        try { page = Math.max(1, Integer.parseInt(p.get("page"))); } catch (NumberFormatException e) { }
        List<Map<String, String>> data = new ArrayList<>();
        for (int i = (page - 1) * LIMIT; i < Math.min(rows.size(), page * LIMIT); i++) data.add(out(rows.get(i)));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("page", String.valueOf(page));
        r.put("total_rec", String.valueOf(rows.size()));
        r.put("limit", String.valueOf(LIMIT));
        r.put("data", data);
        return json(r);
    }

    private boolean matches(String action, Map<String, String> p, Map<String, String> v, Map<String, String> of) {
        String text = (v.get("video_title") + " " + v.get("tags")).toLowerCase();
        if (action.equals("getcategorieswithid")) return v.get("cat_id").equals(p.get("category_id"));
        if (action.equals("searchdata")) return text.contains(String.valueOf(p.get("tag")).trim().toLowerCase());
        if (action.equals("getdataspecial")) {
            String id = p.get("id");
            return v.get("id").equals(id) || v.get("video_id").equals(id) || v.get("video_url").equals(id);
        }
        if (action.equals("getrelated")) {
            // Related: any other video of the same category, or one sharing a word of "tag" (the title the app sends).
            if (v.get("id").equals(p.get("id"))) return false;
            if (of != null && of.get("cat_id").equals(v.get("cat_id"))) return true;
            for (String w : String.valueOf(p.get("tag")).toLowerCase().split("[^\\p{L}\\p{N}]+")) {
                if (w.length() >= 3 && text.contains(w)) return true;
            }
            return false;
        }
        return true; // homedata, getdata: every video
    }

    /** orderby total_views / downloads: highest first; rand(): shuffled; otherwise newest (highest id) first. */
    private void sort(List<Map<String, String>> rows, final String orderby) {
        Collections.sort(rows, new Comparator<Map<String, String>>() {
            @Override
            public int compare(Map<String, String> a, Map<String, String> b) {
                if ("total_views".equals(orderby) || "downloads".equals(orderby)) {
                    int c = Integer.compare(num(b.get(orderby)), num(a.get(orderby)));
                    if (c != 0) return c;
                }
                return Integer.compare(num(b.get("id")), num(a.get("id")));
            }
        });
        if ("rand()".equals(orderby)) Collections.shuffle(rows, random);
    }

    private byte[] count(String id, String field, Map<String, Integer> posts) {
        posts.merge(id, 1, Integer::sum);
        Map<String, String> v = video(id);
        if (v != null) v.put(field, String.valueOf(num(v.get(field)) + 1));
        return json(pair("success", v == null ? "0" : "1", "id", id, field, v == null ? "0" : v.get(field)));
    }

    private byte[] lasService(Map<String, String> p) {
        if (p.containsKey("appidisrevenue")) return json(Collections.singletonMap("LASSERVICES", apps("app_id", p.get("appidisrevenue"))));
        if (p.containsKey("getgroupapps")) return json(Collections.singletonMap("LASSERVICES", apps("g_id", p.get("getgroupapps"))));
        String what;
        if (p.containsKey("appid")) {
            firstStarts.add(p.get("appid"));
            what = "first start " + firstStarts.size();
        } else if (p.containsKey("gid") || p.containsKey("appids")) {
            boolean click = p.containsKey("appids");
            String id = click ? p.get("appids") : p.get("gid");
            Map<String, Integer> m = click ? clicks : impressions;
            m.merge(id, 1, Integer::sum);
            what = (click ? "clicks " : "impressions ") + m.get(id);
        } else {
            return json(pair("success", "0", "message", "unknown request"));
        }
        return json(pair("success", "1", "message", what));
    }

    private List<Map<String, String>> apps(String key, String value) {
        List<Map<String, String>> r = new ArrayList<>();
        for (Map<String, String> a : apps) if (a.get(key).equals(value)) r.add(out(a));
        return r;
    }

    private Map<String, String> video(String id) {
        for (LinkedHashMap<String, String> v : videos) if (v.get("id").equals(id)) return v;
        return null;
    }

    /** A copy of a row for a reply: category joined in (cid, category_name), {host} made this server's address. */
    private Map<String, String> out(Map<String, String> row) {
        Map<String, String> r = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : row.entrySet()) r.put(e.getKey(), e.getValue().replace("{host}", base()));
        if (row.containsKey("cat_id")) {
            r.put("cid", row.get("cat_id"));
            for (Map<String, String> c : categories) if (c.get("cid").equals(row.get("cat_id"))) r.put("category_name", c.get("category_name"));
        }
        return r;
    }

    /** The bytes of /stream/ID.mp4: a few KB made from the id, the same on every run. */
    public static byte[] streamBytes(String id) {
        byte[] b = new byte[4096 + Math.floorMod(id.hashCode(), 4096)];
        // The bytes are random, not a playable MP4 as a real stream would be.
        new Random(id.hashCode()).nextBytes(b);
        return b;
    }

    /** The bytes of /stream/ID.jpg or .png: a 160x90 picture of one colour made from the id. */
    public static byte[] imageBytes(String id, String ext) {
        BufferedImage img = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (id.hashCode() & 0xBFBFBF);
        for (int x = 0; x < 160; x++) for (int y = 0; y < 90; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, ext, out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return out.toByteArray();
    }

    private static byte[] page(String id, String meta) {
        return ("<!DOCTYPE html>\n<html>\n<head>\n<title>" + id + "</title>\n" + meta + "</head>\n<body>" + id
                + "</body>\n</html>\n").getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, String> pair(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    private static byte[] json(Object o) {
        return GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            into.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(code, -1);
        } else {
            ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            ex.getResponseBody().write(body);
        }
        ex.close();
    }
}
