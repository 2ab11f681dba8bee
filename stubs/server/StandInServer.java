/*
 * Stand-in for the three servers the app calls, which cannot be had here: the settings host
 * (bluee.json), the music search page (/search/?quicksearch=) and the cloud tracks API
 * (/tracks.json). It works from the files beside it: bluee.json is served as it is, and
 * tracks.tsv (artist, title, duration in ms, one track a line; a track's id is its line number)
 * is searched for the page and the API. A track's link and its stream URL answer with a 302 to
 * the track's file, a silent MP3 of the track's duration.
 *
 * Run: java StandInServer.java DATA_DIR KEYSTORE.p12 PASSWORD PORT  (prints "ready" when listening)
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Listens only on the loopback address, unlike the public hosts it stands in for, so only clients
 * on the same machine can reach it.
 */
public class StandInServer {

    record Track(int id, String artist, String title, long durationMs) {
    }

    // An MPEG-1 Layer III frame header (128 kbit/s, 44.1 kHz, mono); zero side info and data make
    // the frame silent. Each frame holds 1152 samples.
    static final byte[] FRAME = new byte[417];
    static final double FRAME_MS = 1152 * 1000.0 / 44100;

    static {
        FRAME[0] = (byte) 0xFF;
        FRAME[1] = (byte) 0xFB;
        FRAME[2] = (byte) 0x90;
        FRAME[3] = (byte) 0xC4;
    }

    // A track's link (/track/ID/download), its stream URL (/tracks/ID/stream) and its file (/files/ID.mp3).
    static final Pattern TRACK_PATH = Pattern.compile("/(track|tracks|files)/(\\d+)(/download|/stream|\\.mp3)");

    static byte[] settings;
    static List<String> cloudIds = new ArrayList<>();
    static List<Track> tracks = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        Path data = Path.of(args[0]);
        settings = Files.readAllBytes(data.resolve("bluee.json"));
        Matcher ids = Pattern.compile("\"cloudid\"\\s*:\\s*\\[([^\\]]*)\\]").matcher(new String(settings, StandardCharsets.UTF_8));
        if (ids.find()) {
            Matcher id = Pattern.compile("\"([^\"]*)\"").matcher(ids.group(1));
            while (id.find()) {
                cloudIds.add(id.group(1));
            }
        }
        for (String line : Files.readAllLines(data.resolve("tracks.tsv"))) {
            String[] f = line.split("\t");
            tracks.add(new Track(tracks.size() + 1, f[0], f[1], Long.parseLong(f[2])));
        }

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(args[1])) {
            keyStore.load(in, args[2].toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, args[2].toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[3])), 16);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", StandInServer::handle);
        server.start();
        System.out.println("ready");
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            String host = ex.getRequestHeaders().getFirst("Host").replaceFirst(":443$", "");
            Matcher trackPath = TRACK_PATH.matcher(path);
            Track track = trackPath.matches() ? track(Integer.parseInt(trackPath.group(2))) : null;
            if (path.equals("/bluee.json")) {
                send(ex, 200, "application/json", settings);
            } else if (path.equals("/search/")) {
                send(ex, 200, "text/html; charset=utf-8", searchPage(query.getOrDefault("quicksearch", "")));
            } else if (path.equals("/tracks.json")) {
                if (!cloudIds.contains(query.get("client_id"))) {
                    send(ex, 401, "application/json", "{\"errors\":[{\"error_message\":\"401 - Unauthorized\"}]}".getBytes(StandardCharsets.UTF_8));
                } else {
                    int limit = Integer.parseInt(query.getOrDefault("limit", "50"));
                    send(ex, 200, "application/json", tracksJson(host, query.getOrDefault("q", ""), limit));
                }
            } else if (track != null && !trackPath.group(1).equals("files")) {
                ex.getResponseHeaders().set("Location", "https://" + host + "/files/" + track.id() + ".mp3");
                send(ex, 302, "text/plain", new byte[0]);
            } else if (track != null && trackPath.group(3).equals(".mp3")) {
                // The silent file is rounded up to whole frames of about 26.12 ms each. For
                // example, a 1000 ms track gives ceil(38.28) = 39 frames, or 16263 bytes, so the
                // served audio can run up to one frame longer than the duration listed for the
                // track.
                long frames = (long) Math.ceil(track.durationMs() / FRAME_MS);
                ex.getResponseHeaders().set("Content-Type", "audio/mpeg");
                ex.sendResponseHeaders(200, frames * FRAME.length);
                OutputStream out = ex.getResponseBody();
                for (long i = 0; i < frames; i++) {
                    out.write(FRAME);
                }
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    static Track track(int id) {
        return id >= 1 && id <= tracks.size() ? tracks.get(id - 1) : null;
    }

    /** Tracks whose artist or title contains the text, ignoring case. */
    static List<Track> search(String text) {
        String needle = text.trim().toLowerCase(Locale.ROOT);
        List<Track> found = new ArrayList<>();
        for (Track t : tracks) {
            if (t.artist().toLowerCase(Locale.ROOT).contains(needle) || t.title().toLowerCase(Locale.ROOT).contains(needle)) {
                found.add(t);
            }
        }
        return found;
    }

    /** One row a track, in the markup of the search page: artist link, track link, download link. */
    static byte[] searchPage(String text) {
        StringBuilder html = new StringBuilder("<html><body><div class=\"play-list\">\n");
        for (Track t : search(text)) {
            String base = "https://freemusicarchive.org/music/" + t.id();
            html.append("<div class=\"play-item\"><div class=\"playtxt\">")
                    .append("<span class=\"ptxt-artist\"><a href=\"").append(base).append("/artist\">").append(t.artist()).append("</a></span>")
                    .append("<span class=\"ptxt-track\"><a href=\"").append(base).append("/track\">").append(t.title()).append("</a></span></div>")
                    .append("<div class=\"playicn\"><a href=\"https://freemusicarchive.org/track/").append(t.id())
                    .append("/download\" class=\"icn-arrow\"></a></div></div>\n");
        }
        return html.append("</div></body></html>\n").toString().getBytes(StandardCharsets.UTF_8);
    }

    static byte[] tracksJson(String host, String text, int limit) {
        StringBuilder json = new StringBuilder("[");
        List<Track> found = search(text);
        for (Track t : found.subList(0, Math.min(limit, found.size()))) {
            if (json.length() > 1) {
                json.append(',');
            }
            json.append("{\"id\":").append(t.id())
                    .append(",\"title\":\"").append(t.artist()).append(" - ").append(t.title())
                    .append("\",\"duration\":").append(t.durationMs())
                    .append(",\"stream_url\":\"https://").append(host).append("/tracks/").append(t.id()).append("/stream\"")
                    .append(",\"artwork_url\":null}");
        }
        return json.append("]").toString().getBytes(StandardCharsets.UTF_8);
    }

    static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return map;
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }
}
