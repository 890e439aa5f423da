/*
 * Stand-in for the RSS reader of the android-rss library (org.mcsoxford.rss) in the modified form the app calls,
 * which no served package has: load(Handler, url, mode) fetches the feed over HTTP, parses its RSS 2.0 items and
 * hands them to the handler as one FEED_LOADED message (obj = ArrayList of RSSItem, arg1 = mode). Any failure
 * (connection, HTTP status, XML) is thrown to the caller. close() drops the connection.
 */
package org.mcsoxford.rss;

import android.os.Handler;
import android.os.Message;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

public class RSSReader {
    /** Message what of a loaded feed. */
    public static final int FEED_LOADED = 1;

    private HttpURLConnection connection;

    public void load(Handler handler, String url, int mode) throws Exception {
        // Non-ASCII query text (e.g. Chinese keywords) is sent percent-encoded as UTF-8.
        connection = (HttpURLConnection) new URL(new URI(url).toASCIIString()).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        int status = connection.getResponseCode();
        if (status != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + status);
        }
        ArrayList<RSSItem> items = new ArrayList<>();
        try (InputStream in = connection.getInputStream()) {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            NodeList nodes = doc.getElementsByTagName("item");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element item = (Element) nodes.item(i);
                items.add(new RSSItem(text(item, "title"), text(item, "link"), text(item, "description"), text(item, "pubDate")));
            }
        }
        if (handler != null) {
            Message message = handler.obtainMessage(FEED_LOADED, mode, 0, items);
            handler.sendMessage(message);
        }
    }

    public void close() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }

    private static String text(Element item, String tag) {
        NodeList list = item.getElementsByTagName(tag);
        return list.getLength() == 0 ? null : list.item(0).getTextContent().trim();
    }
}
