/*
 * Drives the message board of one house as the landlord and as a tenant. openBoard first fetches
 * the house's threads through InboxActivityManager and then starts MessageActivity with those
 * threads and a HouseItem in its intent. The tests find a tenant's thread with threadOf and click
 * notes in it with clickNote. Clicking a tenant note opens the reply bar addressed to that tenant,
 * and sending a reply makes the thread come back with one more note. Clicking a type-1 note, or
 * sending with nothing typed, is refused with a toast.
 */
package com.fenleren.fangke.ui;

import static com.fenleren.fangke.ui.TenantInboxTest.HOUSE;
import static com.fenleren.fangke.ui.TenantInboxTest.LANDLORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fenleren.fangke.AppTestBase;
import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.HouseItem;
import com.fenleren.fangke.bean.LeaveMsgBean;
import com.fenleren.fangke.bean.MessageBean;
import com.fenleren.fangke.biz.InboxActivityManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The message board of one house (MessageActivity), started by its intent with the house's threads as
 * InboxActivityManager reads them (what 88), the way the inbox screens' handlers start it.
 */
public class MessageBoardTest extends AppTestBase {

	/**
	 * The one-element array lets the inner handler pass its result out. Messages with any other
	 * what value are ignored, so if the fetch fails threads[0] stays null and waitUntil is what
	 * ends the wait.
	 */
	private MessageActivity openBoard() throws Exception {
		final LeaveMsgBean[] threads = new LeaveMsgBean[1];
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 88) {
					threads[0] = (LeaveMsgBean) msg.obj;
				}
			}
		};
		// The token and user name come from config(), so a login must come before this call; both
		// tests call loginAs first.
		new InboxActivityManager(RuntimeEnvironment.getApplication(), handler)
				.getLeaveMsgList(config().getToken(), HOUSE, config().getUserName());
		waitUntil(() -> threads[0] != null);
		HouseItem house = new HouseItem();
		house.setId(HOUSE);
		house.setTitle("福田中心区精装两房");
		// MessageActivity reads the extras "leaveMsgKey" and "house". setup() runs it through
		// create, start and resume, so its views are laid out by the time it is returned.
		Intent intent = new Intent().putExtra("leaveMsgKey", threads[0]).putExtra("house", house);
		return Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
	}

	/** The notes list of the thread with that tenant's notes, or null. */
	private static ListView threadOf(MessageActivity board, String tenant) {
		// Walks each child of parentList and looks at that child's contactOwnerChildList. It
		// returns the first list that holds any note written by tenant. Callers use the result
		// without a null check, so a missing thread shows up as a NullPointerException.
		LinearLayout parent = board.findViewById(R.id.parentList);
		for (int i = 0; i < parent.getChildCount(); i++) {
			ListView notes = parent.getChildAt(i).findViewById(R.id.contactOwnerChildList);
			for (int j = 0; j < notes.getAdapter().getCount(); j++) {
				if (tenant.equals(((MessageBean) notes.getAdapter().getItem(j)).getMsgUserName())) {
					return notes;
				}
			}
		}
		return null;
	}

	/** Clicks the first note of the given type (0 tenant, 1 landlord). */
	private static void clickNote(ListView notes, int type) {
		// getView with a null convertView builds a fresh row for the click. If no note has the
		// given type, nothing is clicked, and the caller's next assertion is what fails.
		for (int j = 0; j < notes.getAdapter().getCount(); j++) {
			if (((MessageBean) notes.getAdapter().getItem(j)).getMsgType() == type) {
				notes.performItemClick(notes.getAdapter().getView(j, null, notes), j, j);
				return;
			}
		}
	}

	@Test
	public void landlordRepliesToATenantOnTheBoard() throws Exception {
		loginAs(LANDLORD, "123456");
		final MessageActivity board = openBoard();
		ListView notes = threadOf(board, "13800138000");
		// The count before sending lets the wait below detect exactly one new note.
		final int before = notes.getAdapter().getCount();
		clickNote(notes, 0);
		assertEquals(View.VISIBLE, board.findViewById(R.id.list_btm).getVisibility());
		assertEquals("回复：13800138000", ((EditText) board.findViewById(R.id.msg_et)).getHint().toString());
		// The nanoTime suffix keeps the text different from replies stored by earlier runs, so the
		// content check matches this send only.
		final String text = "欢迎周六来看房" + System.nanoTime();
		((EditText) board.findViewById(R.id.msg_et)).setText(text);
		board.findViewById(R.id.send).performClick();
		waitUntil(() -> threadOf(board, "13800138000").getAdapter().getCount() == before + 1);
		// The thread is looked up again, so the checks read the list that is on the board after
		// the refresh.
		notes = threadOf(board, "13800138000");
		// The new note is appended last, so it sits at index before, the old count.
		MessageBean last = (MessageBean) notes.getAdapter().getItem(before);
		assertEquals(text, last.getMsgContent());
		// the refreshed notes carry their writers' avatars
		assertTrue(last.getAvatar().startsWith(server.baseUrl()));
		assertEquals(View.GONE, board.findViewById(R.id.list_btm).getVisibility());
	}

	@Test
	public void ownNoteOfTheLandlordAndEmptyReplyAreRefused() throws Exception {
		loginAs("13800138000", "123456");
		MessageActivity board = openBoard();
		ListView notes = threadOf(board, "13800138000");
		clickNote(notes, 1);
		assertEquals("房东不能自己给自己留言！", ShadowToast.getTextOfLatestToast());
		// The check is "not VISIBLE" rather than GONE, so either way of hiding the reply bar
		// passes.
		assertFalse(board.findViewById(R.id.list_btm).getVisibility() == View.VISIBLE);

		clickNote(notes, 0);
		board.findViewById(R.id.send).performClick();
		// The toast is checked without waiting, so the empty-text check has to happen on the click
		// itself, before any request.
		assertEquals("留言不能为空！", ShadowToast.getTextOfLatestToast());
	}
}
