/*
 * Holds shared constants: the server base address list and the default place name.
 */
package app.search;

public abstract class AppConstants {

    public static final String[] serverUrls = new String[]{"http://203.0.113.1"};
    public static String defaultPlace = "place_default";

}
