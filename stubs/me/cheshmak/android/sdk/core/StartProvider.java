// Stand-in for the push SDK's start-up hook: a ContentProvider that the manifest declares, so that
// Android creates it when the app's process starts, before any screen. It holds no data; its
// onCreate starts the push layer.
package me.cheshmak.android.sdk.core;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class StartProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        Cheshmak.start(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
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
