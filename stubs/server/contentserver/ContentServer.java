// Replacement for the app's content server (feeds.example), ad server (ads.example) and push-token
// endpoint, which can't be had here. A small HTTP server on the JDK's own httpserver that serves real
// files from its data folder (stubs/data); the hosts are mapped to this machine by jdk.net.hosts.file.
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Routes, all under the data folder:
 * <ul>
 * <li>POST /json/settings.php: the settings, whose base paths point back at this server;</li>
 * <li>GET /json/version.php?type=T: {"version": ...} from versions.json;</li>
 * <li>GET /json/NAME.php: json/NAME.json (lists, extra menu);</li>
 * <li>GET /zip/NAME.zip: a zip of the folder zip/NAME;</li>
 * <li>GET /adv/4/zones/N/: ads/N.json;</li>
 * <li>POST /push/gettoken.php: records the form it is sent;</li>
 * <li>anything else: the file of that path under the data folder (RSS feeds, images).</li>
 * </ul>
 */
public class ContentServer {

    private static final Pattern ZONE = Pattern.compile("/adv/\\d+/zones/(\\d+)/?");

    private final File data;
    private final HttpServer server;
    private final List<Map<String, String>> pushTokens = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private ContentServer(File data, int port) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Serves the data folder on the given port of this machine. */
    public static ContentServer start(File data, int port) throws IOException {
        return new ContentServer(data, port);
    }

    public void stop() {
        server.stop(0);
    }

    /** The forms posted to the push-token endpoint, oldest first. */
    public List<Map<String, String>> pushTokens() {
        return new ArrayList<Map<String, String>>(pushTokens);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            Matcher zone = ZONE.matcher(path);
            if (path.equals("/json/settings.php")) {
                String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
                send(exchange, 200, "application/json", ("{\"apptype\": \"online\", \"image_basepath\": \"" + base
                        + "/images\", \"json_basepath\": \"" + base + "/json\"}").getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/json/version.php")) {
                Matcher m = Pattern.compile("\"" + Pattern.quote(query.get("type")) + "\"\\s*:\\s*(\"[^\"]*\"|\\d+)")
                        .matcher(read(new File(data, "versions.json")));
                if (m.find()) {
                    send(exchange, 200, "application/json", ("{\"version\": " + m.group(1) + "}").getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 404, "text/plain", new byte[0]);
                }
            } else if (path.equals("/push/gettoken.php")) {
                pushTokens.add(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                send(exchange, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/json/") && path.endsWith(".php")) {
                file(exchange, new File(data, path.substring(1, path.length() - 4) + ".json"), "application/json");
            } else if (zone.matches()) {
                file(exchange, new File(data, "ads/" + zone.group(1) + ".json"), "application/json");
            } else if (path.startsWith("/zip/") && path.endsWith(".zip")) {
                File folder = new File(data, path.substring(1, path.length() - 4));
                if (folder.isDirectory()) {
                    send(exchange, 200, "application/zip", zip(folder));
                } else {
                    send(exchange, 404, "text/plain", new byte[0]);
                }
            } else {
                file(exchange, new File(data, path.substring(1)), path.endsWith(".xml") ? "application/rss+xml"
                        : path.endsWith(".png") ? "image/png" : "application/octet-stream");
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void file(HttpExchange exchange, File f, String type) throws IOException {
        if (f.isFile() && f.getCanonicalPath().startsWith(data.getCanonicalPath())) {
            send(exchange, 200, type, Files.readAllBytes(f.toPath()));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The files only, under their paths, as many zip tools write them: an unzip makes each folder. */
    private static byte[] zip(File folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        addToZip(zip, folder, "");
        zip.close();
        return bytes.toByteArray();
    }

    private static void addToZip(ZipOutputStream zip, File folder, String prefix) throws IOException {
        File[] files = folder.listFiles();
        Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) {
                addToZip(zip, f, prefix + f.getName() + "/");
            } else {
                zip.putNextEntry(new ZipEntry(prefix + f.getName()));
                zip.write(Files.readAllBytes(f.toPath()));
                zip.closeEntry();
            }
        }
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> values = new LinkedHashMap<String, String>();
        if (encoded != null && encoded.length() > 0) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                values.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }
}
