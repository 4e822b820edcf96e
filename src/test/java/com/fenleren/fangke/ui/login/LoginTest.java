/*
 * Covers the login flows. The entry screen opens login for a result and finishes itself once login
 * returns result code 1. A refused login keeps its screen open and stores no token. The
 * email-style login screen opens the user page directly. Saved credentials are read back through
 * config().
 */
package com.fenleren.fangke.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.fenleren.fangke.AppTestBase;
import com.fenleren.fangke.R;
import com.fenleren.fangke.ui.userinfo.UserInfoMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class LoginTest extends AppTestBase {

	@Test
	public void loginSavesTheProfileAndClosesTheEntryScreen() throws Exception {
		LoginMainActivity main = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
		main.findViewById(R.id.login).performClick();
		// Login is started for a result, and whether the entry screen finishes depends on the code
		// it gets back.
		ShadowActivity.IntentForResult toLogin = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin.intent).setup().get();
		((EditText) login.findViewById(R.id.emailTxt)).setText("13800138000");
		((EditText) login.findViewById(R.id.pwdTxt)).setText("123456");
		login.findViewById(R.id.loginBtn).performClick();
		waitUntil(login::isFinishing);

		// Code 1 is the app's own success code, not RESULT_OK, which is -1. The entry screen is
		// later fed this same code and must finish.
		assertEquals(1, shadowOf(login).getResultCode());
		assertEquals("13800138000", config().getUserName());
		assertEquals("小王", config().getNickName());
		assertFalse(config().getToken().isEmpty());
		shadowOf(main).receiveResult(toLogin.intent, 1, null);
		assertTrue(main.isFinishing());
	}

	@Test
	public void refusedLoginShowsWhyAndStoresNothing() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The first click has empty fields and is refused locally with the empty-phone toast
		// before any request.
		login.findViewById(R.id.loginBtn).performClick();
		assertEquals("手机号不能为空！", toastText());

		((EditText) login.findViewById(R.id.emailTxt)).setText("13800138000");
		((EditText) login.findViewById(R.id.pwdTxt)).setText("654321");
		login.findViewById(R.id.loginBtn).performClick();
		waitUntil(() -> "手机号或密码错误".equals(toastText()));
		assertFalse(login.isFinishing());
		// Nothing stored may read as null or as empty, so both count as no login.
		assertTrue(config().getToken() == null || config().getToken().isEmpty());
	}

	@Test
	public void emailLoginScreenOpensTheUserPage() throws Exception {
		EmailLoginActivity login = Robolectric.buildActivity(EmailLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.emailTxt)).setText("13900139000");
		((EditText) login.findViewById(R.id.pwdTxt)).setText("123456");
		login.findViewById(R.id.loginBtn).performClick();
		// peek leaves the intent in the started list, so getNextStartedActivity below can still
		// take it.
		waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);

		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(UserInfoMainActivity.class.getName(), next.getComponent().getClassName());
		// The user page receives the logged-in number in the "phoneNum" extra.
		assertEquals("13900139000", next.getStringExtra("phoneNum"));
		assertEquals("13900139000", config().getUserName());
	}
}
