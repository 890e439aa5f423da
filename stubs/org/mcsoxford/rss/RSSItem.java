/*
 * Stand-in for the RSS item of the android-rss reader (org.mcsoxford.rss), which is not served: one RSS 2.0
 * <item> with the four fields NewsActivity shows or opens.
 */
package org.mcsoxford.rss;

public class RSSItem {
    private final String title;
    private final String link;
    private final String description;
    private final String pubDate;

    RSSItem(String title, String link, String description, String pubDate) {
        this.title = title;
        this.link = link;
        this.description = description;
        this.pubDate = pubDate;
    }

    public String getTitle() { return title; }

    public String getLink() { return link; }

    public String getDescription() { return description; }

    public String getPubDate() { return pubDate; }
}
