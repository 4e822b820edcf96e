/*
 * Serves an images table from a list of files, where a file's row id is its list position plus
 * one. A query returns the rows whose id equals the URI's last segment or whose name equals the
 * first selection argument. call adds a file and returns its URI under the media store's images
 * URI. gallery registers a second instance under another authority with its columns reordered, to
 * check that the photo screens read columns by name.
 */
package com.fenleren.fangke;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The images table of the media store: columns _id, _data, _size, _display_name, as the photo screens (house photos,
 * avatar) read them.
 */
public class MediaStoreFake extends ContentProvider {
	/**
	 * Public so tests add pictures directly; position i is row id i + 1.
	 */
	public final List<File> files = new ArrayList<File>();
	/** The order of the columns in a row; a gallery app's provider may keep them in another order. */
	private String[] columns = { "_id", "_data", "_size", "_display_name" };

	/**
	 * A gallery app's provider under that authority, holding the picture with its columns in another order than the
	 * media store's; returns the picture's URI there, as the gallery hands it back.
	 */
	public static Uri gallery(String authority, File picture) {
		MediaStoreFake gallery = Robolectric.setupContentProvider(MediaStoreFake.class, authority);
		// Only readers that look columns up by name get the right values from this order.
		gallery.columns = new String[] { "_id", "_display_name", "_size", "_data" };
		gallery.files.add(picture);
		// Id 1 because the picture is this provider's only file.
		return Uri.parse("content://" + authority + "/images/1");
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		// Cursor columns follow this instance's order, and add(name, value) places each value by
		// column name, so rows fit either order.
		MatrixCursor cursor = new MatrixCursor(columns);
		for (int i = 0; i < files.size(); i++) {
			File f = files.get(i);
			// && binds tighter than ||: a row matches on its id, or when arguments are given and
			// the first one equals the file name. Projection, selection text and sort order are
			// not used.
			if (uri.getLastPathSegment().equals(String.valueOf(i + 1)) || args != null && args[0].equals(f.getName())) {
				cursor.newRow().add("_id", i + 1).add("_data", f.getPath()).add("_size", f.length()).add("_display_name", f.getName());
			}
		}
		return cursor;
	}

	/** The scan Android asks for when a capture intent names a file: the file is indexed, its entry returned. */
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		// arg is taken as the file's path; its id is the new list size, so the first scan gives 1.
		files.add(new File(arg));
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.size()));
		return out;
	}

	@Override
	public String getType(Uri uri) {
		// Every entry is reported as PNG, whatever its file holds.
		return "image/png";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Writes are not supported: insert gives no URI, and delete and update change nothing.
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
