/*
 * Sends both provider tables, downloads and favourites, through a ContentResolver. row() builds a
 * record, and itemIds() prints a query ordered by item_id, writing each item_id followed directly
 * by its type, so "1010" is item 101 of type 0. The second test shows that a /<n> row URI limits
 * every operation to that one row, and that malformed paths throw IllegalArgumentException.
 */
package com.cyrolin.mtp.database;

import static com.cyrolin.mtp.database.MyTinyPhoneContentProvider.*;
import static org.junit.Assert.*;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyTinyPhoneContentProviderTest {

	ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

	ContentValues row(Uri uri, String itemId, int type) {
		ContentValues v = new ContentValues();
		v.put("item_id", itemId);
		v.put("json", "{\"id\":\"" + itemId + "\"}");
		v.put("type", type);
		v.put("time", 1L);
		if (uri == CONTENT_URI_MY_DOWNLOADS)
			v.put("path", RuntimeEnvironment.getApplication().getFilesDir().getPath()); // exists, so the start's load keeps it
		return v;
	}

	String itemIds(Uri uri, String selection, String... args) {
		StringBuilder s = new StringBuilder();
		try (Cursor c = cr.query(uri, null, selection, args, "item_id")) {
			while (c.moveToNext())
				s.append(c.getString(c.getColumnIndex("item_id"))).append(c.getInt(c.getColumnIndex("type"))).append(' ');
		}
		return s.toString().trim();
	}

	@Test
	public void servesDownloadsAndFavourites() {
		for (Uri uri : new Uri[] { CONTENT_URI_MY_DOWNLOADS, CONTENT_URI_MY_FAVORITES }) {
			// The first insert into an empty table gets row 1, so the returned URI ends in /1.
			assertEquals(uri + "/1", cr.insert(uri, row(uri, "101", 0)).toString());
			assertEquals(2, cr.bulkInsert(uri, new ContentValues[] { row(uri, "201", 1), row(uri, "301", 2) }));
			assertEquals("1010 2011 3012", itemIds(uri, null));
			assertEquals("2011", itemIds(uri, "type = ?", "1"));
			ContentValues v = new ContentValues();
			v.put("type", 3);
			// 301's type becomes 3 and 101 is removed, leaving "2011 3013".
			assertEquals(1, cr.update(uri, v, "item_id = ?", new String[] { "301" }));
			assertEquals(1, cr.delete(uri, "item_id = ?", new String[] { "101" }));
			assertEquals("2011 3013", itemIds(uri, null));
		}
	}

	@Test
	public void itemUriNarrowsToItsRowAndUnknownUrisAreRefused() {
		Uri uri = CONTENT_URI_MY_FAVORITES, second = Uri.withAppendedPath(uri, "2");
		cr.bulkInsert(uri, new ContentValues[] { row(uri, "101", 0), row(uri, "102", 0), row(uri, "201", 1) });
		// Row 2 is the second inserted, item 102; a selection is combined with the row condition,
		// so "type = 1" matches nothing.
		assertEquals("1020", itemIds(second, null));
		assertEquals("", itemIds(second, "type = ?", "1"));
		ContentValues v = new ContentValues();
		v.put("type", 3);
		assertEquals(1, cr.update(second, v, null, null));
		// Row 2 now has type 3, so selections that exclude 3 affect nothing, while one that
		// includes 3 updates it.
		assertEquals(0, cr.delete(second, "type = ? or type = ?", new String[] { "0", "1" }));
		assertEquals(1, cr.update(second, v, "type = ? or type = ?", new String[] { "1", "3" }));
		assertEquals(0, cr.delete(second, "type = ?", new String[] { "0" }));
		assertEquals("1010 1023 2011", itemIds(uri, null));
		assertEquals(1, cr.delete(second, null, null));
		// Insert ignores the id in the URI: the row goes into the table and gets the next number,
		// 4, since row 2 was just deleted.
		assertEquals(uri + "/4", cr.insert(Uri.withAppendedPath(uri, "9"), row(uri, "401", 3)).toString());
		// Inserting 101 again replaces the old row rather than adding one; the listing shows one
		// 101, now with type 2.
		cr.insert(uri, row(uri, "101", 2));
		assertEquals("1012 2011 4013", itemIds(uri, null));
		// An unknown table, an id with extra text and a non-numeric id are each refused by all
		// four operations.
		for (String path : new String[] { "other", "my_favorites/2 or 1=1", "my_downloads/x" }) {
			Uri bad = Uri.parse("content://vnd.mytinyphone.android.provider/" + path);
			assertThrows(IllegalArgumentException.class, () -> cr.query(bad, null, null, null, null));
			assertThrows(IllegalArgumentException.class, () -> cr.insert(bad, v));
			assertThrows(IllegalArgumentException.class, () -> cr.update(bad, v, null, null));
			assertThrows(IllegalArgumentException.class, () -> cr.delete(bad, null, null));
		}
	}
}
