/*
 * Builds and shows a dialog warning that a link will open in an external browser, with a positive
 * button wired to BrowserOpenListener plus an optional neutral exit button and an optional
 * negative button. The final fields are read later, when the user taps, by BrowserOpenListener and
 * OpenUrlCall.
 */
package app.resources;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

class BrowserWarningTask implements Runnable {

    final Activity activity;
    final String message;
    final boolean showExit;
    final String url;
    /**
     * When true, the positive button sends the URL through AppUtils.checkUrlThenRun instead of
     * launching it directly.
     */
    final boolean checkUrl;
    final boolean showNo;

    BrowserWarningTask(Activity activity, String message, boolean showExit, String urlLink, boolean checkUrl, boolean showNo) {
        this.activity = activity;
        this.message = message;
        this.showExit = showExit;
        this.url = urlLink;
        this.checkUrl = checkUrl;
        this.showNo = showNo;
    }

    @Override
    public void run() {
        try {
            // build alert dialog
            AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
            // Setting Dialog Title
            alertDialog.setTitle(activity.getString(StringResources.menu_external_browser));
            // Setting Dialog Message
            String warningText = "(" + activity.getString(StringResources.use_external_browser_warning) + ")";
            // The warning always appears in parentheses; with a message "Leave app?" the body is
            // "Leave app?", a blank line, then "(warning)".
            alertDialog.setMessage(message == null ? warningText : message + "\n\n" + warningText);
            // The neutral button both cancels the dialog and finishes the hosting activity.
            if (showExit) {
                // exit button
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, activity.getString(StringResources.menu_exit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        activity.finish();
                    }
                });
            }
            // open in browser button
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(StringResources.str_yes) + "," + activity.getString(StringResources.menu_external_browser),
                    new BrowserOpenListener(this));
            if (showNo) {
                // negative button
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getString(StringResources.str_no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
            }
            // Showing Alert Message
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            // If building or showing the dialog throws, the exception text is shown in a plain OK
            // dialog instead.
            AppUtils.showOkDialog(activity, "error: " + e.getLocalizedMessage());
        }
    }
}
