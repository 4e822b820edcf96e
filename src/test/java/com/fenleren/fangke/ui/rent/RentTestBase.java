/*
 * Shared setup for the rent screen tests. Before each test it mounts external storage and
 * registers a fresh MediaStoreFake under the media store authority, so the screens' media lookups
 * reach its files list. takePhoto and pickPhoto play the camera and the gallery: each takes the
 * screen's next started intent, writes a PNG and answers with a result. open and returnResult step
 * into a child screen and back, passing the request intent through started.
 */
package com.fenleren.fangke.ui.rent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.fenleren.fangke.AppTestBase;
import com.fenleren.fangke.MediaStoreFake;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * What the publish screens need from a phone: an SD card, a media store that knows the saved pictures, a camera and a
 * gallery handing over small PNG pictures; and stepping from a screen to the one it starts and back with its result.
 */
public abstract class RentTestBase extends AppTestBase {
	/**
	 * Fresh for each test. The item with id n is files.get(n - 1), the numbering that takePhoto
	 * and pickPhoto rely on.
	 */
	protected MediaStoreFake mediaStore;
	/** The intent the last screen opened with {@link #open} was started with. */
	protected Intent started;

	@Before
	public void phone() {
		// Reported as mounted, so screens that check storage before saving pictures go ahead.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registering under MediaStore.AUTHORITY makes content resolver queries for media uris
		// land in the fake.
		mediaStore = Robolectric.setupContentProvider(MediaStoreFake.class, MediaStore.AUTHORITY);
	}

	/** Starts the screen that {@code from} asked for last, checking it is a {@code type}. */
	protected <T extends Activity> T open(Activity from, Class<T> type) {
		// Consumes the last started intent, so a second call without a new start gets null and
		// fails on getComponent.
		started = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(type, started).setup().get();
	}

	/** Hands the result of the finished {@code child} (started with {@code request}) to {@code parent}. */
	protected static void returnResult(Activity parent, Intent request, Activity child) throws InterruptedException {
		// The child must already be finishing, having set its result, before that result is
		// delivered.
		assertTrue(child.isFinishing());
		// Sends the child's result code and intent through the request the parent started with, as
		// if the child had returned.
		shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		waitUntil(() -> true);
	}

	/** The camera: writes a picture to the media store entry the capture intent names. */
	protected void takePhoto(Activity imageScreen) throws Exception {
		Intent capture = shadowOf(imageScreen).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The output uri's id counts from 1 into files, so id 3 names files.get(2). The picture is
		// written there before RESULT_OK is sent with no data.
		writePng(mediaStore.files.get((int) ContentUris.parseId(output) - 1), Color.BLUE);
		shadowOf(imageScreen).receiveResult(capture, Activity.RESULT_OK, null);
	}

	/** The gallery: hands back the media store entry of a picture saved in the app's cache dir. */
	protected void pickPhoto(Activity imageScreen, String name) throws Exception {
		Intent pick = shadowOf(imageScreen).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		writePng(file, Color.GREEN);
		mediaStore.files.add(file);
		// The id is the size after adding, so the nth file gets id n, matching takePhoto's lookup.
		Uri item = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaStore.files.size());
		shadowOf(imageScreen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(item));
	}

	/** Whether the ImageView shows a picture of that colour, as {@link #writePng} writes them. */
	protected static boolean shows(View view, int color) {
		Drawable shown = ((ImageView) view).getDrawable();
		// One pixel is enough, because writePng fills the whole bitmap with one colour.
		return shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().getPixel(0, 0) == color;
	}

	protected static void writePng(File file, int color) throws Exception {
		// Creates the cache dir if needed so the stream can open the file.
		file.getParentFile().mkdirs();
		// A 40 by 30 bitmap filled with one colour. PNG is lossless, so the decoded pixels keep
		// that exact colour.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
