/*
 * Drives the profile screens with Robolectric against the app's backend. Each test logs in or
 * stays a visitor, builds an activity, clicks its views and follows the intents the shadows record
 * from one activity to the next. Results of started activities, including the camera, gallery and
 * crop, are fed back by hand with receiveResult, so the whole avatar flow runs inside the test.
 * Anything that depends on a backend reply is polled with waitUntil before asserting.
 */
package com.fenleren.fangke.ui.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenleren.fangke.MediaStoreFake;
import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.HouseItem;
import com.fenleren.fangke.bean.User;
import com.fenleren.fangke.ui.HomeTabActivity;
import com.fenleren.fangke.ui.HouseDetailActivity;
import com.fenleren.fangke.ui.login.LoginMainActivity;
import com.fenleren.fangke.ui.view.tag.TagListView;
import com.fenleren.fangke.ui.view.tag.TagView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

public class ProfileTest extends ProfileTestBase {

	/**
	 * Builds, creates and resumes the activity, then blocks until the phone field is filled,
	 * taking that as the sign that the profile reply has been applied; assertions made earlier
	 * would see empty fields.
	 */
	private UserInfoMainActivity open(Intent intent) throws Exception {
		final UserInfoMainActivity a = Robolectric.buildActivity(UserInfoMainActivity.class, intent).setup().get();
		waitUntil(() -> text(a, R.id.phoneTxt).length() > 0);
		return a;
	}

	@Test
	public void myProfileFromTheDrawerAvatar() throws Exception {
		loginAs("13800138000", "123456");
		HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
		home.findViewById(R.id.avatariv).performClick();
		// getNextStartedActivity pops the intent the click recorded, and the same intent builds
		// the profile activity, so the profile sees exactly the extras the drawer passed.
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(UserInfoMainActivity.class.getName(), intent.getComponent().getClassName());

		UserInfoMainActivity a = open(intent);
		assertEquals("小王", text(a, R.id.nicknameTxt));
		assertEquals("13800138000", text(a, R.id.phoneTxt));
		assertEquals("1992-05-01", text(a, R.id.birthdayTxt));
		assertEquals("信息传输、软件和信息技术服务业", text(a, R.id.workTxt));
		assertEquals("3年", text(a, R.id.workTimeTxt));
		TagListView tags = (TagListView) a.findViewById(R.id.tagview);
		assertEquals(2, tags.getChildCount());
		assertEquals("爱干净", ((TagView) tags.getChildAt(0)).getText().toString());
	}

	@Test
	public void aVisitorTappingTheDrawerAvatarIsSentToLogin() {
		HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
		home.findViewById(R.id.avatariv).performClick();
		assertEquals(LoginMainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertEquals("您尚未登录哦！", toastText());
	}

	@Test
	public void anotherUsersProfileFromTheLandlordAvatarCannotBeChanged() throws Exception {
		loginAs("13800138000", "123456");
		HouseItem house = new HouseItem();
		// Id 10001 is the first seeded house, because seeding starts seq at 10000 and
		// pre-increments; its owner is 13900139000, which the avatar click must pass as phoneNum.
		house.setId("10001");
		final HouseDetailActivity detail = Robolectric.buildActivity(HouseDetailActivity.class,
				new Intent().putExtra("house", house)).setup().get();
		// Waiting for the title makes sure the detail reply has been applied before the avatar is
		// clicked.
		waitUntil(() -> ((TextView) detail.findViewById(R.id.house_title)).getText().length() > 0);
		detail.findViewById(R.id.avatar).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertEquals("13900139000", intent.getStringExtra("phoneNum"));

		UserInfoMainActivity a = open(intent);
		assertEquals("李先生", text(a, R.id.nicknameTxt));
		// Another user's phone is shown with its last four digits masked, unlike the own profile
		// in the first test.
		assertEquals("13900139****", text(a, R.id.phoneTxt));
		a.findViewById(R.id.edit).performClick();
		assertEquals("不能编辑其他用户的资料！", toastText());
		a.findViewById(R.id.imageIcon).performClick();
		assertEquals("不能编辑其他用户的资料！", toastText());
		TagListView tags = (TagListView) a.findViewById(R.id.tagview);
		// 李先生 is seeded with the single label 作息规律. Clicking it must be refused with a toast,
		// start no activity and leave the count at one.
		tags.getChildAt(0).performClick();
		assertEquals("不能删除其他用户的标签！", toastText());
		assertTrue(shadowOf(a).getNextStartedActivity() == null);
		assertEquals(1, tags.getChildCount());
	}

	@Test
	public void aProfileTheServerDoesNotKnowTellsWhy() throws Exception {
		loginAs("13800138000", "123456");
		// 13000000000 is not a seeded user, so the backend answers 用户不存在 and the screen must show
		// that desc as a toast; the test polls because the reply comes after setup returns.
		Robolectric.buildActivity(UserInfoMainActivity.class, new Intent().putExtra("phoneNum", "13000000000")).setup();
		waitUntil(() -> "用户不存在".equals(toastText()));
	}

	@Test
	public void deleteOneOfMyTags() throws Exception {
		// The labels are kept in the order given, so index 0 below is 爱干净 and 夜猫子 should remain
		// after the delete.
		String phone = newUser("爱干净", "夜猫子");
		final UserInfoMainActivity a = open(new Intent().putExtra("phoneNum", phone));
		final TagListView tags = (TagListView) a.findViewById(R.id.tagview);
		assertEquals(2, tags.getChildCount());
		tags.getChildAt(0).performClick();
		// The test waits for the view to shrink because the delete goes through the backend. The
		// final check reads the server's copy, which proves the delete was stored and not just
		// drawn.
		waitUntil(() -> tags.getChildCount() == 1);
		assertEquals("夜猫子", ((TagView) tags.getChildAt(0)).getText().toString());
		assertEquals(1, profile(phone).getJSONArray("labels").length());
	}

	@Test
	public void changeMyAvatarWithTheCamera() throws Exception {
		loginAs("13800138000", "123456");
		UserInfoMainActivity main = open(new Intent().putExtra("phoneNum", "13800138000"));
		main.findViewById(R.id.imageIcon).performClick();
		// The pick request is kept so that its result can be delivered back to main at the end
		// under the same request.
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(UserImageActivity.class.getName(), pick.intent.getComponent().getClassName());

		// Mounted external storage and the fake media provider are set up before UserImageActivity
		// is built, because the camera and crop steps below rely on them.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaStoreFake.class, MediaStore.AUTHORITY);
		final UserImageActivity image = Robolectric.buildActivity(UserImageActivity.class, pick.intent).setup().get();
		assertEquals("小王", text(image, R.id.nicknameTxt));
		image.findViewById(R.id.confirmBtn).performClick();
		assertEquals("请先选择用户图片！", toastText());

		image.findViewById(R.id.cameraBtn).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(image).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		shadowOf(image).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// the media scanner indexes the photo, then the system crop is asked for a 200x200 square
		waitUntil(() -> shadowOf(image).peekNextStartedActivityForResult() != null);
		Intent crop = shadowOf(image).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(200, crop.getIntExtra("outputX", 0));
		// The crop result hands back a 200x200 bitmap under data, which matches the requested
		// outputX.
		shadowOf(image).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
		// Before anything is confirmed, opening the profile editor must already pass the cropped
		// picture on as a non-empty avatar extra.
		image.findViewById(R.id.userEditTxt).performClick();
		Intent older = shadowOf(image).getNextStartedActivity();
		assertEquals(UserInfoEditActivity.class.getName(), older.getComponent().getClassName());
		assertTrue(older.getStringExtra("avatar").length() > 0);
		// Once a picture is chosen, confirm finishes the activity and sets a result whose avatar
		// extra main reads below.
		image.findViewById(R.id.confirmBtn).performClick();
		assertTrue(image.isFinishing());
		Intent handedBack = shadowOf(image).getResultIntent();
		assertTrue(handedBack.getStringExtra("avatar").length() > 0);

		// Delivering that result to main under the original pick request must replace the avatar
		// view's drawable with a bitmap.
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, handedBack);
		assertTrue(((ImageView) main.findViewById(R.id.imageIcon)).getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void changeMyAvatarWithAPictureFromAGalleryWithItsOwnColumnOrder() throws Exception {
		loginAs("13800138000", "123456");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MediaStoreFake mediaStore = Robolectric.setupContentProvider(MediaStoreFake.class, MediaStore.AUTHORITY);
		// An empty file in the app cache dir is enough. It becomes the only file of the fake media
		// store, registered before the activity is built.
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
		picture.createNewFile();
		mediaStore.files.add(picture);
		final UserImageActivity image = Robolectric.buildActivity(UserImageActivity.class).setup().get();
		image.findViewById(R.id.imageBtn).performClick();
		Intent pick = shadowOf(image).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// The pick result points at the picture through MediaStoreFake.gallery rather than at a
		// MediaStore row.
		shadowOf(image).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(MediaStoreFake.gallery("gallery", picture)));

		waitUntil(() -> shadowOf(image).peekNextStartedActivityForResult() != null);
		Intent crop = shadowOf(image).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop must be handed the MediaStore image row, id 1 under EXTERNAL_CONTENT_URI, and
		// not the gallery URI the picture arrived with.
		assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), crop.getData());
	}

	@Test
	public void theMyCardPage() throws Exception {
		loginAs("13800138000", "123456");
		UserMainActivity a = Robolectric.buildActivity(UserMainActivity.class).setup().get();
		// Opening the card page shows a hint dialog at once, and its bottom button must dismiss
		// it.
		Dialog hint = ShadowDialog.getLatestDialog();
		assertTrue(hint.isShowing());
		hint.findViewById(R.id.bottomBtn).performClick();
		assertFalse(hint.isShowing());
		assertEquals("小王", ((TextView) a.findViewById(R.id.nicknameTxt)).getText().toString());
		// The edit button opens UserImageActivity with the loaded User as a serializable extra, so
		// that screen starts from the same profile.
		a.findViewById(R.id.edit).performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(UserImageActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("小王", ((User) intent.getSerializableExtra("user")).getNickname());
	}
}
