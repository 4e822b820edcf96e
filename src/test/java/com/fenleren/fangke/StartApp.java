/*
 * Runs the app by hand rather than checking it. It takes the launcher activity from the package
 * manager, creates it through resume on the main looper, and keeps the looper busy for 3 s so the
 * first backend replies can arrive. It then prints the backend URL, the activity class, and the
 * visible texts and images of the window, indented by depth.
 */
package com.fenleren.fangke;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a phone would: the backend replacement on loopback, then the manifest's launcher activity on the
 * main looper; prints what the first screen shows. Run: mvn -B test -Dtest=StartApp
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The class comes from the launch intent's component, so the test follows whatever
		// activity the manifest marks as launcher.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// the home tab asks the backend for its groups; give the replies time to arrive
		long end = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < end) {
			// With an always-true condition waitUntil skips its loop and runs the main looper
			// once; the sleep lets background replies land.
			waitUntil(() -> true);
			Thread.sleep(100);
		}
		System.out.println("backend: " + server.baseUrl());
		System.out.println("screen: " + activity.getClass().getName());
		print(activity.getWindow().getDecorView(), "");
	}

	private static void print(View view, String indent) {
		// An invisible or gone view hides its whole subtree, so children are skipped too.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Text views with text print that text, and image views with an id print their resource
		// entry name; every view group recurses two spaces deeper.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		} else if (view instanceof ImageView && view.getId() != View.NO_ID) {
			System.out.println(indent + "[image " + view.getResources().getResourceEntryName(view.getId()) + "]");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
