/*
 * Stand-in for the servers the app talks to and that can't be had here (the shop server, the
 * social sources' photo APIs). A small HTTP server on this machine's loopback address that serves
 * the files under its root folder at their paths. The app reaches it through its server settings.
 * Each folder under the root is also a social source's photo API (root/kakao is the one at
 * /kakao): /me gives the signed-in account (the machine's user) and its media_count, /me/media
 * lists the folder's image files, PAGE_SIZE at a time, with paging.next while more remain; a
 * request without an access_token is refused.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

    /** Photos per /me/media page: the picker's first Instagram page must hold more than 23. */
    public static final int PAGE_SIZE = 24;

    private static final Pattern API = Pattern.compile("/([^/]+)/me(/media)?");

    private final File root;
    private final HttpServer server;

    /** Binds 127.0.0.1 at port (0 takes a free one); serves the files under root. */
    public StandInServer(File root, int port) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
    }

    public StandInServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** http://127.0.0.1:port, the address the app's settings point at. */
    public String getAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void serve(HttpExchange exchange) throws IOException {
        Matcher api = API.matcher(exchange.getRequestURI().getPath());
        if (api.matches() && new File(root, api.group(1)).isDirectory()) {
            serveApi(exchange, api.group(1), api.group(2) != null);
        } else {
            serveFile(exchange);
        }
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        File file = new File(root, exchange.getRequestURI().getPath());
        if (!file.isFile() || !file.getCanonicalPath().startsWith(root.getCanonicalPath())) {
            send(exchange, 404, new byte[0]);
            return;
        }
        send(exchange, 200, Files.readAllBytes(file.toPath()));
    }

    private void serveApi(HttpExchange exchange, String source, boolean media) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] nameValue = pair.split("=", 2);
            query.put(URLDecoder.decode(nameValue[0], "UTF-8"), nameValue.length < 2 ? "" : URLDecoder.decode(nameValue[1], "UTF-8"));
        }
        String token = query.getOrDefault("access_token", "");
        if (token.isEmpty()) {
            send(exchange, 401, "{\"error\":{\"message\":\"no access_token\"}}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        File[] files = new File(root, source).listFiles((dir, name) -> name.toLowerCase().matches(".*\\.(jpe?g|png)"));
        Arrays.sort(files);
        String body;
        if (!media) {
            String account = System.getProperty("user.name");
            body = "{\"id\":\"" + Integer.toUnsignedString(account.hashCode()) + "\",\"username\":" + quote(account)
                    + ",\"media_count\":" + files.length + "}";
        } else {
            int after = Integer.parseInt(query.getOrDefault("after", "0"));
            int limit = Math.min(PAGE_SIZE, Integer.parseInt(query.getOrDefault("limit", String.valueOf(PAGE_SIZE))));
            int end = Math.min(files.length, after + limit);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            StringBuilder data = new StringBuilder();
            for (int i = after; i < end; i++) {
                String name = files[i].getName();
                data.append(i > after ? "," : "").append("{\"id\":").append(quote(name))
                        .append(",\"media_type\":\"IMAGE\",\"media_url\":")
                        .append(quote(getAddress() + "/" + source + "/" + URLEncoder.encode(name, "UTF-8").replace("+", "%20")))
                        .append(",\"timestamp\":").append(quote(format.format(new Date(files[i].lastModified())))).append("}");
            }
            String next = end < files.length ? "\"next\":" + quote(getAddress() + "/" + source + "/me/media?access_token="
                    + URLEncoder.encode(token, "UTF-8") + "&limit=" + limit + "&after=" + end) : "";
            body = "{\"data\":[" + data + "],\"paging\":{" + next + "}}";
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, 200, body.getBytes(StandardCharsets.UTF_8));
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
