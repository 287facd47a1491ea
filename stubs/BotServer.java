package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the bot server, which can't be had here. It serves, on the loopback address,
 * GET /bots/{id}: the bot of that id from a JSON data file (an object of bots by id), 404 for an
 * unknown id; and GET /files/{name}: the image and video files of the "files" folder beside the
 * data file. The bot's paths are relative: the SDK resolves them against the server's address.
 * By hand, with org.json on the class path (the android-all jar of the build):
 * java -cp ANDROID_ALL_JAR stubs/BotServer.java stubs/bots.json 8765
 */
public final class BotServer {

    private final HttpServer server;

    public BotServer(Path dataFile, int port) throws IOException, JSONException {
        JSONObject bots = new JSONObject(Files.readString(dataFile));
        Path files = dataFile.toAbsolutePath().resolveSibling("files").normalize();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/bots/", exchange -> {
            String id = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring(6), StandardCharsets.UTF_8);
            JSONObject bot = bots.optJSONObject(id);
            if (bot == null) send(exchange, 404, new byte[0], "application/json");
            else send(exchange, 200, bot.toString().getBytes(StandardCharsets.UTF_8), "application/json");
        });
        server.createContext("/files/", exchange -> {
            Path file = files.resolve(exchange.getRequestURI().getPath().substring(7)).normalize();
            if (!file.startsWith(files) || !Files.isRegularFile(file)) send(exchange, 404, new byte[0], "text/plain");
            else send(exchange, 200, Files.readAllBytes(file), URLConnection.guessContentTypeFromName(file.toString()));
        });
        server.start();
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String contentType) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType == null ? "application/octet-stream" : contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException, JSONException {
        new BotServer(Path.of(args[0]), Integer.parseInt(args[1]));
        System.out.println("Bot server on http://localhost:" + args[1] + "/");
    }
}
