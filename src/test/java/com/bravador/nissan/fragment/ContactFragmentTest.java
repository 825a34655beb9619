/*
 * Exercises the contact module through AndroidHost and the backend stub: the list with its search,
 * sort and filter; adding, editing and deleting; the call, SMS and e-mail actions; the group SMS
 * picker; the detail screen; and the phone-book account. Tests shape the server rows from
 * standIn() before openContacts() to set up the first sync, or change them afterwards and then
 * refresh. They then assert both the list text from names() and the server rows. Screens the
 * fragment starts are built with Robolectric from nextStarted(), and their results are handed back
 * to MainActivity through receiveResult.
 */
package com.bravador.nissan.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravador.nissan.activity.DisplayContactActivity;
import com.bravador.nissan.activity.EditContactActivity;
import com.bravador.nissan.activity.EditInterestActivity;
import com.bravador.nissan.domain.Customer;
import com.bravador.util.Util;
import com.solvotra.tcmaps.AndroidHost;
import com.solvotra.tcmaps.StandInApplication;
import com.solvotra.tcmaps.activity.MainActivity;
import com.solvotra.tcmaps.activity.SelectContactActivity;
import com.solvotra.tcmaps.db.domain.NavigationItem;
import com.tcsvn.tcmaps.R;

import java.lang.reflect.Proxy;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import stub.backend.BackendStub;

/** Module 1 against the backend stand-in: the list, the contact screens, the intents and the contact sync. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class ContactFragmentTest {

	private final AndroidHost host = new AndroidHost();
	/**
	 * The application context, used for the account manager, the notification manager and string
	 * resources.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private MainActivity main;
	private ContactFragment contacts;

	@After
	public void stopStub() {
		BackendStub.stop();
	}

	/** sa1's rows on the stand-in. */
	private static JSONObject standIn() throws Exception {
		// Tests edit this object in place and expect later syncs to see the change, as
		// listSearchSortFilterAndReset does with its added row.
		return StandInApplication.standInData().getJSONObject("contacts").getJSONObject("sa1");
	}

	/** A row changed on the server side now. */
	private static JSONObject serverRow(String key, int i) throws Exception {
		// Stamps _mod with the current time before the caller edits the row. The tests follow this
		// with a refresh and expect the edit to reach the app.
		return standIn().getJSONArray(key).getJSONObject(i).put("_mod", System.currentTimeMillis());
	}

	private void openContacts() throws Exception {
		host.launch();
		main = (MainActivity) host.logIn("sa1", "Sales#2024");
		main.onContentSelected(new NavigationItem(NavigationItem.TYPE_CONTACT));
		host.settle();
		// The fragment shown in frag_content once the module is selected; the helpers below read
		// its list.
		contacts = (ContactFragment) main.getSupportFragmentManager().findFragmentById(R.id.frag_content);
	}

	private StickyListHeadersAdapter adapter(ContactFragment f) {
		return ((StickyListHeadersListView) f.getView().findViewById(R.id.lstContact)).getAdapter();
	}

	private String names(ContactFragment f) {
		StringBuilder s = new StringBuilder();
		// Each customer's display name is followed by ';', so an empty list gives "" and the order
		// of names is part of every comparison.
		for (int i = 0; i < adapter(f).getCount(); i++)
			if (!((Customer) adapter(f).getItem(i)).getIdtCustomer().equals("-1")) // A-Z separator rows
				s.append(((Customer) adapter(f).getItem(i)).getListViewDisplayName()).append(';');
		return s.toString();
	}

	private int row(ContactFragment f, String name) {
		// Returns the position of the first row whose display name matches exactly, or -1 when
		// none does.
		for (int i = 0; i < adapter(f).getCount(); i++)
			if (((Customer) adapter(f).getItem(i)).getListViewDisplayName().equals(name))
				return i;
		return -1;
	}

	private void clickRow(ContactFragment f, int position) {
		// performItemClick is a ListView method, so the list wrapped inside the sticky-header view
		// is used; the row view passed is built fresh from the adapter.
		ListView list = ((StickyListHeadersListView) f.getView().findViewById(R.id.lstContact)).getWrappedList();
		list.performItemClick(adapter(f).getView(position, null, list), position, adapter(f).getItemId(position));
	}

	/** Long-presses the row and picks the context menu entry. */
	private void contextMenu(int position, int item) {
		// The proxy answers every ContextMenu call with null, which is enough for
		// onCreateContextMenu to run without a real menu.
		ContextMenu menu = (ContextMenu) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {ContextMenu.class}, (proxy, method, args) -> null);
		// Building the menu first passes the row position through the menu info; the item chosen
		// right after acts on that row.
		contacts.onCreateContextMenu(menu, null, new AdapterView.AdapterContextMenuInfo(null, position, 0));
		contacts.onContextItemSelected(new RoboMenuItem(item));
	}

	private Intent nextStarted() {
		// Takes the next entry from Robolectric's queue of activities started from main, or null
		// when nothing was started, which callOnAContactWithoutNumberDialsNothing relies on.
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void listSearchSortFilterAndReset() throws Exception {
		// Adds a copy of the first customer with its own id, another first name and idtLeadStatus
		// 2. It is added before the first sync, so the list opens with two rows in ascending name
		// order.
		standIn().getJSONArray("customerPayloads").put(new JSONObject(standIn().getJSONArray("customerPayloads")
				.getJSONObject(0).toString()).put("idtCustomer", "C-2").put("firstName", "An").put("idtLeadStatus", 2));
		openContacts();
		assertEquals("An;Cuong;", names(contacts));
		assertFalse(((TextView) contacts.getView().findViewById(R.id.txt_last_sync_date)).getText().toString().isEmpty());

		((EditText) contacts.getView().findViewById(R.id.edt_interest_filter)).setText("cuo");
		host.settle();
		// The lower-case text matches the existing contact's name, so the search ignores case.
		assertEquals("Cuong;", names(contacts));

		contacts.waterfall("sort");
		ShadowDialog.getLatestDialog().findViewById(R.id.rowSortName).performClick();
		host.settle();
		// After the name sort the order is reversed and the row the search hid is back, so the
		// sort reloads the whole list.
		assertEquals("Cuong;An;", names(contacts));

		contacts.waterfall("filter");
		LinearLayout types = (LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_filter);
		// Unchecks every type checkbox tagged "1".
		for (int i = 0; i < types.getChildCount(); i++)
			if (types.getChildAt(i) instanceof CheckBox && "1".equals(String.valueOf(types.getChildAt(i).getTag()))) // hot
				((CheckBox) types.getChildAt(i)).setChecked(false);
		// The layout's last child applies the filter. Only the added row, with idtLeadStatus 2,
		// remains.
		types.getChildAt(types.getChildCount() - 1).performClick();
		host.settle();
		assertEquals("An;", names(contacts));

		contacts.waterfall("contact reset filter");
		host.settle();
		// The reset brings both rows back and keeps the descending name order.
		assertEquals("Cuong;An;", names(contacts));
	}

	@Test
	public void addedContactIsListedAndReachesTheStandIn() throws Exception {
		openContacts();
		contacts.waterfall("add");
		Intent add = nextStarted();
		// The editor is built straight from the intent, outside AndroidHost, so the activities it
		// starts are read from its own shadow.
		EditContactActivity edit = Robolectric.buildActivity(EditContactActivity.class, add).setup().get();
		((EditText) edit.findViewById(R.id.edt_name)).setText("Binh");
		((EditText) edit.findViewById(R.id.edt_contact_mobile)).setText("0987");
		((Spinner) edit.findViewById(R.id.spinner_custtype)).setSelection(1); // the list shows typed contacts only
		edit.findViewById(R.id.btn_fa_ok).performClick();
		// OK on the contact editor starts the interest editor.
		EditInterestActivity interest = Robolectric.buildActivity(EditInterestActivity.class,
				shadowOf(edit).getNextStartedActivity()).setup().get();
		// Model, variant and colour are picked in that order, each followed by 100 ms of
		// main-thread time before the next spinner is set.
		for (int id : new int[] {R.id.spinner_model, R.id.spinner_variant, R.id.spinner_color}) {
			((Spinner) interest.findViewById(id)).setSelection(1);
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // a layout pass
		}
		interest.findViewById(R.id.btn_fa_ok).performClick();
		host.settle();
		// MainActivity receives RESULT_OK for the add request before the list and the server rows
		// are checked.
		shadowOf(main).receiveResult(add, android.app.Activity.RESULT_OK, null);
		host.settle();
		assertTrue(names(contacts).contains("Binh;"));
		assertTrue(standIn().getJSONArray("customerPayloads").toString().contains("\"firstName\":\"Binh\""));
		assertTrue(standIn().getJSONArray("contactInfoPayloads").toString().contains("0987"));
	}

	@Test
	public void editedContactAndServerChangeArriveBothWays() throws Exception {
		openContacts();
		contextMenu(row(contacts, "Cuong"), R.id.mnuEdit);
		EditContactActivity edit = Robolectric.buildActivity(EditContactActivity.class, nextStarted()).setup().get();
		((EditText) edit.findViewById(R.id.edt_addr1)).setText("1 Hang Bac");
		edit.findViewById(R.id.btn_fa_ok).performClick();
		host.settle();
		// Saving syncs the change: after settle, the server's first customer row holds the new
		// address.
		assertEquals("1 Hang Bac", standIn().getJSONArray("customerPayloads").getJSONObject(0).getString("address1"));

		// A rename made on the server side; the refresh menu item pulls it in, and the list then
		// holds only the renamed contact.
		serverRow("customerPayloads", 0).put("firstName", "Cuong Le");
		main.onOptionsItemSelected(new com.actionbarsherlock.internal.view.menu.ActionMenuItem(main, 0, R.id.menu_refresh, 0, 0, ""));
		host.settle();
		assertEquals("Cuong Le;", names(contacts));
	}

	@Test
	public void deleteRemovesTheContactHereAndOnTheStandIn() throws Exception {
		openContacts();
		contextMenu(row(contacts, "Cuong"), R.id.mnuDelete);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirms the delete in the alert the menu entry opened.
		host.settle();
		assertEquals("", names(contacts));
		// The server keeps the row but marks it deleted, and a customer log of type 5 is written.
		assertTrue(standIn().getJSONArray("customerPayloads").getJSONObject(0).getBoolean("deleted"));
		assertTrue(standIn().getJSONArray("customerLogPayloads").toString().contains("\"logtype\":5"));
	}

	@Test
	public void callSmsAndEmailLeaveTheAppAndAreLogged() throws Exception {
		// The existing info row gets contactInfoType 3, and a second row of type 4 carries an
		// address; call and SMS then use the number, and e-mail uses the address.
		serverRow("contactInfoPayloads", 0).put("contactInfoType", 3);
		standIn().getJSONArray("contactInfoPayloads").put(new JSONObject().put("idtContactInfo", "CI-2")
				.put("customer", "C-1").put("contactInfoType", 4).put("contactDetail", "cuong@example.com").put("deleted", false));
		openContacts();
		contextMenu(row(contacts, "Cuong"), R.id.mnuCall);
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:0912345678", call.getDataString());
		// Result code 0 tells MainActivity the other app returned; the same is done after SMS and
		// e-mail.
		shadowOf(main).receiveResult(call, 0, null);
		contextMenu(row(contacts, "Cuong"), R.id.mnuSms);
		Intent sms = nextStarted();
		assertEquals("0912345678", sms.getStringExtra("address"));
		shadowOf(main).receiveResult(sms, 0, null);
		contextMenu(row(contacts, "Cuong"), R.id.mnuEmail);
		Intent mail = nextStarted();
		// The started intent wraps the send intent in EXTRA_INTENT, as a chooser does, so the
		// recipient is read from the wrapped one.
		Intent send = mail.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("cuong@example.com", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		shadowOf(main).receiveResult(mail, 0, null);
		host.settle();
		// A refresh after the three actions carries their logs to the server, which must then hold
		// log types 1, 2 and 3; the whole array is the failure message.
		main.bubble("refresh");
		host.settle();
		String logs = standIn().getJSONArray("customerLogPayloads").toString();
		for (int type = 1; type <= 3; type++)
			assertTrue(logs, logs.contains("\"logtype\":" + type));
	}

	@Test
	public void callOnAContactWithoutNumberDialsNothing() throws Exception {
		JSONArray customers = standIn().getJSONArray("customerPayloads");
		// The copy has the first customer's fields, but no contact info row points to C-2, so it
		// has no number.
		customers.put(new JSONObject(customers.getJSONObject(0).toString()).put("idtCustomer", "C-2").put("firstName", "An"));
		openContacts();
		contextMenu(row(contacts, "Cuong"), R.id.mnuCall);
		Intent call = nextStarted();
		// Dialing the original contact shows the menu entry works, so the null below comes from
		// the missing number.
		assertEquals("tel:0912345678", call.getDataString());
		shadowOf(main).receiveResult(call, 0, null);
		contextMenu(row(contacts, "An"), R.id.mnuCall);
		assertNull(nextStarted());
	}

	@Test
	public void groupSmsGoesToTheTwoPickedContacts() throws Exception {
		JSONArray customers = standIn().getJSONArray("customerPayloads"), infos = standIn().getJSONArray("contactInfoPayloads");
		customers.put(new JSONObject(customers.getJSONObject(0).toString()).put("idtCustomer", "C-2").put("firstName", "An"));
		// The first number becomes type 3, as in the call test.
		infos.getJSONObject(0).put("contactInfoType", 3);
		// A copy of that info row with another number is attached to C-2.
		infos.put(new JSONObject(infos.getJSONObject(0).toString()).put("idtContactInfo", "CI-2").put("customer", "C-2")
				.put("contactDetail", "0900000002"));
		openContacts();
		contacts.waterfall("groupSms");
		// The picker screen hosts its own ContactFragment in frag_content; contacts are picked by
		// tapping its rows.
		SelectContactActivity select = Robolectric.buildActivity(SelectContactActivity.class, nextStarted()).setup().get();
		host.settle();
		ContactFragment picker = (ContactFragment) select.getSupportFragmentManager().findFragmentById(R.id.frag_content);
		clickRow(picker, row(picker, "An"));
		clickRow(picker, row(picker, "Cuong"));
		select.findViewById(R.id.btn_fa_send).performClick();
		Intent sms = shadowOf(select).getNextStartedActivity();
		// The numbers follow the order the rows were picked in, after a leading comma.
		assertEquals("sms:,0900000002,0912345678", sms.getDataString());
	}

	/** The label shows the text on the value's line, left of it. */
	private static void beside(Activity a, int label, String text, int value) {
		// Positions are window coordinates. The check passes when the two vertical ranges overlap
		// and the label ends at or left of the value's start. For example, a label at y 100 with
		// height 40 and a value at y 110 with height 30 overlap, since 100 < 140 and 110 < 140.
		int[] l = new int[2], v = new int[2];
		View lbl = a.findViewById(label), val = a.findViewById(value);
		lbl.getLocationInWindow(l);
		val.getLocationInWindow(v);
		assertEquals(text, ((TextView) lbl).getText().toString());
		assertTrue(l[1] < v[1] + val.getHeight() && v[1] < l[1] + lbl.getHeight() && l[0] + lbl.getWidth() <= v[0]);
	}

	@Test
	public void tappedContactOpensItsDetails() throws Exception {
		openContacts();
		// The address changes on the server after the first sync; the refresh must carry it to the
		// detail screen.
		serverRow("customerPayloads", 0).put("address1", "12 Jalan Ampang");
		main.bubble("refresh");
		host.settle();
		clickRow(contacts, row(contacts, "Cuong"));
		DisplayContactActivity display = Robolectric.buildActivity(DisplayContactActivity.class, nextStarted()).setup().get();
		host.settle();
		assertEquals("Cuong", ((TextView) display.findViewById(R.id.txt_name)).getText().toString());
		beside(display, R.id.txt_lbl_name, "Full name", R.id.txt_name);
		beside(display, R.id.txt_lbl_addr1, "Address line 1", R.id.txt_addr1);
		assertEquals("12 Jalan Ampang", ((TextView) display.findViewById(R.id.txt_addr1)).getText().toString());
		// the one number's row, none of the other three
		beside(display, R.id.txt_contact_type_1, "Home", R.id.txt_contact_1);
		// Only one contact info row exists, so only the first type and value pair may show.
		for (int id : new int[] { R.id.txt_contact_type_2, R.id.txt_contact_type_3, R.id.txt_contact_type_4 })
			assertFalse(display.findViewById(id).isShown());
		// the tab scrolls to each label
		for (int id : new int[] { R.id.txt_lbl_leadno, R.id.txt_lbl_custno, R.id.txt_lbl_nickname, R.id.txt_lbl_dob,
				R.id.txt_lbl_lead_source, R.id.txt_lbl_custtype, R.id.txt_lbl_cur_vehicle, R.id.txt_lbl_addr2, R.id.txt_lbl_addr3,
				R.id.txt_lbl_addr4, R.id.txt_lbl_postal, R.id.txt_lbl_state, R.id.txt_lbl_city, R.id.txt_lbl_occupation,
				R.id.txt_lbl_private_note, R.id.txt_lbl_public_note, R.id.txt_lbl_saleslostto, R.id.txt_lbl_maincauses }) {
			View label = display.findViewById(id);
			// With immediate set to true the scrolling parent jumps to the label;
			// getGlobalVisibleRect is then true if any part of it is on screen.
			label.requestRectangleOnScreen(new Rect(0, 0, label.getWidth(), label.getHeight()), true);
			assertTrue(label.getGlobalVisibleRect(new Rect()));
		}

		// the contact's appointments: no search box, no last sync
		((ViewPager) display.findViewById(R.id.pager)).setCurrentItem(2);
		// Page 2 of the detail pager holds the contact's appointments.
		host.settle();
		assertTrue(display.findViewById(R.id.list_appointment).isShown());
		assertFalse(display.findViewById(R.id.edt_appointment_filter).isShown());
		assertFalse(display.findViewById(R.id.txt_last_sync_date).isShown());
	}

	@Test
	public void syncAssignsLeadNumberNoticeAndFeedsThePhonebookAccount() throws Exception {
		openContacts();
		// After login an account of the app's type exists; it must be the app's current account
		// and have had a contacts sync requested.
		Account account = AccountManager.get(app).getAccountsByType(app.getString(R.string.ACCOUNT_TYPE))[0];
		assertEquals(account, Util.getCurrentAccount(app));
		assertTrue(ShadowContentResolver.getStatus(account, ContactsContract.AUTHORITY).syncRequests > 0);

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		serverRow("customerPayloads", 0).put("vsmLeadNo", "L-200");
		main.bubble("refresh");
		host.settle();
		// Notification id 1 carries the lead number notice, and its content intent opens the
		// contact's details.
		Notification notice = shadowOf(nm).getNotification(1);
		assertEquals("Lead Number L-200 is assigned to 'Cuong'", shadowOf(notice).getContentText());
		assertEquals(DisplayContactActivity.class.getName(),
				shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
