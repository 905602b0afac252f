/*
 * Stand-in for the vendor cloud's scheduler HTTPS API (https://euapi.gizwits.com/app/devices/{did}/scheduler),
 * part of the GizWifiSDK cloud stand-in. It listens on 127.0.0.1 at the port named by the system property
 * https.proxyPort: with https.proxyHost=127.0.0.1 the JVM asks it to CONNECT to euapi.gizwits.com:443, and it
 * pipes that tunnel to an HTTPS server on a free 127.0.0.1 port whose certificate for euapi.gizwits.com is
 * the PKCS12 key store named by the system property cloud.keystore (the client trusts it through
 * javax.net.ssl.trustStore). Any other proxy request, a plain HTTP one among them, is refused. It keeps each
 * device's schedulers in the cloud and answers only requests whose X-Gizwits-User-token the cloud issued.
 */
package com.gizwits.gizwifisdk.api;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

final class SchedulerServer {
    private static final String[] FIELDS = {"time", "repeat", "enabled", "attrs"};
    private static final char[] PASSWORD = "heatzy".toCharArray(); // android-prep.sh makes the key store with it
    private static HttpsServer server;

    private SchedulerServer() {
    }

    static synchronized void start() {
        final String port = System.getProperty("https.proxyPort");
        final String keystore = System.getProperty("cloud.keystore");
        if (server != null || port == null || keystore == null) {
            return;
        }
        // Created on a daemon thread so that the servers' own threads are daemons and let the JVM end.
        Thread starter = new Thread(() -> {
            try {
                // Answers leave at once (TCP_NODELAY); otherwise each waits ~40 ms for the client's
                // delayed ACK and a Flam save (168 POSTs) takes seconds.
                System.setProperty("sun.net.httpserver.nodelay", "true");
                KeyStore keys = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(keystore)) {
                    keys.load(in, PASSWORD);
                }
                KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keyManagers.init(keys, PASSWORD);
                SSLContext tls = SSLContext.getInstance("TLS");
                tls.init(keyManagers.getKeyManagers(), null, null);
                server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                server.setHttpsConfigurator(new HttpsConfigurator(tls));
                server.createContext("/", SchedulerServer::handle);
                server.start();
                final int httpsPort = server.getAddress().getPort();
                ServerSocket proxy = new ServerSocket(Integer.parseInt(port), 50, InetAddress.getByName("127.0.0.1"));
                new Thread(() -> accept(proxy, httpsPort)).start();
            } catch (IOException | GeneralSecurityException e) {
                Log.e("SchedulerServer", "not started: " + e);
            }
        });
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void accept(ServerSocket proxy, int httpsPort) {
        try {
            while (true) {
                Socket client = proxy.accept();
                new Thread(() -> tunnel(client, httpsPort)).start();
            }
        } catch (IOException e) {
            Log.e("SchedulerServer", "proxy stopped: " + e);
        }
    }

    /** Answers a client's CONNECT to the cloud host, then pipes the bytes both ways to the HTTPS server. */
    private static void tunnel(Socket client, int httpsPort) {
        try (Socket from = client; Socket to = new Socket("127.0.0.1", httpsPort)) {
            from.setTcpNoDelay(true);
            to.setTcpNoDelay(true);
            InputStream in = from.getInputStream();
            OutputStream out = from.getOutputStream();
            StringBuilder head = new StringBuilder(); // read byte by byte: nothing past the blank line is taken
            while (head.indexOf("\r\n\r\n") < 0) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                head.append((char) b);
            }
            if (!head.toString().startsWith("CONNECT euapi.gizwits.com:443 ")) {
                out.write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                        .getBytes(StandardCharsets.US_ASCII));
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread up = new Thread(() -> {
                try {
                    pipe(in, to.getOutputStream());
                    to.shutdownOutput();
                } catch (IOException e) { // the tunnel is closed
                }
            });
            up.start();
            pipe(to.getInputStream(), out);
        } catch (IOException e) { // either end closed the tunnel
        }
    }

    private static void pipe(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[16384];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
            out.flush();
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        GizWifiSDK cloud = GizWifiSDK.sharedInstance();
        String[] path = exchange.getRequestURI().getPath().split("/"); // "", app, devices, did, scheduler[, id]
        String method = exchange.getRequestMethod();
        if (path.length < 5 || path.length > 6 || !path[1].equals("app") || !path[2].equals("devices")
                || !path[4].equals("scheduler")) {
            reply(exchange, 404, "{\"error_message\":\"not found\"}");
            return;
        }
        if (!cloud.isToken(exchange.getRequestHeaders().getFirst("X-Gizwits-User-token"))) {
            reply(exchange, 401, "{\"error_message\":\"token invalid\"}");
            return;
        }
        String did = path[3];
        String id = path.length == 6 ? path[5] : null;
        try {
            synchronized (cloud.schedulers) {
                List<JsonObject> list = cloud.schedulers.get(did);
                if (list == null) {
                    list = new ArrayList<>();
                    cloud.schedulers.put(did, list);
                }
                JsonObject item = null;
                for (JsonObject each : list) {
                    if (each.get("id").getAsString().equals(id)) {
                        item = each;
                    }
                }
                if (id == null && method.equals("GET")) {
                    int limit = list.size();
                    int skip = 0;
                    String query = exchange.getRequestURI().getRawQuery();
                    for (String pair : query == null ? new String[0] : query.split("&")) {
                        String[] kv = pair.split("=", 2);
                        if (kv[0].equals("limit")) {
                            limit = Integer.parseInt(kv[1]);
                        } else if (kv[0].equals("skip")) {
                            skip = Integer.parseInt(kv[1]);
                        }
                    }
                    JsonArray page = new JsonArray();
                    for (int i = skip; i < list.size() && i < skip + limit; i++) {
                        page.add(list.get(i));
                    }
                    reply(exchange, 200, page.toString());
                } else if (id == null && method.equals("POST")) {
                    item = new JsonObject();
                    item.addProperty("id", String.valueOf(++cloud.schedulerCount));
                    item.addProperty("did", did);
                    copyFields(exchange, item);
                    list.add(item);
                    reply(exchange, 200, "{\"id\":\"" + item.get("id").getAsString() + "\"}");
                } else if (item != null && method.equals("PUT")) {
                    copyFields(exchange, item);
                    reply(exchange, 200, "{\"id\":\"" + id + "\"}");
                } else if (item != null && method.equals("DELETE")) {
                    list.remove(item);
                    reply(exchange, 200, "{}");
                } else {
                    reply(exchange, 404, "{\"error_message\":\"scheduler not found\"}");
                }
            }
        } catch (RuntimeException e) { // a body or query that does not parse
            reply(exchange, 400, "{\"error_message\":\"" + e.getClass().getSimpleName() + "\"}");
        }
    }

    /** Takes time, repeat, enabled and attrs from the request's JSON body. */
    private static void copyFields(HttpExchange exchange, JsonObject item) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        JsonObject body = JsonParser.parseString(new String(bytes.toByteArray(), StandardCharsets.UTF_8))
                .getAsJsonObject();
        for (String field : FIELDS) {
            if (body.has(field)) {
                item.add(field, body.get(field));
            }
        }
    }

    private static void reply(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
