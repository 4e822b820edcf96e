/*
 * Takes a message through both roles against the live backend. A tenant's note is posted with the
 * session held in config(), then the landlord logs in and follows it through the inbox tab, the
 * per-house tenant list and the chat. Robolectric starts nothing by itself, so each next screen is
 * built from the intent captured with getNextStartedActivity. The login switches between steps
 * decide whose view each screen sees. HOUSE, LANDLORD, rowOf and clickRow are shared with
 * TenantInboxTest.
 */
package com.fenleren.fangke.ui;

import static com.fenleren.fangke.ui.TenantInboxTest.HOUSE;
import static com.fenleren.fangke.ui.TenantInboxTest.LANDLORD;
import static com.fenleren.fangke.ui.TenantInboxTest.clickRow;
import static com.fenleren.fangke.ui.TenantInboxTest.rowOf;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenleren.fangke.AppTestBase;
import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.FdfkInboxBean;
import com.fenleren.fangke.bean.HouseItem;
import com.fenleren.fangke.bean.MessageBean;
import com.fenleren.fangke.ui.view.tag.TagListView;
import com.fenleren.fangke.ui.view.tag.TagView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The landlord's side of messaging: the inbox tab of LandlordHomeTabActivity (InboxFragment), the tenants who wrote
 * about one house (FdFkInboxActivity) and the chat with one tenant (FdInboxDetailActivity): reply, profile, phone.
 */
public class LandlordInboxTest extends AppTestBase {

	/** The tenant writes about the house through the backend, as the tenant's chat screen does. */
	private void tenantWrites(String text) throws Exception {
		// Token and phone come from the session current at the call, so this must run while the
		// tenant is logged in. The timestamp is a fixed string.
		final String token = config().getToken(), phone = config().getUserName();
		request((http, l) -> http.houseLeaveMsg(token, phone, LANDLORD, HOUSE, text, "2026-01-01 10:00:00", l));
	}

	/** The tenant's row among the tenants of one house, or -1. */
	private static int rowOfTenant(ListView list, String phone) {
		ListAdapter adapter = list.getAdapter();
		// Walks the adapter, not the child views, so rows scrolled off screen still count. With no
		// adapter yet it returns -1, which lets waitUntil keep polling.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (phone.equals(((FdfkInboxBean) adapter.getItem(i)).getFkName())) {
				return i;
			}
		}
		return -1;
	}

	private static Intent chatWith(String tenant, String nickname) {
		// Builds the extras the tenant list would hand over, so a chat can be opened without
		// walking the earlier screens. The landlord is the house owner and the tenant is the
		// bean's fkName.
		HouseItem house = new HouseItem();
		house.setId(HOUSE);
		house.setOwner(LANDLORD);
		FdfkInboxBean bean = new FdfkInboxBean();
		bean.setFkName(tenant);
		bean.setFdName(LANDLORD);
		bean.setFkNickname(nickname);
		return new Intent().putExtra("house", house).putExtra("FdfkInboxBean", bean);
	}

	@Test
	public void landlordReadsTheHousesTenantsAndRepliesToOne() throws Exception {
		String tenant = loginAsNewUser("123456");
		// The nanoTime suffix makes the text unique, so the row checked below is this run's
		// message and not one left by earlier runs.
		String text = "我想下周看房" + System.nanoTime();
		tenantWrites(text);
		loginAs(LANDLORD, "123456");

		LandlordHomeTabActivity home = Robolectric.buildActivity(LandlordHomeTabActivity.class).setup().get();
		home.findViewById(R.id.inbox).performClick();
		// The list view exists only once the inbox fragment is attached, so both its presence and
		// the house row are polled.
		waitUntil(() -> home.findViewById(R.id.housemsgList) != null && rowOf(home.findViewById(R.id.housemsgList), HOUSE) >= 0);
		ListView houses = home.findViewById(R.id.housemsgList);
		// Rows are built through the adapter's getView, which works whether or not the row is on
		// screen.
		View row = houses.getAdapter().getView(rowOf(houses, HOUSE), null, houses);
		assertEquals(View.VISIBLE, row.findViewById(R.id.unread_tv).getVisibility());
		clickRow(houses, rowOf(houses, HOUSE));
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(FdFkInboxActivity.class.getName(), open.getComponent().getClassName());

		ActivityController<FdFkInboxActivity> tenantsScreen = Robolectric.buildActivity(FdFkInboxActivity.class, open).setup();
		final ListView tenants = tenantsScreen.get().findViewById(R.id.fksList);
		waitUntil(() -> rowOfTenant(tenants, tenant) >= 0);
		row = tenants.getAdapter().getView(rowOfTenant(tenants, tenant), null, tenants);
		assertEquals(text, ((TextView) row.findViewById(R.id.msgTxt)).getText().toString());
		// Exactly one message has come from a brand-new user, so the unread count is 1.
		assertEquals("1", ((TextView) row.findViewById(R.id.unread_tv)).getText().toString());
		clickRow(tenants, rowOfTenant(tenants, tenant));
		open = shadowOf(tenantsScreen.get()).getNextStartedActivity();
		assertEquals(FdInboxDetailActivity.class.getName(), open.getComponent().getClassName());

		// The tenant list is stopped while the chat is open and restarted afterwards, as returning
		// from the chat would do. The badge check at the end runs after that restart.
		tenantsScreen.pause().stop();
		FdInboxDetailActivity chat = Robolectric.buildActivity(FdInboxDetailActivity.class, open).setup().get();
		final ListView notes = chat.findViewById(R.id.msgList);
		// Before the reply, the chat holds only the tenant's note.
		waitUntil(() -> notes.getAdapter() != null && notes.getAdapter().getCount() == 1);
		String reply = "可以，周二下午来吧" + System.nanoTime();
		((EditText) chat.findViewById(R.id.msg_et)).setText(reply);
		chat.findViewById(R.id.send).performClick();
		// After sending, the reply is the second message.
		waitUntil(() -> notes.getAdapter().getCount() == 2);
		assertEquals(reply, ((MessageBean) notes.getAdapter().getItem(1)).getMsgContent());

		// back on the tenants of the house: read, so no badge
		tenantsScreen.start().resume();
		// Once the chat has been opened, the tenant's row must lose its unread badge.
		waitUntil(() -> tenants.getAdapter().getView(rowOfTenant(tenants, tenant), null, tenants)
				.findViewById(R.id.unread_tv).getVisibility() == View.GONE);
	}

	@Test
	public void profileTabShowsTheTenantAndTheirLabels() throws Exception {
		loginAs(LANDLORD, "123456");
		// This account is opened directly; the gender, birthday and two labels checked below are
		// its data on the backend.
		FdInboxDetailActivity chat = Robolectric.buildActivity(FdInboxDetailActivity.class, chatWith("13800138000", "小王")).setup().get();
		final ListView notes = chat.findViewById(R.id.msgList);
		// The messages must finish loading before the test switches to the profile tab.
		waitUntil(() -> notes.getAdapter() != null);
		chat.findViewById(R.id.fdHouse).performClick();
		final TagListView tags = chat.findViewById(R.id.tagview);
		// Two label tags are expected, in the order checked below.
		waitUntil(() -> tags.getChildCount() == 2);
		assertEquals(View.VISIBLE, chat.findViewById(R.id.fdHouseLayout).getVisibility());
		assertEquals("男", ((TextView) chat.findViewById(R.id.genderTxt)).getText().toString());
		assertEquals("1992-05-01", ((TextView) chat.findViewById(R.id.birthdayTxt)).getText().toString());
		assertEquals("爱干净", ((TagView) tags.getChildAt(0)).getText().toString());
		assertEquals("程序员", ((TagView) tags.getChildAt(1)).getText().toString());
	}

	@Test
	public void revealedPhoneLetsTheTenantDial() throws Exception {
		String tenant = loginAsNewUser("123456");
		tenantWrites("能留个电话吗？");
		loginAs(LANDLORD, "123456");
		// As landlord, the phone button asks for confirmation in a dialog before the number is
		// made visible to this tenant.
		FdInboxDetailActivity chat = Robolectric.buildActivity(FdInboxDetailActivity.class, chatWith(tenant, "")).setup().get();
		chat.findViewById(R.id.fdPhone).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.confirm).performClick();
		waitUntil(() -> "设置房东电话可见性成功！".equals(toastText()));

		// Logged in as the tenant again, the chat about the same house must hand the landlord's
		// number to the dialer.
		loginAs(tenant, "123456");
		HouseItem house = new HouseItem();
		house.setId(HOUSE);
		house.setOwner(LANDLORD);
		FkInboxDetailActivity tenantChat = Robolectric.buildActivity(FkInboxDetailActivity.class,
				new Intent().putExtra("house", house)).setup().get();
		final ListView notes = tenantChat.findViewById(R.id.msgList);
		waitUntil(() -> notes.getAdapter() != null);
		tenantChat.findViewById(R.id.fdPhone).performClick();
		Intent dial = shadowOf(tenantChat).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:" + LANDLORD), dial.getData());
	}
}
