package com.cyrolin.mtp.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Owns the "mytinyphone_app.db" file. Each table class creates and upgrades its own table.
 */
public class MyTinyPhoneDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "mytinyphone_app.db";
    /**
     * Raising this number makes existing installs run onUpgrade once, with the old and new values.
     */
    private static final int DATABASE_VERSION = 1;

    public MyTinyPhoneDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Method is called during creation of the database
    @Override
    public void onCreate(SQLiteDatabase database) {

        MyDownloadsTable.onCreate(database);
        MyFavoritesTable.onCreate(database);

    }

    // Method is called during an upgrade of the database, e.g. if you increase
    // the database version
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion,
            int newVersion) {

        MyDownloadsTable.onUpgrade(database, oldVersion, newVersion);
        MyFavoritesTable.onUpgrade(database, oldVersion, newVersion);

    }

}
