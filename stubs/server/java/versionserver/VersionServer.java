/*
 * Stand-in for the game's version server, which cannot be had here (see README). It serves the
 * files of a folder over HTTP, for GET and POST alike: the request path names the file, so the
 * version answer is a JSON file that a user can edit and the update is a file beside it.
 *
 *   java stubs/server/java/versionserver/VersionServer.java 127.0.0.2 80 stubs/server/www
 */
package versionserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VersionServer {

    /** Each request as "METHOD /path" or "METHOD /path?query", in the order they came. */
    public final List<String> requests = new CopyOnWriteArrayList<String>();
    private final HttpServer mServer;

    public VersionServer(String address, int port, final File folder) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(address, port), 0);
        mServer.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            File file = new File(folder, path);
            boolean found = file.isFile();
            byte[] body = found ? Files.readAllBytes(file.toPath()) : "not found".getBytes("UTF-8");
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new VersionServer(args[0], Integer.parseInt(args[1]), new File(args[2]));
        System.out.println("serving " + args[2] + " on " + args[0] + ":" + args[1]);
    }
}
