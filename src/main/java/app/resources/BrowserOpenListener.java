/*
 * Opens the URL of its BrowserWarningTask in an external viewing activity when the dialog's
 * positive button is tapped, either directly or through AppUtils.checkUrlThenRun with an
 * OpenUrlCall.
 */
package app.resources;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class BrowserOpenListener implements DialogInterface.OnClickListener {

    final BrowserWarningTask task;

    BrowserOpenListener(BrowserWarningTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // Does nothing once the activity is gone or closing, so no new screen is launched from
            // it.
            if (task.activity == null || task.activity.isFinishing()) {
                return;
            }
            // A URL of three characters or fewer, such as "abc", is ignored.
            if (task.url == null || task.url.length() <= 3) {
                return;
            }
            if (task.checkUrl) {
                AppUtils.checkUrlThenRun(task.activity, task.url, new OpenUrlCall(this));
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(task.url));
                task.activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
