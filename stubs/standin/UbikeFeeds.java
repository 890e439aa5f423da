/*
 * Stand-in for the open data host of the ubike screen (opendata_taipei_ubike.MapMain): the YouBike
 * station feed of each city, /opendata/ubike/<city>.json, answered from stubs/data/ubike_stations.csv
 * (made-up stations) as {"retCode":1,"retVal":{"<sno>":{...}}} with only that city's stations, and
 * the Taipei car accident file, /opendata/accident/taipei.csv, from stubs/data/tp_car_accident.csv
 * (made-up records). An unknown city or path answers 404.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

public class UbikeFeeds implements HttpHandler {
    private final StandInServer server;

    public UbikeFeeds(StandInServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/opendata/accident/taipei.csv")) {
            StandInServer.send(exchange, 200, "text/csv; charset=utf-8", Files.readAllBytes(server.data("tp_car_accident.csv")));
            return;
        }
        if (path.startsWith("/opendata/ubike/") && path.endsWith(".json")) {
            String city = path.substring("/opendata/ubike/".length(), path.length() - ".json".length());
            List<String> lines = Files.readAllLines(server.data("ubike_stations.csv"), StandardCharsets.UTF_8);
            String[] names = lines.get(0).split(",");
            StringBuilder json = new StringBuilder("{\"retCode\":1,\"retVal\":{");
            int count = 0;
            for (String line : lines.subList(1, lines.size())) {
                String[] f = line.split(",", -1);
                if (!f[0].equals(city)) continue;
                json.append(count++ > 0 ? "," : "").append(quote(f[1])).append(":{");
                for (int i = 1; i < names.length; i++) {
                    json.append(i > 1 ? "," : "").append(quote(names[i])).append(':').append(quote(f[i]));
                }
                json.append('}');
            }
            if (count > 0) {
                StandInServer.send(exchange, 200, "application/json; charset=utf-8",
                        json.append("}}").toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        StandInServer.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
