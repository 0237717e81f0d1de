/*
 * Stand-in for the app's update server: a JDK HttpServer on 127.0.0.1 that answers the version
 * check (GET .../getvForD.php) with its version name and the download (POST .../downForD.php,
 * form "download=app") with an APK body, or 404 while it has none. pointApi() sets data/API's URL
 * fields to it, so no run or test calls the addresses that the code names.
 */
package com.bradanix.jisaiclothesforfortis;

import com.bradanix.jisaiclothesforfortis.data.API;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public class StandInUpdateServer {
    private final HttpServer server;
    public volatile String versionName;
    public volatile byte[] apk;

    public StandInUpdateServer(String versionName, byte[] apk) throws IOException {
        this.versionName = versionName;
        this.apk = apk;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/getvForD.php", exchange -> reply(exchange, this.versionName.getBytes("UTF-8")));
        server.createContext("/downForD.php", exchange -> reply(exchange, this.apk));
        server.start();
    }

    private static void reply(HttpExchange exchange, byte[] body) throws IOException {
        exchange.getRequestBody().readAllBytes();
        if (body == null) {
            body = "Not Found".getBytes("UTF-8");
            exchange.sendResponseHeaders(404, body.length);
        } else {
            exchange.sendResponseHeaders(200, body.length);
        }
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
    }

    /** Points both of the app's update servers (Datas.upNetwork 1 and 2) at this one. */
    public void pointApi() {
        API.getSreviceAPPversion1 = url("getvForD.php");
        API.getSreviceAPPversion2 = url("getvForD.php");
        API.download1 = url("downForD.php");
        API.download2 = url("downForD.php");
        API.getInfo = url("getInfoForDAAA.php");
        API.downloadApp = url("downForDAAA.php");
    }

    public void stop() {
        server.stop(0);
    }
}
