/*
 * Holds the shared string "news" in a mutable public static field.
 */
package app.resources;

public abstract class NewsConstants {
    public static String newsType= "news";
}
