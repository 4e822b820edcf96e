/*
 * Follows profile completion after registration. The avatar screen gets a picture from a crop
 * result, a camera shot or a gallery pick and hands it to the profile form. The form requires
 * nickname, profession and working years, saves them, and starts the home screen for the current
 * mode. Where the media store matters, a MediaStoreFake provider is registered under the
 * MediaStore authority so the test controls which files it lists and when. The avatar-confirm and
 * bind-phone screens, which feed the same form or save the same profile, are covered too.
 */
package com.fenleren.fangke.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.fenleren.fangke.AppTestBase;
import com.fenleren.fangke.MediaStoreFake;
import com.fenleren.fangke.R;
import com.fenleren.fangke.ui.HomeTabActivity;
import com.fenleren.fangke.ui.LandlordHomeTabActivity;
import com.fenleren.fangke.ui.dialog.FlippingLoadingDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

public class ProfileCompletionTest extends AppTestBase {

	/** The avatar screen with a cropped picture handed back as the system crop returns it. */
	private AvatarEditActivity avatarCropped() {
		// A 100x100 solid blue bitmap is passed with request code 11 in a "data" extra. This gives
		// the screen a picture without any gallery or camera step.
		AvatarEditActivity edit = Robolectric.buildActivity(AvatarEditActivity.class).setup().get();
		Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		edit.onActivityResult(11, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		return edit;
	}

	/**
	 * The row is clicked in the list of the most recently shown dialog, which is the one jobview
	 * or termview just opened.
	 */
	private static void pick(int position) {
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).performItemClick(null, position, position);
	}

	private static UserInfoRegActivity profileScreen(Intent intent) {
		return Robolectric.buildActivity(UserInfoRegActivity.class, intent).setup().get();
	}

	@Test
	public void avatarThenProfileSavesAndGoesHome() throws Exception {
		loginAsNewUser("abcd");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AvatarEditActivity edit = Robolectric.buildActivity(AvatarEditActivity.class).setup().get();
		edit.findViewById(R.id.next).performClick();
		// Pressing next with no picture yet is refused with a toast.
		assertEquals("亲,别害羞嘛！留下你的靓照再走哦！", toastText());
		edit.findViewById(R.id.choose).performClick();
		// taken off the started list too, so that the wait below sees only what the profile screen starts
		Intent gallery = shadowOf(edit).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());

		// edit is replaced by a new screen that already holds a cropped picture. The gallery
		// intent above is only checked, never answered.
		edit = avatarCropped();
		edit.findViewById(R.id.next).performClick();
		// The profile form is built from the intent the avatar screen started, which carries the
		// picture, so its avatar view has a drawable.
		UserInfoRegActivity reg = profileScreen(shadowOf(edit).getNextStartedActivity());
		assertNotNull(((ImageView) reg.findViewById(R.id.avatariv)).getDrawable());
		((EditText) reg.findViewById(R.id.nicknameTxt)).setText("阿明");
		reg.findViewById(R.id.jobview).performClick();
		// Job row 8 is the one whose text is asserted as the saved profession. Term row 3 only has
		// to be some value.
		pick(8);
		reg.findViewById(R.id.termview).performClick();
		pick(3);
		reg.findViewById(R.id.going).performClick();
		waitUntil(() -> shadowOf(reg).peekNextStartedActivity() != null);

		Intent home = shadowOf(reg).getNextStartedActivity();
		assertEquals(HomeTabActivity.class.getName(), home.getComponent().getClassName());
		// Exactly NEW_TASK | CLEAR_TASK is expected, so the home screen replaces the whole
		// registration stack.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
		// getShownDialogs includes dialogs that have since closed, so this holds even though
		// saving has finished.
		assertTrue("progress shown while saving", ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof FlippingLoadingDialog));
		assertEquals("阿明", config().getNickName());
		assertEquals("信息传输、软件和信息技术服务业", config().getProfession());
		assertTrue(config().getAvatar().endsWith(".jpg"));
	}

	@Test
	public void theCameraPhotoIsCroppedOnceTheMediaStoreHasIt() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The provider is registered before the screen is built, so the screen's queries after the
		// camera returns reach it.
		MediaStoreFake mediaStore = Robolectric.setupContentProvider(MediaStoreFake.class, MediaStore.AUTHORITY);
		AvatarEditActivity edit = Robolectric.buildActivity(AvatarEditActivity.class).setup().get();
		edit.findViewById(R.id.shot).performClick();
		Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// the scanner has not indexed the photo yet when the camera returns
		File photo = mediaStore.files.remove(0);
		// The camera returns null data, so the screen has to find the photo through the media
		// store. That photo was just taken off the provider's list.
		shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		// the screen waits behind its loading dialog while the main thread stays free
		assertTrue(ShadowDialog.getLatestDialog() instanceof FlippingLoadingDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// Putting the file back lets the screen's waiting lookup find it, and it then starts the
		// crop.
		mediaStore.files.add(photo);
		waitUntil(() -> shadowOf(edit).peekNextStartedActivityForResult() != null);
		Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop targets the provider's content URI with id 1, not a file path.
		assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), crop.getData());
		// The loading dialog is closed by the time the crop starts.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aPictureFromAGalleryWithItsOwnColumnOrderIsCropped() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MediaStoreFake mediaStore = Robolectric.setupContentProvider(MediaStoreFake.class, MediaStore.AUTHORITY);
		// An empty file is created so that the listed path exists on disk.
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
		picture.createNewFile();
		mediaStore.files.add(picture);
		AvatarEditActivity edit = Robolectric.buildActivity(AvatarEditActivity.class).setup().get();
		edit.findViewById(R.id.choose).performClick();
		Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
		// MediaStoreFake.gallery builds a URI under a separate "gallery" authority for the file.
		// The crop still ends up on the media store entry with id 1.
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(MediaStoreFake.gallery("gallery", picture)));

		waitUntil(() -> shadowOf(edit).peekNextStartedActivityForResult() != null);
		Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), crop.getData());
	}

	@Test
	public void missingFieldsAreRefusedThenLandlordModeGoesToLandlordHome() throws Exception {
		// Landlord mode is set before the form, and it decides which home screen is started at the
		// end.
		loginAsNewUser("abcd");
		config().setLandlordMode(true);
		AvatarEditActivity edit = avatarCropped();
		edit.findViewById(R.id.next).performClick();
		UserInfoRegActivity reg = profileScreen(shadowOf(edit).getNextStartedActivity());
		// Each click with one more field filled shows the next missing-field toast, in the order
		// nickname, job, then working years. Nothing is started until all three are set.
		reg.findViewById(R.id.going).performClick();
		assertEquals("姓名不能为空！", toastText());
		((EditText) reg.findViewById(R.id.nicknameTxt)).setText("阿明");
		reg.findViewById(R.id.going).performClick();
		assertEquals("职业不能为空！", toastText());
		reg.findViewById(R.id.jobview).performClick();
		pick(0);
		reg.findViewById(R.id.going).performClick();
		assertEquals("工作年限不能为空！", toastText());
		assertTrue(shadowOf(reg).peekNextStartedActivity() == null);

		reg.findViewById(R.id.termview).performClick();
		pick(0);
		reg.findViewById(R.id.going).performClick();
		waitUntil(() -> shadowOf(reg).peekNextStartedActivity() != null);
		// In landlord mode the form starts LandlordHomeTabActivity instead of HomeTabActivity.
		assertEquals(LandlordHomeTabActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void avatarConfirmScreenHandsItsPictureToTheProfileStep() {
		// Built without extras, the confirm screen still passes on a picture as a base64 "avatar"
		// extra.
		AvatarConfirmActivity confirm = Robolectric.buildActivity(AvatarConfirmActivity.class).setup().get();
		confirm.findViewById(R.id.yes).performClick();
		Intent next = shadowOf(confirm).getNextStartedActivity();
		assertEquals(UserInfoRegActivity.class.getName(), next.getComponent().getClassName());
		// base64ToBitmap is the form's own decoder, so this checks that the extra is in the
		// encoding the form reads. The next line checks the form shows it.
		assertNotNull(UserInfoRegActivity.base64ToBitmap(next.getStringExtra("avatar")));
		assertNotNull(((ImageView) profileScreen(next).findViewById(R.id.avatariv)).getDrawable());
	}

	@Test
	public void bindPhoneScreenBindsANewNumberAndSavesTheProfileWithSmsCode() throws Exception {
		loginAsNewUser("abcd");
		String phone = newPhone();
		// The extras carry a nickname, the job code "C" and an empty avatar. The profession
		// asserted below comes from that job code.
		Intent start = new Intent().putExtra("nickname", "小李").putExtra("job", "C").putExtra("avatar", "");
		BindPhoneNumActivity bind = Robolectric.buildActivity(BindPhoneNumActivity.class, start).setup().get();
		((EditText) bind.findViewById(R.id.phoneTxt)).setText(phone);
		bind.findViewById(R.id.verify_code).performClick();
		// the loading dialog opened on 4097 closes when the code has been sent
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		((EditText) bind.findViewById(R.id.verifyTxt)).setText(server.sentCode(phone));
		// done binds the new number using the SMS code and saves the profile. The login below,
		// with the new number and the password registered earlier, shows the account now answers
		// to that number.
		bind.findViewById(R.id.done).performClick();
		waitUntil(() -> shadowOf(bind).peekNextStartedActivity() != null);

		assertEquals(HomeTabActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
		assertEquals("小李", config().getNickName());
		assertEquals("制造业", config().getProfession());
		assertFalse(config().getToken().isEmpty());
		assertEquals(phone, config().getUserName());
		// The login reply carries the nickname the backend holds, confirming the profile was saved
		// on the server and not only in config.
		assertEquals("小李", loginAs(phone, "abcd").getString("nickname"));
	}
}
