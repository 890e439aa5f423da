/*
 * Implements the logging interface by passing each debug and info call to Android's Log and
 * returning its result.
 */
package app.logging;

import android.util.Log;

public class AndroidLogger implements Logger {
    @Override
    public int debug(String tag, String msg) {
        return Log.d(tag,msg);
    }
    @Override
    public int info(String tag, String msg) {
        return  Log.i(tag,msg);
    }
}
