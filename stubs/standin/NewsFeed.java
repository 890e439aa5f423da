/*
 * Stand-in for the Google News RSS search feed (news.google.*: /news/rss/explore/section/q/<q>/<q>?...&num=N), the
 * host app.news.NewsFeedTask loads. Answers RSS 2.0 made from stubs/data/news.tsv, keeping only the items whose
 * title or description holds every word of the query (case-insensitive), newest first, at most num items.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NewsFeed implements HttpHandler {
    private final StandInServer server;

    public NewsFeed(StandInServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        // path: /news/rss/explore/section/q/<q>/<q>; '+' in <q> stands for a space
        String[] parts = exchange.getRequestURI().getRawPath().split("/");
        String query = parts.length > 6 ? StandInServer.decode(parts[6]).toLowerCase(Locale.ROOT).trim() : "";
        if (query.isEmpty()) {
            StandInServer.send(exchange, 404, "text/plain", "no query".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> params = StandInServer.query(exchange);
        int num = params.containsKey("num") ? Integer.parseInt(params.get("num")) : 30;

        List<String[]> items = new ArrayList<>();
        for (String line : Files.readAllLines(server.data("news.tsv"), StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            if (line.startsWith("#") || f.length < 4) continue;
            String text = (f[1] + " " + f[3]).toLowerCase(Locale.ROOT);
            boolean match = true;
            for (String word : query.split("\\s+")) match &= text.contains(word);
            if (match) items.add(f);
        }
        if ("newest".equals(params.get("sort"))) {
            items.sort(Comparator.comparing((String[] f) -> ZonedDateTime.parse(f[0], DateTimeFormatter.RFC_1123_DATE_TIME)).reversed());
        }

        StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>")
                .append("<title>").append(xml(query)).append("</title><link>https://news.example.com/</link><description>stand-in news</description>\n");
        for (String[] f : items.subList(0, Math.min(num, items.size()))) {
            // Items carry only title, link, description and pubDate; Google News items also carry
            // guid and source elements.
            rss.append("<item><title>").append(xml(f[1])).append("</title><link>").append(xml(f[2]))
                    .append("</link><description>").append(xml(f[3])).append("</description><pubDate>").append(xml(f[0]))
                    .append("</pubDate></item>\n");
        }
        rss.append("</channel></rss>\n");
        StandInServer.send(exchange, 200, "application/rss+xml; charset=UTF-8", rss.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
