// Stand-in for the maker's server and for the video sites, which can't be reached here: a small
// HTTP server on 127.0.0.1. The app's requests reach it through its redirect setting
// (Utils.REDIRECT_PROPERTY) as /<host>/<path>. The maker's server answers from a data file
// (stubs/server-data.json); the sites' pages are generated from a folder of media files named
// "<id> <title>.<ext>" (those under private/ need the site's login cookie), and their stream and
// thumbnail links point back at this server.
package com.eltavo.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;
import org.json.JSONArray;
import org.json.JSONObject;

public final class StandInServer {
    /** The maker's server's data: "config", "ads" by type, "notices"; a test may change it. */
    public final JSONObject data;
    public final String address;
    private final File media;
    private final HttpServer server;

    private StandInServer(File dataFile, File media) throws Exception {
        this.data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        this.media = media;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        address = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static StandInServer start(File dataFile, File media) throws Exception {
        return new StandInServer(dataFile, media);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws Exception {
        String[] parts = exchange.getRequestURI().getRawPath().substring(1).split("/", 2);
        String host = parts[0];
        String path = URLDecoder.decode(parts.length > 1 ? "/" + parts[1] : "/", "UTF-8");
        String query = exchange.getRequestURI().getQuery() == null ? "" : exchange.getRequestURI().getQuery();
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        cookie = cookie == null ? "" : cookie;
        if (host.equals("api.example.com")) {
            maker(exchange, path, query);
        } else if (host.equals("media")) {
            File file = new File(media, path);
            send(exchange, 200, Files.probeContentType(file.toPath()), Files.readAllBytes(file.toPath()));
        } else if (host.equals("thumb")) {
            BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 160; x++) {
                for (int y = 0; y < 90; y++) {
                    // Every pixel gets one colour, the path's hash OR'd with 0x404040, so the
                    // image is a flat 160 by 90 block rather than a frame of the video, as the
                    // sites would send.
                    image.setRGB(x, y, path.hashCode() | 0x404040);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            send(exchange, 200, "image/png", png.toByteArray());
        } else {
            site(exchange, host, path, query, cookie);
        }
    }

    private void maker(HttpExchange exchange, String path, String query) throws Exception {
        JSONObject body;
        if (path.equals("/config")) {
            body = data.getJSONObject("config");
        } else if (path.equals("/notices")) {
            body = new JSONObject().put("notices", data.getJSONArray("notices"));
        } else if (path.equals("/ads") && data.getJSONObject("ads").has(param(query, "type"))) {
            body = new JSONObject(data.getJSONObject("ads").getJSONObject(param(query, "type")).toString());
            body.put("url_image_cads", address + body.getString("url_image_cads"));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        sendText(exchange, "application/json", body.toString());
    }

    private static String param(String query, String name) {
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }

    /** A video of the media folder. */
    private final class Video {
        final String id;
        final String title;
        final String link;
        final String thumb;
        final boolean needsLogin;

        Video(File file, boolean needsLogin) throws IOException {
            String name = file.getName();
            int space = name.indexOf(' ');
            int dot = name.lastIndexOf('.');
            id = name.substring(0, space);
            title = name.substring(space + 1, dot);
            String relative = (needsLogin ? "private/" : "") + name;
            link = address + "/media/" + URLEncoder.encode(relative, "UTF-8").replace("+", "%20");
            thumb = address + "/thumb/" + id + ".png";
            this.needsLogin = needsLogin;
        }

        /**
         * Only the link changes with the height: the media branch ignores the query, so
         * stream(360) and stream(720) serve the same file, whereas the sites serve a separate
         * stream for each quality.
         */
        String stream(int height) {
            return link + "?q=" + height;
        }
    }

    private Video find(String id) throws IOException {
        List<Video> videos = new ArrayList<>();
        for (boolean needsLogin : new boolean[]{false, true}) {
            File[] files = (needsLogin ? new File(media, "private") : media).listFiles(File::isFile);
            for (File file : files == null ? new File[0] : files) {
                if (file.getName().indexOf(' ') > 0) {
                    videos.add(new Video(file, needsLogin));
                }
            }
        }
        for (Video video : videos) {
            if (video.id.equals(id)) {
                return video;
            }
        }
        return null;
    }

    private void site(HttpExchange exchange, String host, String path, String query, String cookie) throws Exception {
        String[] segments = path.split("/");
        String last = segments.length == 0 ? "" : segments[segments.length - 1];
        String id;
        switch (host) {
            case "www.facebook.com": case "m.facebook.com": case "fb.watch":
                id = param(query, "v") != null ? param(query, "v") : last;
                break;
            case "www.instagram.com": case "www.tiktok.com": case "www.dailymotion.com":
                id = last;
                break;
            case "www.youtube.com":
                id = param(query, "v");
                break;
            case "cdn.syndication.twimg.com":
                id = param(query, "id");
                break;
            case "player.vimeo.com":
                id = segments.length > 2 ? segments[2] : "";
                break;
            default:
                id = null;
        }
        Video video = id == null ? null : find(id);
        if (video == null) {
            send(exchange, 404, "text/html", "<html><body>Page not found</body></html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String title = JSONObject.quote(video.title);
        switch (host) {
            case "www.facebook.com": case "m.facebook.com": case "fb.watch":
                // Any cookie holding c_user=, whatever its value, counts as logged in, while the
                // site itself checks the session; Instagram's sessionid below is treated the same
                // way.
                if (video.needsLogin && !cookie.contains("c_user=")) {
                    sendText(exchange, "text/html", "<html><body><form id=\"login_form\" action=\"/login\">Log in to Facebook</form></body></html>");
                } else {
                    sendText(exchange, "text/html", "<html><head><meta property=\"og:title\" content=\""
                            + video.title.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;")
                            + "\"><meta property=\"og:image\" content=\"" + video.thumb + "\"></head><body><script>"
                            + "{\"playable_url\":" + JSONObject.quote(video.stream(360)) + ",\"playable_url_quality_hd\":"
                            + JSONObject.quote(video.stream(720)) + "}</script></body></html>");
                }
                break;
            case "www.instagram.com":
                if (video.needsLogin && !cookie.contains("sessionid=")) {
                    sendText(exchange, "text/html", "<html><body><form id=\"loginForm\">Log in to Instagram</form></body></html>");
                } else {
                    sendText(exchange, "application/json", "{\"items\":[{\"caption\":{\"text\":" + title
                            + "},\"image_versions2\":{\"candidates\":[{\"url\":\"" + video.thumb + "\"}]},\"video_versions\":["
                            + "{\"url\":\"" + video.stream(1080) + "\",\"width\":1080,\"height\":1920},"
                            + "{\"url\":\"" + video.stream(640) + "\",\"width\":360,\"height\":640}]}]}");
                }
                break;
            case "www.tiktok.com":
                sendText(exchange, "text/html", "<html><body><script id=\"__UNIVERSAL_DATA_FOR_REHYDRATION__\" type=\"application/json\">"
                        + "{\"__DEFAULT_SCOPE__\":{\"webapp.video-detail\":{\"itemInfo\":{\"itemStruct\":{\"desc\":" + title
                        + ",\"video\":{\"playAddr\":\"" + video.stream(1024) + "\",\"cover\":\"" + video.thumb
                        + "\",\"height\":1024}}}}}}</script></body></html>");
                break;
            case "www.youtube.com":
                sendText(exchange, "text/html", "<html><body><script>var ytInitialPlayerResponse = {\"videoDetails\":{\"title\":"
                        + title + ",\"thumbnail\":{\"thumbnails\":[{\"url\":\"" + video.thumb + "\"}]}},\"streamingData\":{\"formats\":["
                        + "{\"url\":\"" + video.stream(360) + "\",\"qualityLabel\":\"360p\",\"height\":360,\"mimeType\":\"video/mp4\"},"
                        + "{\"url\":\"" + video.stream(720) + "\",\"qualityLabel\":\"720p\",\"height\":720,\"mimeType\":\"video/mp4\"}]}};"
                        + "</script></body></html>");
                break;
            case "cdn.syndication.twimg.com":
                sendText(exchange, "application/json", "{\"text\":" + title + ",\"mediaDetails\":[{\"media_url_https\":\""
                        + video.thumb + "\",\"video_info\":{\"variants\":[{\"content_type\":\"application/x-mpegURL\",\"url\":\""
                        + video.stream(0) + "\"},{\"content_type\":\"video/mp4\",\"bitrate\":2176000,\"url\":\"" + video.stream(720)
                        + "\"},{\"content_type\":\"video/mp4\",\"bitrate\":832000,\"url\":\"" + video.stream(360) + "\"}]}}]}");
                break;
            case "www.dailymotion.com":
                sendText(exchange, "application/json", "{\"title\":" + title + ",\"thumbnails\":{\"720\":\"" + video.thumb
                        + "\"},\"qualities\":{\"auto\":[{\"type\":\"application/x-mpegURL\",\"url\":\"" + video.stream(0)
                        + "\"}],\"720\":[{\"type\":\"video/mp4\",\"url\":\"" + video.stream(720) + "\"}],\"380\":[{\"type\":\"video/mp4\",\"url\":\""
                        + video.stream(380) + "\"}]}}");
                break;
            default:
                sendText(exchange, "application/json", "{\"video\":{\"title\":" + title + ",\"thumbs\":{\"640\":\"" + video.thumb
                        + "\"}},\"request\":{\"files\":{\"progressive\":[{\"url\":\"" + video.stream(720)
                        + "\",\"quality\":\"720p\",\"height\":720},{\"url\":\"" + video.stream(360) + "\",\"quality\":\"360p\",\"height\":360}]}}}");
        }
    }

    private static void sendText(HttpExchange exchange, String type, String body) throws IOException {
        send(exchange, 200, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
