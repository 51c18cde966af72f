// Stand-in for the VPN list server (https://api.example/app/data/<VIP code>), which can't be had here.
// Run it from the project's root: java stubs/VpnListServer.java [port]. On GET /app/data/<code> it
// answers from stubs/vpnlist.txt: an accepted VIP code gets "VIP" and every server, any other code
// "Free" and the level-1 servers only.
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

public class VpnListServer {
    static final String PATH = "/app/data/";

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, exchange -> {
            byte[] body = answer(exchange.getRequestURI().getPath().substring(PATH.length()))
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** The answer for this VIP code, from the data file's lines: "ca", "vip" and "server" ones. */
    static String answer(String code) throws IOException {
        List<String[]> lines = new ArrayList<>();
        for (String line : Files.readAllLines(Path.of("stubs", "vpnlist.txt"))) {
            if (!line.isBlank() && !line.startsWith("#")) {
                lines.add(line.trim().split("\\s+"));
            }
        }
        boolean vip = lines.stream().anyMatch(l -> l[0].equals("vip") && l[1].equals(code));
        String ca = "";
        StringJoiner vpns = new StringJoiner(",");
        for (String[] l : lines) {
            if (l[0].equals("ca")) {
                ca = l[1];
            } else if (l[0].equals("server") && (vip || l[4].equals("1"))) {
                vpns.add(String.format("{\"countryShort\":\"%s\",\"now\":%s,\"max\":%s,\"level\":%s}", l[1], l[2], l[3], l[4]));
            }
        }
        return String.format("{\"copyright\":\"VPN list stub\",\"info\":\"%s\",\"ca\":\"%s\",\"vpns\":[%s]}",
                vip ? "VIP" : "Free", ca, vpns);
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("VPN list stub at http://127.0.0.1:" + server.getAddress().getPort() + PATH);
    }
}
