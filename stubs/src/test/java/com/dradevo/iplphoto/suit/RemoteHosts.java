// Stand-in for the remote hosts the app fetches from (assets.example, houseads.example and the
// background bucket): serves stubs/hosts/<host>/<path> on 127.0.0.1 and points the JVM's https URLs at it.
package com.dradevo.iplphoto.suit;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;

public class RemoteHosts {

    /**
     * The factory can be set once per JVM, and Robolectric loads this class again in its sandbox, so
     * the guard is a system property rather than a static field.
     */
    public static synchronized void install() throws IOException {
        if (System.getProperty("remote.hosts.port") != null) {
            return;
        }
        final File root = new File("stubs/hosts").getAbsoluteFile();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath());
            if (!file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] body = Files.readAllBytes(file.toPath());
            exchange.getResponseHeaders().set("Content-Type",
                    file.getName().endsWith(".json") ? "application/json" : "image/png");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        final int port = server.getAddress().getPort();
        final URLStreamHandler handler = new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL u) throws IOException {
                // Gives a plain HttpURLConnection, so a cast to HttpsURLConnection fails, unlike
                // real https.
                return new URL("http", "127.0.0.1", port, "/" + u.getHost() + u.getFile()).openConnection();
            }
        };
        URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? handler : null);
        System.setProperty("remote.hosts.port", String.valueOf(port));
    }
}
