/*
 * Exposes the app's SQLite tables my_downloads and my_favorites through content URIs, with a table
 * URI and a numeric item URI for each table. Every operation first runs the URI through the static
 * UriMatcher to pick a table and, for item URIs, an _id condition. It then works on a database
 * taken from the helper built in onCreate, so onCreate must run before any other call. The write
 * methods notify observers of the URI they were given, and query registers its URI on the returned
 * cursor, so cursors opened on a URI hear about later writes to that same URI.
 */
package com.cyrolin.mtp.database;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

public class MyTinyPhoneContentProvider extends ContentProvider {

    // database
    private MyTinyPhoneDatabaseHelper database;

    // Used for the UriMatcher
    private static final int MY_DOWNLOADS = 10;
    /**
     * The _ID codes mark URIs that end in a numeric segment; each method turns that segment into
     * an _id condition on the same table as the matching list code.
     */
    private static final int MY_DOWNLOADS_ID = 20;
    private static final int MY_FAVORITES = 30;
    private static final int MY_FAVORITES_ID = 40;

    /**
     * This must equal the authority the provider is registered under, or resolvers will not route
     * the URIs built below to it.
     */
    private static final String AUTHORITY = "vnd.mytinyphone.android.provider";

    private static final String BASE_PATH_MY_DOWNLOADS = "my_downloads";
    private static final String BASE_PATH_MY_FAVORITES = "my_favorites";

    public static final Uri CONTENT_URI_MY_DOWNLOADS = Uri.parse("content://"
            + AUTHORITY + "/" + BASE_PATH_MY_DOWNLOADS);

    public static final Uri CONTENT_URI_MY_FAVORITES = Uri.parse("content://"
            + AUTHORITY + "/" + BASE_PATH_MY_FAVORITES);

    /**
     * MIME types in the platform's vnd.android.cursor.dir and vnd.android.cursor.item form, one
     * pair per table: the dir type is for a whole table and the item type for a single row.
     */
    public static final String CONTENT_TYPE_MY_DOWNLOADS = ContentResolver.CURSOR_DIR_BASE_TYPE
            + "/my_downloads";

    public static final String CONTENT_ITEM_TYPE_MY_DOWNLOADS = ContentResolver.CURSOR_ITEM_BASE_TYPE
            + "/my_download";

    public static final String CONTENT_TYPE_MY_FAVORITES = ContentResolver.CURSOR_DIR_BASE_TYPE
            + "/my_favorites";

    public static final String CONTENT_ITEM_TYPE_MY_FAVORITES = ContentResolver.CURSOR_ITEM_BASE_TYPE
            + "/my_favorite";

    /**
     * match returns NO_MATCH for any URI not added below, which sends delete, insert, query and
     * update to their IllegalArgumentException branch.
     */
    private static final UriMatcher sURIMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);
    static {
        sURIMatcher.addURI(AUTHORITY, BASE_PATH_MY_DOWNLOADS, MY_DOWNLOADS);
        // "#" matches a single segment made only of digits, so ".../my_downloads/abc" does not
        // match, and the last path segment read by the item branches is always a digit string.
        sURIMatcher.addURI(AUTHORITY, BASE_PATH_MY_DOWNLOADS + "/#",
                MY_DOWNLOADS_ID);
        sURIMatcher.addURI(AUTHORITY, BASE_PATH_MY_FAVORITES, MY_FAVORITES);
        sURIMatcher.addURI(AUTHORITY, BASE_PATH_MY_FAVORITES + "/#",
                MY_FAVORITES_ID);

    }

    @Override
    public boolean onCreate() {
        database = new MyTinyPhoneDatabaseHelper(getContext());
        return true;
    }

    /**
     * Table URIs delete with the caller's selection exactly as given; a null selection removes
     * every row of the table. Item URIs restrict the delete to that row's _id and combine it with
     * the caller's selection when one is given.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        int uriType = sURIMatcher.match(uri);
        SQLiteDatabase sqlDB = database.getWritableDatabase();
        int rowsDeleted = 0;
        String id;
        switch (uriType) {

        case MY_DOWNLOADS:
            rowsDeleted = sqlDB.delete("my_downloads",
                    selection, selectionArgs);

            break;
        case MY_DOWNLOADS_ID:

            id = uri.getLastPathSegment();

            // With no extra selection the args are passed as null, because "_id=7" has no ?
            // placeholders for them to bind to.
            if (TextUtils.isEmpty(selection)) {
                rowsDeleted = sqlDB.delete("my_downloads",
                        "_id=" + id, null);
            } else {
                // Example: .../my_downloads/7 with selection "title=?" gives "_id=7 and
                // (title=?)". The parentheses keep an OR inside the caller's selection from
                // widening the match past row 7.
                rowsDeleted = sqlDB
                        .delete("my_downloads",
                                "_id=" + id + " and ("
                                        + selection + ")", selectionArgs);
            }
            break;

        case MY_FAVORITES:

            rowsDeleted = sqlDB.delete("my_favorites",
                    selection, selectionArgs);
            break;

        case MY_FAVORITES_ID:

            id = uri.getLastPathSegment();
            if (TextUtils.isEmpty(selection)) {
                rowsDeleted = sqlDB.delete("my_favorites",
                        "_id=" + id, null);
            } else {
                rowsDeleted = sqlDB
                        .delete("my_favorites",
                                "_id=" + id + " and ("
                                        + selection + ")", selectionArgs);
            }

            break;
        default:

            throw new IllegalArgumentException("Unknown URI: " + uri);

        }

        // Notification goes out even when no rows were removed, and it uses the URI exactly as
        // passed, so an item delete notifies .../my_downloads/7 rather than the table URI.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsDeleted;

    }

    /**
     * Returns null for every URI; the CONTENT_TYPE constants above are not returned from here.
     */
    @Override
    public String getType(Uri uri) {

        return null;
    }

    /**
     * Item URIs are accepted here too. The id in their path is ignored and a new row is inserted.
     * The returned Uri addresses the new row under the table's content URI, e.g.
     * ".../my_downloads/7". SQLiteDatabase.insert returns -1 on failure, which gives
     * ".../my_downloads/-1".
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {

        long id;
        int uriType = sURIMatcher.match(uri);
        SQLiteDatabase sqlDB = database.getWritableDatabase();
        Uri retVal = null;
        switch (uriType) {

        case MY_DOWNLOADS:

            id = sqlDB.insert("my_downloads", null, values);
            retVal = Uri.parse(CONTENT_URI_MY_DOWNLOADS + "/" + id);
            break;
        case MY_DOWNLOADS_ID:

            id = sqlDB.insert("my_downloads", null, values);
            retVal = Uri.parse(CONTENT_URI_MY_DOWNLOADS + "/" + id);
            break;

        case MY_FAVORITES:
            id = sqlDB.insert("my_favorites", null, values);
            retVal = Uri.parse(CONTENT_URI_MY_FAVORITES + "/" + id);
            break;

        case MY_FAVORITES_ID:
            id = sqlDB.insert("my_favorites", null, values);
            retVal = Uri.parse(CONTENT_URI_MY_FAVORITES + "/" + id);
            break;
        default:

            throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // Observers are notified with the URI that was passed in, not with retVal, so a table-URI
        // insert notifies the table URI.
        getContext().getContentResolver().notifyChange(uri, null);
        return retVal;
    }

    /**
     * Item URIs add _id=N to the builder's WHERE clause, and SQLiteQueryBuilder ANDs that with the
     * caller's selection. So .../my_favorites/3 with selection "title=?" returns row 3 only if its
     * title matches.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        int uriType = sURIMatcher.match(uri);
        switch (uriType) {
        case MY_DOWNLOADS:

            queryBuilder.setTables("my_downloads");
            break;
        case MY_DOWNLOADS_ID:

            queryBuilder.setTables("my_downloads");

            queryBuilder.appendWhere("_id="
                    + uri.getLastPathSegment());
            break;

        case MY_FAVORITES:

            queryBuilder.setTables("my_favorites");
            break;

        case MY_FAVORITES_ID:

            queryBuilder.setTables("my_favorites");
            queryBuilder.appendWhere("_id="
                    + uri.getLastPathSegment());
            break;
        default:

            throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        SQLiteDatabase db = database.getWritableDatabase();
        Cursor cursor = queryBuilder.query(db, projection, selection,
                selectionArgs, null, null, sortOrder);

        // Registering the requested URI lets this cursor's observers hear the notifyChange calls
        // that delete, insert, update and bulkInsert send for it.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        return cursor;
    }

    /**
     * Works like delete: table URIs update with the caller's selection, and item URIs use "_id=N"
     * alone or ANDed with that selection. Returns the number of updated rows and notifies the URI
     * that was passed in.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {

        int uriType = sURIMatcher.match(uri);
        SQLiteDatabase sqlDB = database.getWritableDatabase();
        int rowsUpdated = 0;
        String id;

        switch (uriType) {

        case MY_DOWNLOADS:

            rowsUpdated = sqlDB.update("my_downloads",
                    values, selection, selectionArgs);
            break;
        case MY_DOWNLOADS_ID:

            id = uri.getLastPathSegment();
            if (TextUtils.isEmpty(selection)) {
                rowsUpdated = sqlDB.update("my_downloads",
                        values, "_id=" + id, null);
            } else {
                rowsUpdated = sqlDB.update("my_downloads",
                        values, "_id=" + id + " and ("
                                + selection + ")", selectionArgs);
            }
            break;

        case MY_FAVORITES:

            rowsUpdated = sqlDB.update("my_favorites",
                    values, selection, selectionArgs);
            break;

        case MY_FAVORITES_ID:

            id = uri.getLastPathSegment();
            if (TextUtils.isEmpty(selection)) {
                rowsUpdated = sqlDB.update("my_favorites",
                        values, "_id=" + id, null);
            } else {
                rowsUpdated = sqlDB.update("my_favorites",
                        values, "_id=" + id + " and ("
                                + selection + ")", selectionArgs);
            }
            break;
        default:

            throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        getContext().getContentResolver().notifyChange(uri, null);
        return rowsUpdated;
    }

    /**
     * Inserts the whole array inside one transaction. Only the two table URIs choose a table name.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int numInserted = 0;
        String table = "";

        int uriType = sURIMatcher.match(uri);
        switch (uriType) {
        case MY_DOWNLOADS:

            table = "my_downloads";
            break;

        case MY_FAVORITES:

            table = "my_favorites";
            break;

        default:
            break;
        }
        SQLiteDatabase sqlDB = database.getWritableDatabase();
        sqlDB.beginTransaction();

        try {
            for (ContentValues cv : values) {

                long newID = sqlDB.insertOrThrow(table, null, cv);

                // This also treats a returned row id of 0 or below as a failure. The SQLException
                // leaves setTransactionSuccessful uncalled, so endTransaction rolls back every row
                // of the batch and the exception reaches the caller.
                if (newID <= 0) {
                    throw new SQLException("Failed to insert row into " + uri);
                }
            }
            sqlDB.setTransactionSuccessful();
            // Reached only when every row went in, so the notification and the count describe a
            // complete batch; for example, five ContentValues return 5.
            getContext().getContentResolver().notifyChange(uri, null);
            numInserted = values.length;

        } finally {
            sqlDB.endTransaction();

        }

        return numInserted;
    }

}
