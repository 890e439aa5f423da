/*
 * Gathers Android helpers used across screens: date checks against the local calendar, URL
 * rewriting and reachability checks, one private SharedPreferences file for the language and other
 * settings, and dialogs, toasts and snackbars. Each UI helper first checks that the activity is
 * neither null nor finishing, then posts its work with runOnUiThread, so most of them can be
 * called from background threads. checkUrlThenRun relies on this because it raises its dialogs
 * from a worker thread. Link opening checks connectivity and then posts a BrowserWarningTask. The
 * instance methods read gzip assets and build the error-report intent and the about dialog around
 * getAppVersion.
 */
package app.resources;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.util.Linkify;
import android.util.Xml;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.zip.GZIPInputStream;

/**
 * Static helpers for dates, preferences, connectivity and dialogs. The asset, version, error
 * report and about methods are instance methods and need an AppUtils object.
 */
public class AppUtils {

    /**
     * Returns true only when the current time is after date plus expiredDays. A null, blank or
     * short date, a negative day count, or an unparsable date all count as not expired.
     */
    public static boolean isDateExpired(String date, int expiredDays) {

        // A new formatter on every call means no SimpleDateFormat instance, which is not
        // thread-safe, is shared between threads.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        // Dates of five characters or fewer are rejected without parsing. A full yyyy-MM-dd value
        // is ten characters.
        if (date != null && !date.trim().isEmpty() && date.length() > 5) {
            if (expiredDays < 0) {
                return false;
            }
            // The formatter is lenient by default, so an out-of-range month or day rolls into the
            // next month or year instead of failing. parse(String) reads only a leading date, so
            // text after a valid yyyy-MM-dd is ignored.
            try {
                // parse to date object to add expired dates
                Date start = dateFormat.parse(date.trim());
                Calendar c = Calendar.getInstance();
                c.setTime(start);
                // The parsed date is local midnight. For example, day 1 plus 30 days gives an end
                // of day 31 at 00:00, and Calendar rolls the month when needed.
                c.add(Calendar.DATE, expiredDays);

                Calendar today = Calendar.getInstance();
                Date end = c.getTime();
                Date now = today.getTime();
                // Because end is midnight, the date is already expired during the final day
                // itself. With expiredDays 0, a date expires on its own day.
                boolean out = now.after(end);
                if (!out) {
                    return false;
                }
                return out;
            } catch (ParseException e) {
                // A parse failure falls through to false.
                e.printStackTrace();
            }
        }
        return false;
    }

    // check url before running the callable

    public static void checkUrlThenRun(final Activity activity, final String urlLink, final Callable callable) {

        // A blank URL does nothing at all: no dialog and no callable. A null urlLink throws
        // NullPointerException here.
        if (urlLink.trim().isEmpty()) {
            return;
        }

        // Being offline is reported before any thread is started.
        if (!isNetworkConnected(activity)) {
            showOkDialog(activity, activity.getString(StringResources.no_internet_connection));
            return;
        }

        // Network I/O is not allowed on the main thread, so the request runs on a new thread. The
        // callable also runs on this background thread and must not touch views directly.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    // Text without a known protocol makes new URL throw MalformedURLException, and
                    // the catch below reports it like any other failure.
                    URL u = new URL(urlLink);
                    // The cast to HttpURLConnection fails for protocols other than http and https,
                    // and the resulting ClassCastException also ends in the error dialog.
                    HttpURLConnection huc = (HttpURLConnection) u.openConnection();
                    int resp;
                    // Only the code is needed, so the connection is released right after it.
                    try {
                        resp = huc.getResponseCode();
                    } finally {
                        huc.disconnect();
                    }
                    // Only 2xx and 3xx codes count as reachable. Any other code is shown in a
                    // dialog and the callable is skipped.
                    if (resp < 200 || resp >= 400) {
                        // For example, a 404 shows "fail: 404", while a 301 counts as reachable
                        // and the callable runs.
                        showOkDialog(activity, "fail: " + resp);
                        return;
                    }
                    // The callable's return value is discarded. Anything it throws is caught below
                    // and shown as an error dialog.
                    callable.call();
                } catch (Exception e) {
                    e.printStackTrace();
                    // showOkDialog posts to the UI thread, which is why it can be called from this
                    // worker thread.
                    showOkDialog(activity, "error: " + e.getLocalizedMessage());
                }
            }
        };
        thread.start();
    }

    public static String toHttps(String url) {
        if (url == null || url.trim().isEmpty()) {
            return null;
        } else if (url.toLowerCase().startsWith("http:")) {
            // change to https
            return "https:" + url.substring("http:".length());
        } else {
            return url;
        }
    }

    /**
     * fileName is a filesystem path, not an asset name.
     */
    public static boolean fileExists(String fileName) {
        // A relative path resolves against the process's working directory, and exists() is also
        // true for a directory.
        java.io.File file = new java.io.File(fileName);
        if (file.exists()) {
            return true;
        }
        return false;
    }

// general utility for connectivity, preferences etc.

    public static String getTodayDate() {
        // Produces the same yyyy-MM-dd form that isDateExpired parses, using the device's default
        // time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return dateFormat.format(new Date());
    }

    /**
     * The one place that reads the setting "app.server" (a system property such as http://127.0.0.1:8080):
     * when it is set, the url keeps its path and query and goes to that server; unset, the url is unchanged.
     */
    public static String hostUrl(String url) {
        String server = System.getProperty("app.server");
        int host = url == null ? -1 : url.indexOf("://");
        // A null url gives host -1 and is returned as is, and so is any text without "://".
        if (server == null || server.isEmpty() || host < 0) return url;
        int path = url.indexOf('/', host + 3);
        return server + (path < 0 ? "/" : url.substring(path));
    }

    /**
     * Returns true if any network reports CONNECTED. A null ConnectivityManager counts as offline.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // Reading network info needs the ACCESS_NETWORK_STATE permission. The loop stops at
            // the first network in CONNECTED state, so networks that are only connecting or
            // suspended count as offline.
            for (NetworkInfo info : connectivityManager.getAllNetworkInfo()) {
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns 1 when nothing is stored, and -1 for a null activity.
     */
    public static int getLanguageIndex(final Activity activity) {
        // The key "language_index" is shared with setLanguageIndex, so the two must keep the same
        // spelling.
        return AppUtils.getPrefInt(activity, "language_index", 1);
    }

    /**
     * All preference helpers share one private preferences file. A null activity returns "" rather
     * than strDefault.
     */
    public static String getPrefString(Activity activity, String key, String strDefault) {
        if (activity == null) {
            return "";
        }
        // MODE_PRIVATE keeps the file readable only by this app. The file name is repeated in
        // every preference helper, so changing it in just one of them splits the settings.
        SharedPreferences settings = activity.getSharedPreferences("pref_TaiwanPlayMap", Context.MODE_PRIVATE);
        // If the key already holds a value of another type, getString throws ClassCastException.
        return settings.getString(key, strDefault);
    }

    /**
     * A null activity returns -1, not defaultValue.
     */
    public static int getPrefInt(Activity activity, String key, int defaultValue) {
        if (activity == null) {
            return -1;
        }
        SharedPreferences preferences = activity.getSharedPreferences("pref_TaiwanPlayMap", Context.MODE_PRIVATE);
        // As with strings, a key holding a non-int value makes getInt throw ClassCastException.
        return preferences.getInt(key, defaultValue);
    }

    public static void setLanguageIndex(Activity activity, int i) {
        // Goes through setPrefInt, so the write is synchronous and a null activity is ignored.
        setPrefInt(activity, "language_index", i);
    }

    public static void setPrefInt(Activity activity, String key, int value) {
        if (activity == null) {
            return;
        }
        SharedPreferences settings = activity.getSharedPreferences("pref_TaiwanPlayMap", Context.MODE_PRIVATE);
        if (settings == null) {
            return;
        }
        SharedPreferences.Editor edit = settings.edit();
        edit.putInt(key, value);
        // commit() writes synchronously, so the value can be read back immediately, but it blocks
        // the calling thread.
        edit.commit();
    }

    public static void setPrefString(Activity activity, String key, String strValue) {
        if (activity == null) {
            return;
        }
        // The value is read back by getPrefString from the same file. A null strValue is treated
        // by SharedPreferences like removing the key.
        SharedPreferences settings = activity.getSharedPreferences("pref_TaiwanPlayMap", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(key, strValue);
        edit.commit();
    }

// display dialog and message

    public static void showMessageDialog(Activity activity, boolean showOKButton, boolean exit, final String message) {
        // Never asks for the back label, so when exit is true the positive button shows the exit
        // text.
        showMessageDialogWithOptions(activity, showOKButton, exit, false, message);
    }

    /**
     * Can be called from any thread because the dialog is built on the UI thread. The OK button
     * only dismisses the dialog. The exit or back button finishes the activity, and back chooses
     * which label it shows.
     */
    public static void showMessageDialogWithOptions(final Activity activity, final boolean showOKButton, final boolean exit, final boolean back, final String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again because the activity can start finishing between posting and
                // running.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(message);
                // add button to dialog
                if (showOKButton) {
                    builder.setNegativeButton(StringResources.str_ok, null);
                }
                if (exit || back) {
                    // When both exit and back are true, back decides the label; either way, a
                    // click finishes the activity.
                    builder.setPositiveButton((back ? StringResources.str_back : StringResources.menu_exit), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // The activity may already be finishing by the time the button is
                            // tapped, so finish is called only while it is still running.
                            if (activity != null && !activity.isFinishing()) {
                                activity.finish();
                            }
                        }
                    });
                }
                // show dialog
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });
    }

    public static void showOkDialog(Activity activity, String message) {
        // Passes a null title, so the dialog has only the message and an OK button.
        showTitledDialog(activity, null, message);
    }

    /**
     * The dialog is built on the UI thread. A null or empty title leaves the dialog untitled.
     */
    public static void showTitledDialog(final Activity activity, final String title, final String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                if (title != null && !title.isEmpty()) {
                    // Only the title is trimmed; the message is shown exactly as given.
                    builder.setTitle(title.trim());
                }
                builder.setMessage(message);
                // A null listener still closes the dialog, because AlertDialog buttons dismiss on
                // click.
                builder.setPositiveButton(StringResources.str_ok, null);
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });
    }

    /**
     * Blank messages are dropped. Without a host view, a Toast is shown instead of a Snackbar.
     */
    public static void showSnackbar(final Activity activity, final String message, final RelativeLayout snackBarView) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (message == null || message.trim().isEmpty()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (snackBarView == null) {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                } else {
                    Snackbar.make(snackBarView, message, Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    public static void showToast(Activity activity, String message) {
        // Always uses the short duration.
        showToastOfLength(activity, false, message);
    }

    /**
     * Blank messages are dropped, and exceptions from Toast are only logged.
     */
    public static void showToastOfLength(final Activity activity, final boolean long_length, final String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (message == null || message.trim().isEmpty()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                try {
                    Toast.makeText(activity, message, (long_length ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT)).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * URLs of three characters or fewer are ignored. The no flag adds a No button, exit adds an
     * Exit button, and checkUrl makes the open step test reachability first.
     */
    public static void openExternalLink(final Activity activity, final String url, String message, boolean no, boolean exit, final boolean checkUrl) {
        // The length check counts the url untrimmed, so surrounding spaces count too. A
        // three-character url is dropped, while "geo:" passes.
        if (activity == null || activity.isFinishing() || url == null || url.length() <= 3) {
            return;
        }
        // Offline is reported with the same dialog as in checkUrlThenRun, and in that case no
        // warning task is created.
        if (!isNetworkConnected(activity)) {
            showOkDialog(activity, activity.getString(StringResources.no_internet_connection));
            return;
        }
        // The task's arguments go in the order activity, message, exit, url, checkUrl, no, which
        // differs from this method's own parameter order. Running it on the UI thread lets this
        // method be called from any thread.
        activity.runOnUiThread(new BrowserWarningTask(activity, message, exit, url, checkUrl, no));
    }

    /**
     * The No button appears exactly when exit is false.
     */
    public static void openLink(Activity activity, String url, boolean exit, boolean checkUrl) {
        // Passes a null message and asks for exactly one of the No and Exit buttons.
        openExternalLink(activity, url, null, !exit, exit, checkUrl);
    }

// read a gzipped file from the asset directory

    public String readAssetUtf8(Activity activity, String fileName) {
        // Uses UTF-8 with per-line trimming, so indentation is lost and blank lines inside the
        // text remain as empty lines.
        return readAssetWithEncoding(activity, fileName, false, true);
    }

    /**
     * The asset must be gzip-compressed, otherwise the exception is logged and null is returned.
     * With trim, each line is trimmed and joined with newlines. Without it, lines are concatenated
     * with no separator. The whole result is trimmed in both cases.
     */
    public String readAssetWithEncoding(Activity activity, String fileName, boolean big5, boolean trim) {

        if (activity == null || fileName == null || fileName.trim().isEmpty()) {
            return null;
        }
        AssetManager assets = activity.getAssets();
        if (assets == null) return null;
        InputStream is = null;
        GZIPInputStream gis = null;
        InputStreamReader reader = null;
        try {
            is = assets.open(fileName);
            // The GZIPInputStream constructor reads the gzip header at once, so a file that is not
            // gzip fails here.
            gis = new GZIPInputStream(is);
            // Turns the enum name "UTF_8" into the charset name "UTF-8".
            String encoding = (big5) ? "big5" : Xml.Encoding.UTF_8.toString().replace('_', '-');
            // big5 switches the charset from UTF-8 to Big5. In both cases InputStreamReader
            // replaces malformed bytes instead of throwing.
            reader = new InputStreamReader(gis, encoding);
            BufferedReader br = new BufferedReader(reader);
            String line;
            StringBuilder buf = new StringBuilder();
            // read line by line
            while ((line = br.readLine()) != null) {
                if (trim) {
                    // For the lines "  a " and "b", trimming gives "a\nb\n", which the final trim
                    // turns into "a\nb". Without trimming, the same lines give "  a b", which
                    // becomes "a b".
                    buf.append(line.trim() + "\n");
                } else {
                    buf.append(line);
                }
            }
            br.close();
            return buf.toString().trim();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the reader also closes gis and is, so the later close calls have no further
            // effect.
            try {
                if (reader != null) reader.close();
                if (gis != null) gis.close();
                if (is != null) is.close();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Falls back to "0.0" when package info cannot be read.
     */
    public String getAppVersion(final Activity activity) {
        // The activity must not be null, because getPackageManager is called on it directly.
        PackageManager manager = activity.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
            // Flag 0 asks for no extra package details. versionName comes from the manifest and is
            // null when none is declared.
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        }
        return "0.0";
    }

    /**
     * The message/rfc822 type limits the chooser to email apps. If none is installed, a short
     * Toast is shown instead, so call this from the UI thread.
     */
    public void sendErrorReport(final Activity activity, String subject, String text) {

        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("message/rfc822"); // for email

        // EXTRA_EMAIL takes an array of recipient strings; one fixed recipient is set here.
        intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"feedback@app.example"}); //recipient
        // The subject reads: report label, ": ", app name, "- ", then the caller's subject. So a
        // subject X gives "<report label>: <app name>- X".
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, activity.getString(StringResources.str_report_error) + ": " + activity.getString(StringResources.app_name) + "- " + subject);
        // The caller's text comes first, then the app name and version from getAppVersion, then
        // the localized body text and trailing blank lines.
        intent.putExtra(android.content.Intent.EXTRA_TEXT,
                text
                        + "\nAPP: " + activity.getString(StringResources.app_name) + " v" + getAppVersion(activity) + "\n"
                        + "\n" + activity.getString(StringResources.str_report_error_email_body) + "\n"
                        + "\n"
        );

        try {
            // The chooser's title reuses the report label.
            activity.startActivity(Intent.createChooser(intent, activity.getString(StringResources.str_report_error)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "Error! There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    public void showAboutDialog(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        String text = "v" + getAppVersion(activity) + "\n" + activity.getString(StringResources.app_name) + ".\n"
                + activity.getString(StringResources.author_copyright) + "\n" + activity.getString(StringResources.email) + "\n\n"
                + activity.getString(StringResources.ad_desc) + "\n\n"
                + activity.getString(StringResources.str_data_source_start) + "\n"
                + activity.getString(StringResources.str_data_source1) + activity.getString(StringResources.str_data_source2) + activity.getString(StringResources.str_data_source_end) + "\n\n"
                + activity.getString(StringResources.ad_desc2) + "\n\n"
                + activity.getString(StringResources.str_copyright_map) + "\n\n";

        // The view is built on the calling thread before posting, and the posted runnable only
        // places it in the dialog.
        final TextView textView = new TextView(activity);
        // The padding is 50 raw pixels on each side and is not scaled for density.
        textView.setPadding(50, 50, 50, 50);
        textView.setTypeface(null, Typeface.BOLD);
        // Makes the email address in the text tappable.
        textView.setAutoLinkMask(Linkify.EMAIL_ADDRESSES);
        textView.setText(text);
        // The single-argument setTextAppearance needs API level 23 or later.
        textView.setTextAppearance(android.R.style.TextAppearance_Medium);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Calling show() on the Builder creates and displays the dialog in one call.
                new AlertDialog.Builder(activity) // the Builder uses the Activity's Context
                        .setTitle(StringResources.menu_about)
                        .setIcon(app.resources.Mipmap.ic_launcher)
                        .setView(textView)
                        .setPositiveButton(StringResources.str_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
    }
}
