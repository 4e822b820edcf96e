/*
 * Tests the password reset reached from the login screen. A code is requested for a newly
 * registered number. The right code resets the password, which is proven by logging in with the
 * new one, while a wrong code shows the server's message and keeps the screen open.
 */
package com.fenleren.fangke.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.fenleren.fangke.AppTestBase;
import com.fenleren.fangke.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FindPwdTest extends AppTestBase {

	/** Opens the reset screen from the login screen and asks for a code for phone. */
	private FindPwdActivity openWithCode(String phone) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.fogetpwdBtn).performClick();
		Intent toReset = shadowOf(login).getNextStartedActivity();
		// The forgot-password button must start the reset screen, which is then built from that
		// same intent.
		assertEquals(FindPwdActivity.class.getName(), toReset.getComponent().getClassName());
		FindPwdActivity reset = Robolectric.buildActivity(FindPwdActivity.class, toReset).setup().get();
		((EditText) reset.findViewById(R.id.phoneTxt)).setText(phone);
		reset.findViewById(R.id.valicodeBtn).performClick();
		// Once the success toast appears, the code has been issued, so server.sentCode(phone) can
		// be read afterwards.
		waitUntil(() -> "获取验证码成功，请注意查收短信哦！".equals(toastText()));
		return reset;
	}

	@Test
	public void resetWithSmsCodeThenLoginWithTheNewPassword() throws Exception {
		String phone = newPhone();
		register(phone, "abcd");
		FindPwdActivity reset = openWithCode(phone);
		((EditText) reset.findViewById(R.id.valicodeTxt)).setText(server.sentCode(phone));
		((EditText) reset.findViewById(R.id.pwdTxt)).setText("wxyz");
		reset.findViewById(R.id.registBtn).performClick();
		// The test takes the screen finishing as success. The login below then checks that the
		// backend really holds the new password.
		waitUntil(reset::isFinishing);

		// loginAs returns the backend's JSON reply, and a "ret" of "200" means the new password
		// was accepted.
		assertEquals("200", loginAs(phone, "wxyz").getString("ret"));
	}

	@Test
	public void wrongCodeShowsTheServerTextAndKeepsTheScreen() throws Exception {
		String phone = newPhone();
		register(phone, "abcd");
		FindPwdActivity reset = openWithCode(phone);
		((EditText) reset.findViewById(R.id.valicodeTxt)).setText(server.sentCode(phone) + "9");
		((EditText) reset.findViewById(R.id.pwdTxt)).setText("wxyz");
		reset.findViewById(R.id.registBtn).performClick();
		waitUntil(() -> "验证码错误".equals(toastText()));
		assertFalse(reset.isFinishing());
	}
}
