/*
 * Stand-in for media.taiwan.net.tw, the tourism open-data host the radar screens download from:
 * GET /XMLReleaseALL_public/<name>.json (scenic_spot_C_f, restaurant_C_f, activity_C_f) answers the
 * file of that name from stubs/data/radar (made-up records in the host's {"XML_Head":{"Infos":{"Info":[...]}}}
 * shape); any other name or method is 404.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

class RadarFeeds implements HttpHandler {
    private final StandInServer server;

    RadarFeeds(StandInServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/XMLReleaseALL_public/".length());
        Path file = server.data("radar").resolve(name);
        if (!"GET".equals(exchange.getRequestMethod()) || !name.matches("[A-Za-z_]+\\.json")
                || !Files.isRegularFile(file)) {
            StandInServer.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        StandInServer.send(exchange, 200, "application/json; charset=utf-8", Files.readAllBytes(file));
    }
}
