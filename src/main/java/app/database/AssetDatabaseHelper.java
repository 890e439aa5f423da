/*
 * Gives read-only access to a prebuilt SQLite database shipped as an app asset. The asset is
 * copied into the app's databases directory and opened directly, not through the helper's own
 * database handle. The app's version code serves as the schema version, so a version increase
 * leads to onUpgrade, which recopies the asset. getReadableDatabase copies when overwrite is set
 * or the file is missing, then opens the copy.
 */
package app.database;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.resources.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetDatabaseHelper extends SQLiteOpenHelper {

    public SQLiteDatabase database = null;
    private Context context = null;
    private String databaseName;
    /**
     * Static, so the most recently constructed helper sets the directory used by all instances.
     */
    private static String dbDirectory;
    private boolean overwrite = false;

    public AssetDatabaseHelper(Activity activity, String databaseName, boolean overwrite) {
        super(activity.getApplicationContext(), databaseName, null, getVersionCode(activity));
        context = activity.getApplicationContext();
        this.databaseName = databaseName;
        this.overwrite = overwrite;
        // The full file path is this directory plus the database name, and both the copy and the
        // open use it.
        dbDirectory = context.getApplicationInfo().dataDir + "/databases/";
    }

    private void copyDatabaseFromAssets() throws IOException {
        File dbDir = new File(dbDirectory);
        if (!dbDir.exists())
            dbDir.mkdir();

        try (InputStream in = context.getAssets().open(databaseName);
             OutputStream out = new FileOutputStream(dbDirectory + databaseName)) {
            // The asset is copied in 1024-byte chunks until read returns no more data.
            // try-with-resources closes both streams even when the copy fails midway.
            byte[] buffer = new byte[1024]; int length;
            while ((length = in.read(buffer)) > 0)
                out.write(buffer, 0, length);
            out.flush();
        }
    }

    /**
     * Copy failures are printed, the partial file is removed and false is returned, so callers
     * never get an exception from the copy itself.
     */
    private boolean copyDatabaseQuietly() {
        try {
            copyDatabaseFromAssets();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            new File(dbDirectory + databaseName).delete();
            return false;
        }
    }

    /**
     * Yields 0 for a null context and 1 if the package lookup fails; otherwise it yields the
     * installed versionCode.
     */
    private static int getVersionCode(Context context) {
        int vc = 0;
        if (context != null) {
            vc = 1;
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
                vc = pi.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return vc;
    }

    private synchronized void openDatabaseFile() {
        // The handle is kept in the public field; openDatabase throws SQLiteException if the file
        // cannot be opened.
        database = SQLiteDatabase.openDatabase(dbDirectory + databaseName, null,
                SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }

    @Override
    public synchronized void close() {
        if (database != null) {
            if (database.isOpen())
                database.close();
            database = null;
        }
        // The directly opened handle is closed first, then any database the parent helper holds.
        super.close();
    }

    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        // With overwrite set, every call recopies the asset over the existing file before opening
        // it; the handle a previous call opened is closed first. A failed copy returns null.
        if (database != null && database.isOpen())
            database.close();
        if ((overwrite || !AppUtils.fileExists(dbDirectory + databaseName)) && !copyDatabaseQuietly())
            return null;
        openDatabaseFile();
        return database;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The passed db is ignored and the asset is copied over the file; a failed copy is only
        // printed.
        copyDatabaseQuietly();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersionCode, int newVersionCode) {
        // SQLiteOpenHelper routes downgrades to onDowngrade, so this branch runs on every upgrade.
        if (newVersionCode >= oldVersionCode) {
            File dbFile = new File(dbDirectory + databaseName);
            onCreate(db);
        }
    }

}
