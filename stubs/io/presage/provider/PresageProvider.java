// Stand-in for the Ogury/Presage SDK's content provider (io.presage.provider.PresageProvider): a query on
// content://<package>.PresageProvider/<column> answers one row holding the SDK version in that column.
package io.presage.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class PresageProvider extends ContentProvider {
    /** The SDK's version (within TracebackOgury's 2.2.4–2.2.8); tests may change it. */
    public static String sdkVersion = "2.2.6";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{uri.getLastPathSegment()});
        cursor.addRow(new Object[]{sdkVersion});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
