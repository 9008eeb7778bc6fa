/*
 * Installs and versions a prebuilt read-only SQLite database that ships as a zip asset.
 * createEmptyDataBase tries to open the file. If opening fails, it unpacks the zip; if the stored
 * version is below DB_VERSION, it deletes the file and unpacks again. Unpacking runs in
 * CreateDBTask, a background task that extract blocks on until it finishes. openDataBase then
 * opens the file read-only, and close releases that handle along with the helper's own.
 */
package com.calmetia;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutionException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DataBaseHelper extends SQLiteOpenHelper {

    private static final int DB_VERSION = 2;
    private static final String DB_TABLE = "calmetia_cycle";

    /**
     * Overwritten in the constructor with the platform database directory plus a trailing slash;
     * every file path in this class is DB_PATH + DB_NAME.
     */
    private static String DB_PATH = "/data/data/com.calmetia/databases/";
    private static final int DEFAULT_BUFFER_SIZE = 1024;
    private static String DB_NAME = "color_compass.db";
    private static String ZIP_NAME = "color_compass.zip";

    private final Context mContext;
    private SQLiteDatabase mDataBase;

    /**
     * Constructor
     * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
     * @param context
     */
    public DataBaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.mContext = context;
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
    }

    /**
     * Creates a empty database on the system and rewrites it with your own database.
     * */
    public void createEmptyDataBase() throws IOException {
        SQLiteDatabase checkDB = null;

        try {
            // Opening throws SQLiteException when the file is absent, and that triggers unpacking.
            // After unpacking, checkDB stays null, so the version check below is skipped.
            checkDB = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException sqle) {
            // Extraction runs on a background thread; this method waits until it has finished.
            extract();
        }

        if (checkDB != null) {
            // getVersion reads the file's stored user version; a file older than version 2 is
            // replaced by a fresh copy from the zip rather than migrated.
            if (checkDB.getVersion() < DB_VERSION) {
                DBUpgrade();
            }
            checkDB.close();
        }
    }


    /**
     * Deletes the current file and unpacks the zip again.
     */
    public void DBUpgrade() throws IOException {

        File fle = new File(DB_PATH + DB_NAME);
        fle.delete();

        extract();
    }

    /** Runs CreateDBTask and waits for it, so the file is complete when this returns. */
    private void extract() throws IOException {
        try {
            // The arguments become params as (destination directory, asset name). get blocks the
            // calling thread until doInBackground finishes and rethrows its failure as
            // ExecutionException.
            new CreateDBTask(mContext).execute(DB_PATH, ZIP_NAME).get();
        } catch (InterruptedException | ExecutionException e) {
            throw new IOException(e);
        }
    }


    public class CreateDBTask extends AsyncTask<String, Integer, Boolean> {

        private Context mContext = null;

        public CreateDBTask(Context context) {
            this.mContext = context;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean result = true;
            ZipInputStream zis = null;
            FileOutputStream fout = null;

            try {
                // Opens the zip asset for the single forward read below.
                InputStream is = mContext.getAssets().open(params[1], AssetManager.ACCESS_STREAMING);

                File parent = new File(DB_PATH + DB_NAME).getParentFile();
                if (parent != null) {
                    // Creates the database directory, which may not exist before any database has
                    // been opened.
                    parent.mkdirs();
                }

                zis = new ZipInputStream(is);

                ZipEntry ze = zis.getNextEntry();
                while (ze != null) {

                    String canonicalPath = new File(DB_PATH, ze.getName()).getCanonicalPath();
                    if (!canonicalPath.startsWith(DB_PATH)) {
                        Log.d("ZipException", "SecurityException");
                    }

                    String filename = ze.getName();
                    // Each entry is written to params[0] plus its own name, so an entry named
                    // color_compass.db becomes the database file.
                    fout = new FileOutputStream(params[0] + filename);
                    int count;
                    byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];

                    // read returns -1 at the end of the current entry, so this loop copies one
                    // entry in blocks of up to 1024 bytes.
                    while ((count = zis.read(buffer, 0, DEFAULT_BUFFER_SIZE)) > -1) {
                        fout.write(buffer, 0, count);
                    }

                    fout.close();
                    zis.closeEntry();

                    ze = zis.getNextEntry();
                }

                zis.close();
            } catch (Exception ex) {
                // Any failure, including a missing asset, sets the result to false; the streams
                // are then closed and errors from closing are ignored.
                result = false;
                Log.e("ZipException", ex.toString());
                try {
                    if (fout != null) fout.close();
                    if (zis != null) zis.close();
                } catch (IOException closeEx) { }
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the main thread after doInBackground; a failure shows a long toast, while
            // success is only logged.
            if (result) {
                Log.v("Success", "データ構成成功");
            } else {
                Toast.makeText(mContext, "データ構成に失敗しました.", Toast.LENGTH_LONG).show();
            }
        }

    }


    /**
     * DBを読み取り専用で開く。
     * @return SQLiteDatabaseオブジェクト
     * @throws SQLException
     */
    public SQLiteDatabase openDataBase() throws SQLException {
        // Kept in mDataBase so that close() can release it.
        mDataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READONLY);
        return mDataBase;
    }

    @Override
    public void onCreate(SQLiteDatabase db) { }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops the bundled table when the stored version is older; onCreate is empty, so nothing
        // rebuilds the table here.
        db.execSQL("drop table if exists " + DB_TABLE);
    }

    @Override
    public synchronized void close() {
        if (mDataBase != null) {
            mDataBase.close();
        }
        super.close();
    }

}
