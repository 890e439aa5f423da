/*
 * Holds one process-wide logger, set to the Android implementation when the class loads.
 */
package app.logging;

public abstract class LogProvider {
    private static Logger logger;

    static {
        // default to android logger
        logger = new AndroidLogger();
    }

    public static Logger getLogger() {
        return logger;
    }
}
