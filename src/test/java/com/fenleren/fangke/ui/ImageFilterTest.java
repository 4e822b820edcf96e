/*
 * Drives the photo effect screen with a generated gradient photo. Setup writes the photo to the
 * cache dir, decodes its pixels as the reference, and opens the screen on an intent that points at
 * that file. The tests click tiles in the effect strip and wait for the background work to finish.
 * They then read the shown bitmap's pixels and compare them with the reference, with the previous
 * effect and with the per-effect checks in effectShows. Confirming must come after an effect has
 * been shown, because the saved file is compared with the last shown pixels.
 */
package com.fenleren.fangke.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.fenleren.fangke.AppTestBase;
import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.HouseInfoBean;
import com.fenleren.fangke.ui.rent.RentImageDealActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

public class ImageFilterTest extends AppTestBase {
	private File f;
	/**
	 * Pixels of the photo as decoded from disk; every shown or saved image is compared against
	 * them.
	 */
	private int[] source;
	private RentImageDealActivity activity;
	private ImageView shown;
	private View progress;
	private GridView gallery;

	/** The screen opened on a new photo, its first picture shown (a phone with an SD card). */
	@Before
	public void openScreen() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		f = photo();
		source = pixels(BitmapFactory.decodeFile(f.getAbsolutePath()));
		activity = Robolectric.buildActivity(RentImageDealActivity.class, dealIntent(f)).setup().get();
		shown = (ImageView) activity.findViewById(R.id.cropimage_filter_show_iv);
		progress = activity.findViewById(R.id.progress_large);
		gallery = (GridView) activity.findViewById(R.id.gallery);
		// setup returns before the photo is loaded, so the tests start only once a drawable is set
		// and the progress view is gone.
		waitUntil(() -> shown.getDrawable() != null && progress.getVisibility() == View.GONE);
	}

	/** A 40x30 photo with a colour gradient, saved as PNG in the app's cache dir. */
	private File photo() throws Exception {
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 30; y++) {
			for (int x = 0; x < 40; x++) {
				// Red is x*6 (0 to 234), green is y*8 (0 to 232) and blue is always 128, so pixel
				// (20,15) is 0xFF787880.
				b.setPixel(x, y, 0xFF000000 | (x * 6 << 16) | (y * 8 << 8) | 128);
			}
		}
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "IMG_test.png");
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}

	private static int[] pixels(Bitmap b) {
		int[] p = new int[b.getWidth() * b.getHeight()];
		b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return p;
	}

	/** What the effects at strip positions 1 (vignette), 3 (colour quantize), 6 (sepia), 8 (feather) do to the photo. */
	private static void effectShows(int position, int[] source, int[] seen) {
		// Index of pixel (20,15) in row-major order: 15*40+20 = 620. Its source blue is 128, like
		// every pixel.
		int centre = 15 * 40 + 20;
		for (int c : seen) {
			if (position == 3) {
				// Every channel must land on 0, 85, 170 or 255, the only multiples of 85 within 0
				// to 255.
				assertTrue(Color.red(c) % 85 == 0 && Color.green(c) % 85 == 0 && Color.blue(c) % 85 == 0);
			} else if (position == 6) {
				assertTrue(Color.red(c) >= Color.green(c) && Color.green(c) >= Color.blue(c));
			}
		}
		if (position == 1) {
			// The corner darkens: the source blue is 128, so the shown blue must be below 64,
			// while the centre keeps at least 127.
			assertTrue(Color.blue(seen[0]) < Color.blue(source[0]) / 2);
			assertTrue(Color.blue(seen[centre]) >= Color.blue(source[centre]) - 1);
		} else if (position == 8) {
			// Feathering turns the corner pure white but leaves the centre pixel exactly as it
			// was.
			assertEquals(Color.WHITE, seen[0]);
			assertEquals(source[centre], seen[centre]);
		}
	}

	/** The intent RentImageActivity.getCropImageIntent builds. */
	private Intent dealIntent(File f) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RentImageDealActivity.class);
		intent.setData(Uri.fromFile(f));
		intent.putExtra("bitmap", f.getAbsolutePath());
		intent.putExtra("houseKey", new HouseInfoBean());
		return intent;
	}

	@Test
	public void eachEffectIsShownAndHandedBackAsUri() throws Exception {
		// Nine tiles: position 0 is the untouched photo, and 1 to 8 are the effects, walked in
		// order.
		assertEquals(9, gallery.getAdapter().getCount());
		int[] last = null;
		for (int i = 1; i < 9; i++) {
			// Clearing the drawable first makes the wait below see the new result and not the
			// previous one.
			shown.setImageDrawable(null);
			gallery.performItemClick(gallery.getChildAt(i), i, i);
			waitUntil(() -> shown.getDrawable() != null && progress.getVisibility() == View.GONE);
			int[] seen = pixels(((BitmapDrawable) shown.getDrawable()).getBitmap());
			assertTrue("effect " + i + " changes the photo", !Arrays.equals(source, seen));
			// On the first pass last is still null and Arrays.equals returns false, so this check
			// only bites from effect 2 on.
			assertTrue("effect " + i + " differs from the one before", !Arrays.equals(last, seen));
			effectShows(i, source, seen);
			last = seen;
		}
		activity.findViewById(R.id.confirmBtn).performClick();
		ShadowActivity shadow = shadowOf(activity);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		// decodeFile reads the extra as a file path, and that file must hold exactly the pixels of
		// effect 8.
		String uri = shadow.getResultIntent().getStringExtra("uri");
		assertNotNull(uri);
		Bitmap saved = BitmapFactory.decodeFile(uri);
		assertTrue(Arrays.equals(last, pixels(saved)));
	}

	@Test
	public void originalTileGivesBackThePhotoUnchangedAndBackGivesNothing() throws Exception {
		// Sepia is applied first, so choosing tile 0 afterwards has to undo a real change. The
		// drawable is not cleared here, so only the progress view is waited on.
		gallery.performItemClick(gallery.getChildAt(6), 6, 6);
		waitUntil(() -> progress.getVisibility() == View.GONE);
		shown.setImageDrawable(null);
		gallery.performItemClick(gallery.getChildAt(0), 0, 0);
		waitUntil(() -> shown.getDrawable() != null && progress.getVisibility() == View.GONE);
		activity.findViewById(R.id.confirmBtn).performClick();
		assertTrue(Arrays.equals(source, pixels(BitmapFactory.decodeFile(shadowOf(activity).getResultIntent().getStringExtra("uri")))));

		// A fresh screen on the same file, since the first has already set its result; back must
		// finish it as cancelled.
		RentImageDealActivity again = Robolectric.buildActivity(RentImageDealActivity.class, dealIntent(f)).setup().get();
		again.findViewById(R.id.backBtn).performClick();
		assertTrue(again.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
	}
}
