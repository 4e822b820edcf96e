package com.fenleren.fangke.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.HouseItem;
import com.fenleren.fangke.bean.MessageBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The tenant's side of messaging: the inbox of houses written about (InboxActivity) and the chat about one house
 * (FkInboxDetailActivity) with its landlord's-houses and phone tabs.
 */
public class TenantInboxTest extends MessagingTestBase {
	static final String HOUSE = "10001", LANDLORD = "13900139000";

	/** The position of the house's row in a list (header rows included), or -1. */
	static int rowOf(ListView list, String houseId) {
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
		waitUntil(() -> notes.getAdapter() != null && notes.getAdapter().getCount() >= 3);
		assertEquals("李先生", ((TextView) chat.findViewById(R.id.landlordTv)).getText().toString());
		final int before = notes.getAdapter().getCount();
		final String text = "周日下午也可以吗？" + System.nanoTime();
		((EditText) chat.findViewById(R.id.msg_et)).setText(text);
		chat.findViewById(R.id.send).performClick();
		waitUntil(() -> notes.getAdapter().getCount() == before + 1);
		MessageBean last = (MessageBean) notes.getAdapter().getItem(before);
		assertEquals(text, last.getMsgContent());
		assertEquals("", ((EditText) chat.findViewById(R.id.msg_et)).getText().toString());
	}
}
