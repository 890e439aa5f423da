/*
 * Callable given to AppUtils.checkUrlThenRun; it opens the listener's task URL in a viewing
 * activity and returns null.
 */
package app.resources;

import android.content.Intent;
import android.net.Uri;

import java.util.concurrent.Callable;

class OpenUrlCall implements Callable {

    final BrowserOpenListener listener;

    OpenUrlCall(BrowserOpenListener listener) {
        this.listener = listener;
    }

    @Override
    public Object call() {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(listener.task.url));
        listener.task.activity.startActivity(i);
        return null;
    }
}
