/*
 * Stand-in for the CWA open-data image host (cwaopendata.s3.ap-northeast-1.amazonaws.com): the weather
 * observation images /Observation/<file>.jpg that the start screen's t1..t5 items open. Each file is a small
 * made-up placeholder picture in stubs/data/cwa; a name that is not there gets 404, as the host does.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class CwaImages implements HttpHandler {
    private final StandInServer server;

    public CwaImages(StandInServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/Observation/".length());
        Path file = server.data("cwa").resolve(name);
        if (!name.matches("[A-Za-z0-9-]+\\.jpg") || !Files.isRegularFile(file)) {
            // S3 sends an XML error document with the code NoSuchKey; this sends the bare word as
            // plain text.
            StandInServer.send(exchange, 404, "text/plain", "NoSuchKey".getBytes());
            return;
        }
        StandInServer.send(exchange, 200, "image/jpeg", Files.readAllBytes(file));
    }
}
