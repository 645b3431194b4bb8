// Stand-in for the device's media store, which this host lacks: a ContentProvider on MediaStore.AUTHORITY
// that keeps the rows inserted into it and deletes those that a "column=?" selection and its argument match.
package com.dradevo.iplphoto.suit;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.robolectric.Robolectric;

public class MediaStoreRows extends ContentProvider {

    private final List<ContentValues> rows = new ArrayList<>();
    private long lastId;

    /** Registers a new, empty media store for the running test, as a device has one for each app. */
    public static void install() {
        Robolectric.setupContentProvider(MediaStoreRows.class, MediaStore.AUTHORITY);
    }

    /**
     * A null selection or projection throws here; the real store accepts both.
     */
    private static boolean matches(ContentValues row, String selection, String[] args) {
        return args[0].equals(row.getAsString(selection.substring(0, selection.indexOf("=?")).trim()));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The row keeps no _id, so a query for it gives null, unlike MediaStore.
        rows.add(new ContentValues(values));
        return ContentUris.withAppendedId(uri, ++lastId);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : rows) {
            if (matches(row, selection, args)) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int count = 0;
        for (Iterator<ContentValues> it = rows.iterator(); it.hasNext(); ) {
            if (matches(it.next(), selection, args)) {
                it.remove();
                count++;
            }
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException("not called by the app");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        throw new UnsupportedOperationException("not called by the app");
    }
}
