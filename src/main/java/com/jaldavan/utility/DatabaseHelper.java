package com.jaldavan.utility;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Uses a database file shipped in assets. On first construction the asset is copied to
 * the app's database path instead of building a schema.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * onUpgrade only logs, so raising this number migrates nothing.
     */
    private static int DATABASE_VERSION = 1;
    Context context;

    public DatabaseHelper(Context context)
    {
        super(context, C.DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;

        // Existence is judged only by whether the file is at the database path.
        if (!checkdatabase())
        {
            // Opening first creates the databases directory and an empty file, so the
            // FileOutputStream below can open the path. That handle is closed, and the copy then
            // overwrites that file.
            getReadableDatabase();
            close();
            //copy the bundled database from assets
            copydatabase();
        }
    }

    /**
     * Left empty because the schema and data come from the copied asset file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        Log.w(C.TAG, "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
    }

    private void copydatabase() {
        try {

            InputStream myInput = context.getAssets().open(
                    C.DATABASE_NAME);
            OutputStream myOutput = new FileOutputStream(
                    context.getDatabasePath(C.DATABASE_NAME));

            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            byte[] bufferwrite = new byte[1024];
            int length;
            while ((length = myInput.read(bufferwrite)) > 0)
                myOutput.write(bufferwrite, 0, length);

            myOutput.flush();
            myOutput.close();
            myInput.close();

        } catch (Exception e) {

            e.getMessage();
        }

    }

    /**
     * True if the file exists. Its contents are not checked, so a partial copy still counts as
     * present.
     */
    private boolean checkdatabase() {
        boolean dbExists;
        try {

            dbExists = context.getDatabasePath(C.DATABASE_NAME).exists();

        } catch (SQLiteException e) {

            System.out.println("Database doesn't exist");

            dbExists = false;
        }
        return dbExists;
    }

}
