/*
 * Serves files from the app's files folder through content URIs. constructUri puts this provider's
 * scheme and authority in front of a path, and openFile maps the URI path back under getFilesDir.
 * Only openFile does any work; the other overrides return null or zero.
 */
package com.velvafen.eosapp.common;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Serves the files of the app's files folder (the unzipped product images) to WebViews.
 */
public class LocalFileContentProvider extends ContentProvider {

	private static final String AUTHORITY = "com.velvafen.eosapp.localfile";

	public static String constructUri(String path) {
		return "content://" + AUTHORITY + path;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		File file = new File(getContext().getFilesDir(), uri.getPath());
		// The requested mode is ignored; the descriptor is always opened read-only.
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public boolean onCreate() {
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
