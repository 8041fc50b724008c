// Stand-in for the remote-config server (the maker's, not to be had): serves one config file on 127.0.0.1.
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Answers every GET of /config with the config it was given. Start it with
 * {@code java -cp target/test-classes standin.ConfigServer config.json [port]}; it prints its URL,
 * which the app's "config_url" setting takes.
 */
public class ConfigServer {
    private final HttpServer server;
    private volatile String config;

    public ConfigServer(String config, int port) throws IOException {
        this.config = config;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/config", exchange -> {
            byte[] body = this.config.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/config";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        String config = new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8);
        ConfigServer server = new ConfigServer(config, args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println(server.url());
    }
}
