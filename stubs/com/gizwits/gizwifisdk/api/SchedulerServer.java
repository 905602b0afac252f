/*
 * Stand-in for the vendor cloud's scheduler HTTP API (/app/devices/{did}/scheduler), part of the
 * GizWifiSDK cloud stand-in. It listens on 127.0.0.1 at the port named by the system property
 * http.proxyPort: with http.proxyHost=127.0.0.1 the JVM sends the app's requests for the cloud
 * host here as proxy requests (absolute URIs). It keeps each device's schedulers in the cloud and
 * answers only requests whose X-Gizwits-User-token the cloud issued.
 */
package com.gizwits.gizwifisdk.api;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class SchedulerServer {
    private static final String[] FIELDS = {"time", "repeat", "enabled", "attrs"};
    private static HttpServer server;

    private SchedulerServer() {
    }

    static synchronized void start() {
        final String port = System.getProperty("http.proxyPort");
        if (server != null || port == null) {
            return;
        }
        // Created on a daemon thread so that the server's own thread is a daemon and lets the JVM end.
        Thread starter = new Thread(() -> {
            try {
                // Answers leave at once (TCP_NODELAY); otherwise each waits ~40 ms for the client's
                // delayed ACK and a Flam save (168 POSTs) takes seconds.
                System.setProperty("sun.net.httpserver.nodelay", "true");
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(port)), 0);
                server.createContext("/", SchedulerServer::handle);
                server.start();
            } catch (IOException e) {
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
