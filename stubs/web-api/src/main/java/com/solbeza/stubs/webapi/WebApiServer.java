package com.solbeza.stubs.webapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Stand-in for the stats and skins web API, on a loopback port. From its data folder it serves
 * GET /api/stats.php?name=N and /api/money.php?name=N as N.json, and GET /api/skins.php?name=N as
 * N.png; 404 when the folder has nothing for N. It prints each request.
 * Usage: --data DIR [--port PORT]
 */
public final class WebApiServer {
    private final HttpServer server;
    private final Path data;

    public WebApiServer(Path data, int port) throws IOException {
        this.data = data;
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/stats.php", exchange -> serve(exchange, ".json", "application/json"));
        server.createContext("/api/money.php", exchange -> serve(exchange, ".json", "application/json"));
        server.createContext("/api/skins.php", exchange -> serve(exchange, ".png", "image/png"));
    }

    public static void main(String[] args) throws IOException {
        Path data = null;
        int port = 8123;
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--data" -> data = Path.of(args[i + 1]);
                case "--port" -> port = Integer.parseInt(args[i + 1]);
                default -> throw new IllegalArgumentException("Unknown argument: " + args[i]);
            }
        }
        if (data == null || args.length % 2 != 0) {
            throw new IllegalArgumentException("Usage: --data DIR [--port PORT]");
        }
        WebApiServer server = new WebApiServer(data, port).start();
        System.out.println("[web-api] serving " + data + " on http://127.0.0.1:" + server.port());
    }

    public WebApiServer start() {
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange, String extension, String contentType) throws IOException {
        String name = nameParameter(exchange.getRequestURI().getRawQuery());
        // A player name is letters, digits and underscores; anything else names no file.
        Path file = name != null && name.matches("\\w+") ? data.resolve(name + extension) : null;
        byte[] body = file != null && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
        int status = body != null ? 200 : 404;
        System.out.println("[web-api] GET " + exchange.getRequestURI() + " -> " + status);
        if (body == null) {
            body = "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
            contentType = "application/json";
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String nameParameter(String query) {
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            if (pair.startsWith("name=")) {
                return URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}
