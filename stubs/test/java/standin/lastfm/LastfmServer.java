/*
 * Stand-in for Last.fm's web service on loopback: answers artist.getinfo (format=json) from a small data
 * file of artists and their images (one "name=image file" line each, files beside the data file), serves
 * those images, and gives Last.fm's error reply (error 6) for an artist it does not know.
 */
package standin.lastfm;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

public final class LastfmServer implements AutoCloseable {
    private final HttpServer server;
    private final File folder;
    private final Properties artists = new Properties();

    public LastfmServer(File data) throws IOException {
        folder = data.getParentFile();
        try (FileReader in = new FileReader(data)) {
            artists.load(in);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/2.0/", this::answer);
        server.createContext("/images/", exchange -> {
            File image = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
            send(exchange, image.isFile() ? 200 : 404, image.isFile() ? Files.readAllBytes(image.toPath()) : new byte[0], "image/png");
        });
        server.start();
    }

    /** The API root to give the app. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/2.0/";
    }

    private void answer(HttpExchange exchange) throws IOException {
        String method = null, artist = null;
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            String value = kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "";
            if (kv[0].equals("method")) method = value;
            // Only method and artist are read, so api_key is never checked, where Last.fm rejects
            // a request with a bad key.
            if (kv[0].equals("artist")) artist = value;
        }
        // Properties keys match case-sensitively, so only the data file's exact spelling is found;
        // Last.fm matches artist names regardless of case.
        String image = artist == null ? null : artists.getProperty(artist);
        String body;
        if (!"artist.getinfo".equalsIgnoreCase(method)) {
            body = "{\"error\":3,\"message\":\"Invalid Method - No method with that name in this package\",\"links\":[]}";
        } else if (image == null) {
            body = "{\"error\":6,\"message\":\"The artist you supplied could not be found\",\"links\":[]}";
        } else {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/images/" + image;
            StringBuilder images = new StringBuilder();
            for (String size : new String[]{"small", "medium", "large", "extralarge", "mega"}) {
                images.append(images.length() > 0 ? "," : "").append("{\"#text\":\"").append(url).append("\",\"size\":\"").append(size).append("\"}");
            }
            // The reply holds only name, url, image and an empty bio; Last.fm's also carries
            // stats, similar artists and tags.
            body = "{\"artist\":{\"name\":\"" + artist + "\",\"url\":\"https://www.last.fm/music/" + artist
                    + "\",\"image\":[" + images + "],\"bio\":{\"summary\":\"\",\"content\":\"\"}}}";
        }
        send(exchange, 200, body.getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private static void send(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
