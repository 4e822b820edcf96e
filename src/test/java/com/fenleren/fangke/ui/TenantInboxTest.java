/*
 * Covers the tenant's side of messaging. A row in InboxActivity starts FkInboxDetailActivity for
 * that house. The chat loads the notes, appends sent ones, lists the landlord's houses in the
 * fdHouse tab, and refuses the phone when it is hidden. One test creates a fresh tenant and posts
 * one message each way, then checks that the unread badge reads 1 and clears after the chat has
 * been read. rowOf, clickRow, chatAbout and the constants are package-level so other tests can
 * reuse them.
 */
package com.fenleren.fangke.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenleren.fangke.AppTestBase;
import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.HouseItem;
import com.fenleren.fangke.bean.MessageBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The tenant's side of messaging: the inbox of houses written about (InboxActivity) and the chat about one house
 * (FkInboxDetailActivity) with its landlord's-houses and phone tabs.
 */
public class TenantInboxTest extends AppTestBase {
	/**
	 * MessageBoardTest imports these statically. They must name a house that already has threads,
	 * and the account of its landlord.
	 */
	static final String HOUSE = "10001", LANDLORD = "13900139000";

	/** The position of the house's row in a list (header rows included), or -1. */
	static int rowOf(ListView list, String houseId) {
		// While the adapter is null the loop never runs and -1 comes back, so callers can keep
		// polling with waitUntil. Rows that are not HouseItems, such as headers, are skipped but
		// still count towards the position.
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof HouseItem && houseId.equals(((HouseItem) item).getId())) {
				return i;
			}
		}
		return -1;
	}

	static void clickRow(ListView list, int position) {
		// Builds a real row view with getView and passes the position as the item id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void inboxOpensTheChatWhereAMessageIsSent() throws Exception {
		loginAs("13800138000", "123456");
		InboxActivity inbox = Robolectric.buildActivity(InboxActivity.class).setup().get();
		final ListView houses = inbox.findViewById(R.id.housemsgList);
		waitUntil(() -> rowOf(houses, HOUSE) >= 0);
		clickRow(houses, rowOf(houses, HOUSE));
		Intent open = shadowOf(inbox).getNextStartedActivity();
		assertEquals(FkInboxDetailActivity.class.getName(), open.getComponent().getClassName());

		FkInboxDetailActivity chat = Robolectric.buildActivity(FkInboxDetailActivity.class, open).setup().get();
		final ListView notes = chat.findViewById(R.id.msgList);
		// The wait is for at least three notes, which only have to be present in the house's
		// existing thread.
		waitUntil(() -> notes.getAdapter() != null && notes.getAdapter().getCount() >= 3);
		assertEquals("李先生", ((TextView) chat.findViewById(R.id.landlordTv)).getText().toString());
		final int before = notes.getAdapter().getCount();
		final String text = "周日下午也可以吗？" + System.nanoTime();
		((EditText) chat.findViewById(R.id.msg_et)).setText(text);
		chat.findViewById(R.id.send).performClick();
		waitUntil(() -> notes.getAdapter().getCount() == before + 1);
		MessageBean last = (MessageBean) notes.getAdapter().getItem(before);
		assertEquals(text, last.getMsgContent());
		// After a send, the note is appended and the input field is emptied.
		assertEquals("", ((EditText) chat.findViewById(R.id.msg_et)).getText().toString());
	}

	/**
	 * Only the id and owner are set on the HouseItem. No component is set, because buildActivity
	 * supplies the activity class.
	 */
	static Intent chatAbout(String houseId, String owner) {
		HouseItem house = new HouseItem();
		house.setId(houseId);
		house.setOwner(owner);
		return new Intent().putExtra("house", house);
	}

	@Test
	public void landlordsHousesTabOpensOneOfThem() throws Exception {
		loginAs("13800138000", "123456");
		FkInboxDetailActivity chat = Robolectric.buildActivity(FkInboxDetailActivity.class, chatAbout(HOUSE, LANDLORD)).setup().get();
		final ListView notes = chat.findViewById(R.id.msgList);
		waitUntil(() -> notes.getAdapter() != null);
		chat.findViewById(R.id.fdHouse).performClick();
		final ListView houses = chat.findViewById(R.id.fdHouseList);
		waitUntil(() -> rowOf(houses, "10002") >= 0);
		assertEquals(View.VISIBLE, chat.findViewById(R.id.fdHouseLayout).getVisibility());
		clickRow(houses, rowOf(houses, "10002"));
		Intent open = shadowOf(chat).getNextStartedActivity();
		assertEquals(HouseDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("10002", ((HouseItem) open.getSerializableExtra("house")).getId());
	}

	@Test
	public void readingTheChatClearsTheUnreadCountInTheInbox() throws Exception {
		// A new account has no earlier messages, so the unread count is exact. The tenant writes
		// first and the landlord replies, which leaves only the reply unread for the tenant, hence
		// the "1".
		final String tenant = loginAsNewUser("123456");
		final String token = config().getToken();
		request((http, l) -> http.houseLeaveMsg(token, tenant, LANDLORD, "10002", "还能便宜点吗？", "2026-01-01 10:00:00", l));
		loginAs(LANDLORD, "123456");
		final String landlordToken = config().getToken();
		request((http, l) -> http.houseLeaveMsg(landlordToken, LANDLORD, tenant, "10002", "可以谈", "2026-01-01 10:05:00", l));
		loginAs(tenant, "123456");

		ActivityController<InboxActivity> inbox = Robolectric.buildActivity(InboxActivity.class).setup();
		final ListView houses = inbox.get().findViewById(R.id.housemsgList);
		waitUntil(() -> rowOf(houses, "10002") >= 0);
		// The badge is read from a freshly built row view, because rows need not be laid out in a
		// test.
		TextView badge = houses.getAdapter().getView(rowOf(houses, "10002"), null, houses).findViewById(R.id.unread_tv);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());
		clickRow(houses, rowOf(houses, "10002"));
		Intent open = shadowOf(inbox.get()).getNextStartedActivity();
		// The inbox is stopped while the chat is in front and restarted afterwards, as when the
		// user returns to it. The final wait then expects its row for the house to show no badge.
		inbox.pause().stop();

		FkInboxDetailActivity chat = Robolectric.buildActivity(FkInboxDetailActivity.class, open).setup().get();
		final ListView notes = chat.findViewById(R.id.msgList);
		// loaded, then the unread clearing's progress has come and gone
		waitUntil(() -> notes.getAdapter() != null && notes.getAdapter().getCount() == 2
				&& !ShadowDialog.getLatestDialog().isShowing());
		inbox.start().resume();
		waitUntil(() -> houses.getAdapter().getView(rowOf(houses, "10002"), null, houses)
				.findViewById(R.id.unread_tv).getVisibility() == View.GONE);
	}

	@Test
	public void emptyMessageAndHiddenPhoneAreRefused() throws Exception {
		loginAs("13800138000", "123456");
		FkInboxDetailActivity chat = Robolectric.buildActivity(FkInboxDetailActivity.class, chatAbout(HOUSE, LANDLORD)).setup().get();
		final ListView notes = chat.findViewById(R.id.msgList);
		waitUntil(() -> notes.getAdapter() != null);
		int count = notes.getAdapter().getCount();
		chat.findViewById(R.id.send).performClick();
		assertEquals("留言不能为空！", ShadowToast.getTextOfLatestToast());
		waitUntil(() -> true);
		assertEquals(count, notes.getAdapter().getCount());

		chat.findViewById(R.id.fdPhone).performClick();
		// With the phone hidden, only a toast appears and no dial activity is started.
		assertEquals("目前房东没有对您公布这套房源的联系方式，请通过讯息与房东沟通!", toastText());
		assertNull(shadowOf(chat).getNextStartedActivity());
	}

	@Test
	public void unreachableServerIsToldInTheInbox() throws Exception {
		loginAs("13800138000", "123456");
		// The backend goes down after the login, so the login itself still succeeds and only the
		// inbox's own request fails.
		backendDown();
		Robolectric.buildActivity(InboxActivity.class).setup();
		waitUntil(() -> "连接服务器失败，请稍后再试！".equals(toastText()));
	}
}
