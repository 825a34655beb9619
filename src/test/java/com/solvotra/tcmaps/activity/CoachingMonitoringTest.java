package com.solvotra.tcmaps.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solvotra.tcmaps.AndroidHost;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.StandInApplication;
import com.solvotra.tcmaps.connection.CoachingNoteServiceConnection;
import com.solvotra.tcmaps.connection.ServerURL;
import com.solvotra.tcmaps.data.RawQuery.CoachingNoteRepo;
import com.solvotra.tcmaps.db.domain.NavigationItem;
import com.solvotra.tcmaps.followupaction.FUAComplete;
import com.solvotra.tcmaps.followupaction.FUAIncomplete;
import com.solvotra.tcmaps.followupaction.MainFollowUpAction;
import com.solvotra.tcmaps.followupaction.connection.UpdateFollowUpActionConnection;
import com.solvotra.tcmaps.util.FileUtil;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import stub.backend.BackendStub;

/** Module 13: sales targets, coaching notes and follow-up actions from the stand-in, and its error codes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class CoachingMonitoringTest {

	private final AndroidHost host = new AndroidHost();

	@After
	public void stopStub() {
		BackendStub.stop();
	}

	/** Logs sa1 in, opens module 13 from the home grid and taps one of its three buttons. */
	private FragmentActivity open(int button) throws Exception {
		host.launch();
		MainActivity main = (MainActivity) host.logIn("sa1", "Sales#2024");
		// ServerURL copies the address when it loads, which an earlier test's app may have done
		Field address = ServerURL.class.getDeclaredField("serverAddress");
		address.setAccessible(true);
		String old = (String) address.get(null);
		// Treats every declared field of ServerURL as a String and swaps the old address for
		// BASE_IP in it. If the two addresses are equal, the replace changes nothing.
		for (Field f : ServerURL.class.getDeclaredFields()) {
			f.setAccessible(true);
			f.set(null, ((String) f.get(null)).replace(old, MyApplication.BASE_IP));
		}
		// The tile is found by its navigation id, not by its position, so the order of the home
		// grid does not matter.
		GridView grid = (GridView) main.findViewById(R.id.gridview_data);
		for (int i = 0; i < grid.getCount(); i++)
			if (((NavigationItem) grid.getItemAtPosition(i)).getId() == NavigationItem.TYPE_COACHING_MONITORING)
				grid.performItemClick(null, i, i);
		host.settle();
		main.findViewById(button).performClick();
		// Returns whichever screen the button opened; callers cast it to the activity they expect.
		return (FragmentActivity) host.settle();
	}

	/** The texts of a list's row as the list would show it. */
	private static String row(ListView list, int position) {
		ListAdapter adapter = list.getAdapter();
		// Fails with the missing position named, instead of failing with an index error inside the
		// adapter.
		assertTrue("no row " + position, adapter != null && adapter.getCount() > position);
		// A row is built with no recycled view, so the result is what a fresh row shows, whether
		// or not the list has laid it out.
		return texts(adapter.getView(position, null, list));
	}

	/**
	 * Walks the tree depth-first and appends each TextView's text followed by "|". Any other view
	 * adds nothing but its children. For example, a row with the texts Total, 5, 3 and 60% gives
	 * "Total|5|3|60%|". An EditText counts as a TextView, so its children are not visited.
	 */
	private static String texts(View view) {
		if (view instanceof TextView)
			return ((TextView) view).getText() + "|";
		StringBuilder s = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			s.append(texts(((ViewGroup) view).getChildAt(i)));
		return s.toString();
	}

	private static ListView list(FragmentActivity screen, Class<? extends Fragment> page) {
		// Takes the first attached fragment of the given class and returns its R.id.listView. It
		// throws if no such page is attached.
		for (Fragment f : screen.getSupportFragmentManager().getFragments())
			if (page.isInstance(f))
				return (ListView) f.getView().findViewById(R.id.listView);
		throw new AssertionError("no page " + page);
	}

	@Test
	public void salesTargetsShowTheFourTablesOfTheServer() throws Exception {
		SalesTargetActivity screen = (SalesTargetActivity) open(R.id.btnSalesTarget);
		ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
		int[] lists = {R.id.listViewFI, R.id.listViewBooking, R.id.listViewProspect, R.id.listViewLead};
		String[] rows = {"Total|5|3|60%|Sedan S|5|3|60%|", "Total|6|4|66%|Sedan S|6|4|66%|", "20|13|4|9|65%|",
				"Total|10|7|70%|Walk-in|10|7|70%|"};
		// Each pager page is selected and settled before its list is read. Its rows are joined
		// into one string, which must equal the whole expected table; the third table has no Total
		// row.
		for (int i = 0; i < 4; i++) {
			pager.setCurrentItem(i);
			host.settle();
			ListView list = (ListView) screen.findViewById(lists[i]);
			String shown = "";
			for (int r = 0; r < list.getAdapter().getCount(); r++)
				shown += row(list, r);
			assertEquals(rows[i], shown);
		}
		// The date label must have the form of two digits, two digits and four digits, separated
		// by slashes.
		assertTrue(((TextView) screen.findViewById(R.id.textView2)).getText().toString().matches("\\d\\d/\\d\\d/\\d{4}"));
	}

	@Test
	public void aCoachingNoteOpensItsDetails() throws Exception {
		CoachingNoteActivity screen = (CoachingNoteActivity) open(R.id.btnCoachingNotes);
		// The sticky-header list wraps a plain ListView, and rows and clicks go through the
		// wrapped one.
		ListView list = ((StickyListHeadersListView) screen.findViewById(R.id.lstCoachingNotes)).getWrappedList();
		assertTrue(row(list, 0).contains("|Follow up test drives within two days.|"));
		list.performItemClick(null, 0, 0);
		String note = "03/05/2024 09:30 AM|mgr1|Follow up test drives within two days.|";
		assertEquals(note, texts(host.settle().findViewById(android.R.id.content)));
		// a push names the note by id alone: the rest comes from the stored notes
		host.start(new Intent(screen, CoachingNoteDetailsActivity.class).putExtra("id", "1"));
		// The screen opened from the id alone must show exactly the same text as the one opened
		// from the list.
		assertEquals(note, texts(host.current().findViewById(android.R.id.content)));
	}

	@Test
	public void aReplyThatIsNoNoteListKeepsTheStoredNotes() throws Exception {
		FragmentActivity screen = open(R.id.btnCoachingNotes);
		int stored = count(CoachingNoteRepo.getCoachingNotes());
		assertTrue(stored > 0);
		// A stale token makes the service's request get a reply that is not a note list. The
		// number of stored notes must not change.
		FileUtil.getInstance(screen).savePreference("token", "stale");
		screen.startService(new Intent(screen, CoachingNoteServiceConnection.class));
		host.settle();
		assertEquals(stored, count(CoachingNoteRepo.getCoachingNotes()));
	}

	private static int count(Cursor rows) {
		// The cursor is closed even if getCount throws.
		try {
			return rows.getCount();
		} finally {
			rows.close();
		}
	}

	@Test
	public void anActionMarkedDoneMovesToTheCompleteTab() throws Exception {
		MainFollowUpAction screen = (MainFollowUpAction) open(R.id.btnFollowUpAction);
		ListView open = list(screen, FUAIncomplete.class);
		assertEquals("L-100, Le Van Cuong|Call back about financing|01/06/2024|Status|", row(open, 0));
		assertEquals(0, list(screen, FUAComplete.class).getAdapter().getCount());
		// Taps the status view of a freshly built first row, then confirms the dialog it opens.
		open.getAdapter().getView(0, null, open).findViewById(R.id.status).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.settle();
		assertEquals(0, open.getAdapter().getCount());
		// Only the prefix is compared, because a completed row shows more text after the date.
		assertTrue(row(list(screen, FUAComplete.class), 0).startsWith("L-100, Le Van Cuong|Call back about financing|01/06/2024|"));
	}

	@Test
	public void anExpiredSessionLeadsToLogin() throws Exception {
		FragmentActivity screen = open(R.id.btnSalesTarget);
		// With a stale token, a refresh gets an expired-session dialog. Confirming it finishes the
		// screen and brings up login.
		FileUtil.getInstance(screen).savePreference("token", "stale");
		screen.findViewById(R.id.btn_fa_refresh).performClick();
		host.settle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.settle();
		assertTrue(screen.isFinishing());
		assertEquals(LoginActivity.class, host.current().getClass());
	}

	@Test
	public void aServerMessageIsToastedAndAnOutdatedAppLeadsToLoginAndTheStore() throws Exception {
		FragmentActivity screen = open(R.id.btnFollowUpAction);
		new UpdateFollowUpActionConnection(screen).execConnection("F-404");
		host.settle();
		assertEquals("no such follow-up action", ShadowToast.getTextOfLatestToast());
		// Raising the required version makes the next refresh end in the outdated-app dialog.
		// Confirming it finishes the screen and starts both login and this package's store page.
		StandInApplication.requireVersion("9.0");
		screen.findViewById(R.id.btn_fa_refresh).performClick();
		host.settle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.settle();
		assertTrue(screen.isFinishing());
		assertTrue(host.wasStarted(LoginActivity.class));
		boolean store = false;
		// host.started holds every intent that was started; the store intent is recognised by its
		// data string.
		for (Intent intent : host.started)
			store |= ("market://details?id=" + screen.getPackageName()).equals(intent.getDataString());
		assertTrue(store);
	}
}
