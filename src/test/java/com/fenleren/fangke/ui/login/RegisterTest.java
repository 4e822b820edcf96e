/*
 * Tests registration by SMS code. The normal path logs in and opens the avatar step. A failed
 * follow-up login is reported. The agreement checkbox gates the register button. A bad number, a
 * repeated code request and a wrong code are all refused. requestCode types a number, asks for a
 * code and copies the code the test server recorded into the form, so no real SMS is involved.
 */
package com.fenleren.fangke.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fenleren.fangke.AppTestBase;
import com.fenleren.fangke.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class RegisterTest extends AppTestBase {

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Asks for a code on the screen and types the one the backend "sent". */
	private static void requestCode(Activity a, String phone) throws Exception {
		type(a, R.id.emailTxt, phone);
		a.findViewById(R.id.valicodeBtn).performClick();
		// The wait ends once the server has a code for the number. That can happen before the
		// success toast, so callers that check the toast wait for it separately.
		waitUntil(() -> server.sentCode(phone) != null);
		type(a, R.id.valicodeTxt, server.sentCode(phone));
	}

	@Test
	public void registerWithSmsCodeLogsInAndOpensTheAvatarStep() throws Exception {
		String phone = newPhone();
		LoginMainActivity main = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
		main.findViewById(R.id.register).performClick();
		// The register screen is built from the intent the entry screen started.
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		requestCode(reg, phone);
		waitUntil(() -> "获取验证码成功，请注意查收短信哦！".equals(toastText()));
		type(reg, R.id.pwdTxt, "abcd");
		reg.findViewById(R.id.registBtn).performClick();
		waitUntil(() -> shadowOf(reg).peekNextStartedActivity() != null);

		assertEquals(AvatarEditActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
		// The register screen finishes as it starts the avatar step, and the stored user name and
		// token show the login after registration succeeded.
		assertTrue(reg.isFinishing());
		assertEquals(phone, config().getUserName());
		assertFalse(config().getToken().isEmpty());
	}

	@Test
	public void aLoginAfterRegisteringThatCannotReachTheServerIsReported() throws Exception {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		requestCode(reg, newPhone());
		waitUntil(() -> "获取验证码成功，请注意查收短信哦！".equals(toastText()));
		type(reg, R.id.pwdTxt, "abcd");
		reg.findViewById(R.id.registBtn).performClick();
		// the register request has gone out; the login that follows it cannot reach the server
		backendDown();
		waitUntil(() -> "登陆失败！".equals(toastText()));
		// After the failure the loading dialog is closed and the screen stays open, so the user
		// can try again.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(reg.isFinishing());
	}

	@Test
	public void agreementMustBeTickedAndCanBeRead() {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		CheckBox agree = (CheckBox) reg.findViewById(R.id.protocholCb);
		// Unticking disables the register button and ticking enables it again. The agreement
		// screen can be opened either way.
		agree.setChecked(false);
		assertFalse(reg.findViewById(R.id.registBtn).isEnabled());
		agree.setChecked(true);
		assertTrue(reg.findViewById(R.id.registBtn).isEnabled());

		reg.findViewById(R.id.protocholBtn).performClick();
		Intent toAgreement = shadowOf(reg).getNextStartedActivity();
		assertEquals(ProtocholActivity.class.getName(), toAgreement.getComponent().getClassName());
		ProtocholActivity agreement = Robolectric.buildActivity(ProtocholActivity.class, toAgreement).setup().get();
		agreement.findViewById(R.id.back).performClick();
		assertTrue(agreement.isFinishing());
	}

	@Test
	public void badPhoneRepeatedCodeRequestAndWrongCodeAreRefused() throws Exception {
		String phone = newPhone();
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// This ten-digit number is refused by local validation before any request is sent.
		type(reg, R.id.emailTxt, "2380013800");
		reg.findViewById(R.id.valicodeBtn).performClick();
		assertEquals("您输入的手机号有误，请重新输入~", toastText());

		requestCode(reg, phone);
		waitUntil(() -> "获取验证码成功，请注意查收短信哦！".equals(toastText()));
		// A second request while the first code is still pending gets a please-wait toast, and
		// only its fixed prefix is checked.
		reg.findViewById(R.id.valicodeBtn).performClick();
		assertTrue(toastText().startsWith("请耐心等待"));

		// The sent code with a digit appended cannot equal the sent code.
		type(reg, R.id.valicodeTxt, server.sentCode(phone) + "9");
		type(reg, R.id.pwdTxt, "abcd");
		reg.findViewById(R.id.registBtn).performClick();
		waitUntil(() -> "验证码错误".equals(toastText()));
		assertFalse(reg.isFinishing());
	}

	@Test
	public void emailRegistScreenLeadsToItsLogin() throws Exception {
		String phone = newPhone();
		EmailRegistActivity reg = Robolectric.buildActivity(EmailRegistActivity.class).setup().get();
		// No success toast is awaited here. Completing the form is enough for this screen to
		// register and move on to its login screen.
		requestCode(reg, phone);
		type(reg, R.id.pwdTxt, "abcd");
		reg.findViewById(R.id.registBtn).performClick();
		waitUntil(() -> shadowOf(reg).peekNextStartedActivity() != null);

		Intent next = shadowOf(reg).getNextStartedActivity();
		assertEquals(EmailLoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("register", next.getStringExtra("where"));
		assertTrue(reg.isFinishing());
	}
}
