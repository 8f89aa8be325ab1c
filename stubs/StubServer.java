/*
 * Stand-in for the three servers the app talks to, on one port:
 *  - the content server: GET http://server.example/json/<file> (the JSON answers, from stubs/data/json;
 *    any query string is ignored) and GET http://server.example/img/<file> (images, from stubs/data/img);
 *  - the forms server: POST http://forms.example/feedback (form-urlencoded); answers "ok" when name,
 *    phone, email and restaurant_name are all non-empty, else "error", and prints what it got;
 *  - the push server: POST http://push.example/push/register.php; keeps PT_REGID in memory, prints it,
 *    answers "ok".
 * Anything else is 404. The host names are mapped to this machine by stubs/hosts
 * (-Djdk.net.hosts.file=stubs/hosts on the app's JVM).
 *
 * Run from the repository root: java stubs/StubServer.java [port]   (port 80 when none is given)
 * The data folder is found next to this source file.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class StubServer {

    static Path data;
    static final List<String> registrations = new CopyOnWriteArrayList<>();

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        data = findDataFolder();
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", StubServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("StubServer on port " + port + ", data in " + data);
    }

    /** stubs/data next to this source file; failing that, stubs/data under the current folder. */
    static Path findDataFolder() {
        try {
            Path source = Paths.get(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            Path next = source.getParent().resolve("data");
            if (Files.isDirectory(next)) return next.toAbsolutePath().normalize();
        } catch (Exception e) {
            // fall through
        }
        return Paths.get("stubs", "data").toAbsolutePath().normalize();
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            System.out.println(method + " " + ex.getRequestURI() + " (Host: " + ex.getRequestHeaders().getFirst("Host") + ")");
            if (method.equals("GET") && path.startsWith("/json/")) {
                sendFile(ex, data.resolve("json"), path.substring("/json/".length()));
            } else if (method.equals("GET") && path.startsWith("/img/")) {
                sendFile(ex, data.resolve("img"), path.substring("/img/".length()));
            } else if (method.equals("POST") && path.equals("/feedback")) {
                Map<String, String> form = readForm(ex);
                System.out.println("  feedback: " + form);
                boolean ok = filled(form, "name") && filled(form, "phone") && filled(form, "email")
                        && filled(form, "restaurant_name");
                send(ex, 200, "text/plain; charset=utf-8", (ok ? "ok" : "error").getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("POST") && path.equals("/push/register.php")) {
                Map<String, String> form = readForm(ex);
                String id = form.get("PT_REGID");
                if (id != null && !id.isEmpty() && !registrations.contains(id)) registrations.add(id);
                System.out.println("  register: PT_REGID=" + id + " PT_DEVICETYPE=" + form.get("PT_DEVICETYPE")
                        + "; known ids: " + registrations);
                send(ex, 200, "text/plain; charset=utf-8", "ok".getBytes(StandardCharsets.UTF_8));
            } else {
                notFound(ex);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", "server error".getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    static void sendFile(HttpExchange ex, Path folder, String name) throws IOException {
        Path file = folder.resolve(name).normalize();
        if (name.isEmpty() || !file.startsWith(folder) || !Files.isRegularFile(file)) {
            notFound(ex);
            return;
        }
        send(ex, 200, contentType(name), Files.readAllBytes(file));
    }

    static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".json")) return "application/json; charset=utf-8";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        return "application/octet-stream";
    }

    static boolean filled(Map<String, String> form, String key) {
        String v = form.get(key);
        return v != null && !v.trim().isEmpty();
    }

    static Map<String, String> readForm(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return form;
    }

    static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
