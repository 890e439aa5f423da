/*
 * Stand-in for the Google Places Web Service (maps.googleapis.com) of the place tab (app.places
 * PlaceSearcher, app.imageloader.ImageLoader), answered from made-up places in stubs/data/places.txt
 * (with their reviews in place_reviews.txt and photos in place_photos/<reference>.png):
 * - /maps/api/place/nearbysearch/json?location=lat,lng&radius=m&types=t: the places of that type
 *   within that many metres of the location, in file order, as {"results":[...],"status":"OK"}
 *   ("ZERO_RESULTS" with an empty list when none fits; "INVALID_REQUEST" without location or type);
 * - /maps/api/place/details/json?place_id=id: {"result":{...},"status":"OK"}, or "NOT_FOUND" with no
 *   result for an unknown id;
 * - /maps/api/place/photo?photoreference=ref: the image file of that reference, or 404.
 * The key and language parameters are accepted as sent.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class GooglePlaces implements HttpHandler {
    private static final String PLACE = "/maps/api/place/";
    private final StandInServer server;

    public GooglePlaces(StandInServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = StandInServer.query(exchange);
        if (path.equals(PLACE + "nearbysearch/json")) {
            json(exchange, nearby(q));
        } else if (path.equals(PLACE + "details/json")) {
            // Without place_id this answers NOT_FOUND, where the Places API answers
            // INVALID_REQUEST.
            json(exchange, details(q.get("place_id")));
        } else if (path.equals(PLACE + "photo") && q.getOrDefault("photoreference", "").matches("[A-Za-z0-9_-]+")) {
            Path file = server.data("place_photos/" + q.get("photoreference") + ".png");
            if (Files.exists(file)) {
                // Sent directly, ignoring maxwidth and maxheight; the Places API requires one of
                // them and redirects to the image.
                StandInServer.send(exchange, 200, "image/png", Files.readAllBytes(file));
            } else {
                StandInServer.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } else {
            StandInServer.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private String nearby(Map<String, String> q) throws IOException {
        String type = q.getOrDefault("types", q.get("type"));
        String[] location = q.getOrDefault("location", "").split(",");
        if (type == null || type.isEmpty() || location.length != 2) {
            return "{\"results\":[],\"status\":\"INVALID_REQUEST\"}";
        }
        // Non-numeric location parts throw NumberFormatException rather than giving
        // INVALID_REQUEST as the Places API does.
        double lat = Double.parseDouble(location[0].trim());
        double lng = Double.parseDouble(location[1].trim());
        // Defaults to 1500 with no upper cap; the Places API needs a radius unless rankby=distance
        // and allows at most 50000 metres.
        double radius = Double.parseDouble(q.getOrDefault("radius", "1500"));
        StringBuilder results = new StringBuilder();
        // All matches go in one page, in file order; the Places API ranks by prominence, caps a
        // page at 20 and adds a next_page_token.
        for (String[] p : rows("places.txt")) {
            if (!Arrays.asList(p[2].split(";")).contains(type)) continue;
            if (metres(lat, lng, Double.parseDouble(p[4]), Double.parseDouble(p[5])) > radius) continue;
            results.append(results.length() > 0 ? "," : "")
                    .append("{\"geometry\":{\"location\":").append(latLng(p)).append("},")
                    .append("\"icon\":").append(quote("https://maps.gstatic.com/mapfiles/place_api/icons/generic_business-71.png")).append(',')
                    .append("\"name\":").append(quote(p[3])).append(',')
                    .append("\"place_id\":").append(quote(p[0])).append(',')
                    .append(p[7].isEmpty() ? "" : "\"rating\":" + p[7] + ",")
                    .append("\"reference\":").append(quote(p[1])).append(',')
                    .append("\"types\":").append(list(p[2])).append(',')
                    .append("\"vicinity\":").append(quote(p[6])).append('}');
        }
        return "{\"results\":[" + results + "],\"status\":\"" + (results.length() > 0 ? "OK" : "ZERO_RESULTS") + "\"}";
    }

    private String details(String placeId) throws IOException {
        for (String[] p : rows("places.txt")) {
            if (!p[0].equals(placeId)) continue;
            StringBuilder r = new StringBuilder("{");
            r.append("\"formatted_address\":").append(quote(p[9])).append(',');
            if (!p[8].isEmpty()) r.append("\"formatted_phone_number\":").append(quote(p[8])).append(',');
            r.append("\"geometry\":{\"location\":").append(latLng(p)).append("},");
            r.append("\"name\":").append(quote(p[3])).append(',');
            if (!p[10].isEmpty()) r.append("\"opening_hours\":{\"weekday_text\":").append(list(p[10])).append("},");
            if (!p[11].isEmpty()) {
                StringBuilder photos = new StringBuilder();
                for (String ref : p[11].split(";")) {
                    // Every photo reports 64 by 48 whatever its file's size; the Places API gives
                    // each photo's real size.
                    photos.append(photos.length() > 0 ? "," : "").append("{\"height\":48,\"photo_reference\":").append(quote(ref)).append(",\"width\":64}");
                }
                r.append("\"photos\":[").append(photos).append("],");
            }
            r.append("\"place_id\":").append(quote(p[0])).append(',');
            if (!p[7].isEmpty()) r.append("\"rating\":").append(p[7]).append(',');
            StringBuilder reviews = new StringBuilder();
            // Every review row for the place is listed; Place Details returns at most five.
            for (String[] v : rows("place_reviews.txt")) {
                if (!v[0].equals(placeId)) continue;
                reviews.append(reviews.length() > 0 ? "," : "")
                        .append("{\"author_name\":").append(quote(v[1]))
                        .append(",\"rating\":").append(v[2])
                        .append(",\"text\":").append(quote(v[4]))
                        .append(",\"time\":").append(v[3]).append('}');
            }
            if (reviews.length() > 0) r.append("\"reviews\":[").append(reviews).append("],");
            r.append("\"types\":").append(list(p[2])).append(',');
            r.append("\"vicinity\":").append(quote(p[6])).append('}');
            return "{\"html_attributions\":[],\"result\":" + r + ",\"status\":\"OK\"}";
        }
        return "{\"html_attributions\":[],\"status\":\"NOT_FOUND\"}";
    }

    /** Data rows split at '|', without the header line. */
    private List<String[]> rows(String name) throws IOException {
        List<String> lines = Files.readAllLines(server.data(name), StandardCharsets.UTF_8);
        List<String[]> rows = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            if (!line.trim().isEmpty()) rows.add(line.split("\\|", -1));
        }
        return rows;
    }

    private static String latLng(String[] p) {
        return "{\"lat\":" + Double.parseDouble(p[4]) + ",\"lng\":" + Double.parseDouble(p[5]) + "}";
    }

    private static String list(String items) {
        StringBuilder s = new StringBuilder("[");
        for (String item : items.split(";")) s.append(s.length() > 1 ? "," : "").append(quote(item));
        return s.append(']').toString();
    }

    /** Great-circle distance in metres. */
    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static void json(HttpExchange exchange, String body) throws IOException {
        StandInServer.send(exchange, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
