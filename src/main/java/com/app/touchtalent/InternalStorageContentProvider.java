/*
 * Serves a single file for any URI of this provider: openFile ignores the path and always opens
 * files/ttl_upload_original.jpg in the caller's mode. Query, insert, update and delete do nothing.
 */
package com.app.touchtalent;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Lets the camera write the upload's picture into the app's files when there is no external
 * storage: UploadSplashActivity hands it content://com.app.touchtalent and then reads
 * files/ttl_upload_original.jpg.
 */
public class InternalStorageContentProvider extends ContentProvider {

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		File file = new File(getContext().getFilesDir(), "ttl_upload_original.jpg");
		// parseMode turns "w" into write, create and truncate flags, so a camera writing through
		// this URI creates the file or replaces its earlier content.
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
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
		// Always JPEG, matching the only file openFile returns.
		return "image/jpeg";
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
