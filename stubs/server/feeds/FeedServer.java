/*
 * Stand-in for the three newspapers' RSS feeds, which can't be reached here: a small HTTP server on
 * this machine that serves, for each site, the RSS file named after it beside this class
 * (www.aftonbladet.se -> aftonbladet.xml). As a JUnit rule it runs around each test and is the
 * JVM's HTTP proxy meanwhile, so the app keeps its feed addresses and reaches this server instead.
 */
package feeds;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.rules.ExternalResource;

public class FeedServer extends ExternalResource {

    private HttpServer server;

    @Override
    protected void before() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String host = exchange.getRequestHeaders().getFirst("Host").split(":")[0];
                String[] labels = host.split("\\.");
                InputStream feed = labels.length > 1 ? FeedServer.class.getResourceAsStream(labels[1] + ".xml") : null;
                if (feed == null) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = feed.read(buffer)) != -1; ) {
                        body.write(buffer, 0, n);
                    }
                    feed.close();
                    exchange.getResponseHeaders().set("Content-Type", "application/rss+xml; charset=utf-8");
                    exchange.sendResponseHeaders(200, body.size());
                    OutputStream out = exchange.getResponseBody();
                    out.write(body.toByteArray());
                    out.close();
                }
                exchange.close();
            }
        });
        server.start();
        System.setProperty("http.proxyHost", server.getAddress().getHostString());
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @Override
    protected void after() {
        server.stop(0);
    }
}
