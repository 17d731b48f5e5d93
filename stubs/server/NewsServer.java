/*
 * Stand-in for the news server at https://newsfeed<lastcharVal>.example/enews/, which can't be had
 * here. It serves all.php, c.php, browse.php, the article pages and pics/ from news.tsv beside it,
 * over HTTPS on 127.0.0.1:443 with the certificate that prepare.sh makes; the JVM finds it through
 * -Djdk.net.hosts.file and trusts it through -Djavax.net.ssl.trustStore (see pom.xml).
 */
package com.beldevia.multinews;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class NewsServer {
    static final String DIR = "stubs/server/";
    private static final Pattern ARTICLE = Pattern.compile("news/(\\d+)\\.html");
    private static final Pattern PICTURE = Pattern.compile("pics/(.+)/(\\d+)\\.jpg");
    private static final List<String[]> items = new ArrayList<>();
    private static HttpsServer server;

    /** Starts the server once in this JVM; items are id, src, date, fol, title. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        if (items.isEmpty()) {
            for (String line : Files.readAllLines(Paths.get(DIR + "news.tsv"))) {
                if (!line.startsWith("#")) {
                    items.add(line.split("\t"));
                }
            }
        }
        char[] pass = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/enews/", NewsServer::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
    }

    /** Stops answering until start() is called again. */
    public static synchronized void stop() {
        server.stop(0);
        server = null;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/enews/".length());
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String type = "text/html; charset=utf-8";
        byte[] body = null;
        Matcher article = ARTICLE.matcher(path), picture = PICTURE.matcher(path);
        try {
            if (path.equals("all.php")) {
                type = "application/json";
                body = list(query.getOrDefault("cat", ""), Integer.parseInt(query.get("offset"))).getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("c.php") && find(query.get("offset")) != null) {
                String id = query.get("offset");
                body = ("https://" + exchange.getRequestHeaders().getFirst("Host") + "/enews/news/" + id + ".html####" + id)
                        .getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("browse.php") && find(query.get("u")) != null) {
                body = page(find(query.get("u")), "Viewer: ");
            } else if (article.matches() && find(article.group(1)) != null) {
                body = page(find(article.group(1)), "");
            } else if (picture.matches() && !picture.group(1).equals("none") && find(picture.group(2)) != null
                    && find(picture.group(2))[3].equals(picture.group(1))) {
                type = "image/jpeg";
                body = Files.readAllBytes(Paths.get(DIR + "pic.jpg"));
            }
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Type", type);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
        } catch (Exception e) {
            exchange.sendResponseHeaders(400, -1);
        }
        exchange.close();
    }

    /** Up to 14 items from offset on; c, b, v, a, g and f keep that source's items, any other cat all. */
    private static String list(String cat, int offset) throws Exception {
        boolean all = !cat.matches("[cbvagf]");
        JSONArray array = new JSONArray();
        int seen = 0;
        for (String[] item : items) {
            if ((all || item[1].equals(cat)) && seen++ >= offset && array.length() < 14) {
                array.put(new JSONObject().put("id", Integer.parseInt(item[0])).put("titr", item[4])
                        .put("src", item[1]).put("date", item[2]).put("fol", item[3]));
            }
        }
        return array.toString();
    }

    private static String[] find(String id) {
        for (String[] item : items) {
            if (item[0].equals(id)) {
                return item;
            }
        }
        return null;
    }

    private static byte[] page(String[] item, String prefix) {
        return ("<html><head><title>" + prefix + item[4] + "</title></head><body><h1>" + item[4] + "</h1><p>"
                + item[1] + ", " + item[2] + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }
}
