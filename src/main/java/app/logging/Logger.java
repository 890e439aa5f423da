/*
 * Declares tagged debug and info logging calls that each return an int.
 */
package app.logging;

public interface Logger {
    int debug(String tag, String msg);
    int info(String tag, String msg);
}
