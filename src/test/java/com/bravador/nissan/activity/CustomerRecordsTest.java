/*
 * Drives the contact screens of the app under Robolectric after CrmStandIn.logIn has signed in and
 * selected contact C-1 before each test. Each test then checks where a save lands: the local
 * CustomerDataSource, the device calendar provider, or the payload rows that CrmStandIn.stored
 * reads back after the contact sync. The helpers open activities through AndroidHost and idle the
 * main looper, because spinner listeners, dialogs and sync results only arrive after queued work
 * has run. BackendStub is stopped after every test.
 */
package com.bravador.nissan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.test.platform.app.InstrumentationRegistry;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.bravador.nissan.CrmStandIn;
import com.bravador.nissan.db.CustomerDataSource;
import com.bravador.nissan.domain.CustomerLog;
import com.bravador.nissan.domain.Interest;
import com.bravador.nissan.fragment.SalesLostFragment;
import com.solvotra.tcmaps.AndroidHost;
import com.solvotra.tcmaps.StandInApplication;
import com.solvotra.tcmaps.db.domain.NavigationItem;
import com.tcsvn.tcmaps.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;

import stub.backend.BackendStub;

/** A contact's interests, events, trade-ins and logs are saved and reach the stand-in through the contact sync. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class CustomerRecordsTest {

	/**
	 * JUnit creates a new instance for each test method, so each test gets its own host.
	 */
	private final AndroidHost host = new AndroidHost();
	/**
	 * Lets the tests read the rows the screens wrote locally, without going through the UI.
	 */
	private final CustomerDataSource data = CustomerDataSource.getInstance(RuntimeEnvironment.getApplication());

	@Before
	public void logIn() throws Exception {
		CrmStandIn.logIn(host);
	}

	@After
	public void stopStub() {
		BackendStub.stop();
	}

	/**
	 * The class is set on the caller's intent so the caller can pass extras. The method returns
	 * what host.settle gives once the start has been processed, and that is the activity the test
	 * then drives.
	 */
	private Activity open(Class<? extends Activity> cls, Intent extras) throws Exception {
		host.start(extras.setClass(RuntimeEnvironment.getApplication(), cls));
		return host.settle();
	}

	/**
	 * Idling the main looper after setSelection lets the spinner's item-selected listener run
	 * before the next step, so a later spinner can depend on an earlier choice.
	 */
	private void pick(Activity a, int spinner, int position) {
		((Spinner) a.findViewById(spinner)).setSelection(position);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void interestAddedThenEdited() throws Exception {
		Activity add = open(EditInterestActivity.class, new Intent());
		pick(add, R.id.spinner_model, 1);
		pick(add, R.id.spinner_variant, 1);
		pick(add, R.id.spinner_color, 2);
		add.findViewById(R.id.btn_fa_ok).performClick();
		host.settle();
		assertTrue(add.isFinishing());
		JSONArray up = CrmStandIn.stored("customerInterestPayloads");
		assertEquals(1, up.length());
		// Model 1, variant 1 and colour 2 are expected to resolve to product 102 in the uploaded
		// interest payload.
		assertEquals(102, up.getJSONObject(0).getInt("prodId"));

		Interest criteria = new Interest();
		criteria.setCustomerIdt(CrmStandIn.CUSTOMER);
		// The saved interest is read back from the local table and given model, variant and colour
		// names, so the edit screen can preselect them. The colour at position 2 must be restored
		// before the test changes it to 1.
		Interest saved = data.getAllCustomerInterestsForListView(criteria).get(0);
		saved.setModel("Sedan S");
		saved.setVariant("Sedan S 1.5 AT");
		saved.setColor("Red");
		Activity edit = open(EditInterestActivity.class, new Intent().putExtra("selected interest", saved));
		assertEquals(2, ((Spinner) edit.findViewById(R.id.spinner_color)).getSelectedItemPosition());
		pick(edit, R.id.spinner_color, 1);
		edit.findViewById(R.id.btn_fa_ok).performClick();
		host.settle();
		up = CrmStandIn.stored("customerInterestPayloads");
		// Still one payload and one local row after the edit, so the edit replaced the interest
		// rather than adding one; the new colour maps to product 101.
		assertEquals(1, up.length());
		assertEquals(101, up.getJSONObject(0).getInt("prodId"));
		assertEquals(1, data.getAllCustomerInterestsForListView(criteria).size());
	}

	/**
	 * Opens the event form with "from which activity" 0 and repetition position 2, sets the title
	 * and whole start and end hours, and saves through the method the save item calls. It returns
	 * the activity so the caller can check whether it finished or stayed open behind a warning.
	 */
	private Activity saveEvent(String title, int fromHour, int toHour) throws Exception {
		Activity a = open(EditAppointmentActivity.class, new Intent().putExtra("from which activity", 0));
		pick(a, R.id.spinner_repetition, 2);
		((EditText) a.findViewById(R.id.edt_event)).setText(title);
		((TimePicker) a.findViewById(R.id.picker_time)).setCurrentHour(fromHour);
		((TimePicker) a.findViewById(R.id.picker_to_time)).setCurrentHour(toHour);
		((EditAppointmentActivity) a).callSaveAppointmentTask(); // the action bar's save item
		host.settle();
		return a;
	}

	@Test
	public void eventSavedToCalendarAndStandInAndAConflictIsRefused() throws Exception {
		assertTrue(saveEvent("Test drive", 10, 11).isFinishing());
		JSONArray up = CrmStandIn.stored("appointmentPayloads");
		assertEquals(1, up.length());
		// The uploaded title is the typed title followed by " - " and the contact's display name.
		assertEquals("Test drive - Cuong Le Van", up.getJSONObject(0).getString("title"));
		Cursor event = RuntimeEnvironment.getApplication().getContentResolver().query(CalendarContract.Events.CONTENT_URI,
				new String[] { CalendarContract.Events.TITLE, CalendarContract.Events.RRULE }, null, null, null);
		assertTrue(event.moveToFirst()); // in the device calendar, repeated on weekdays
		assertEquals("Test drive - Cuong Le Van", event.getString(0));
		// Repetition position 2 is expected to write a rule that repeats Monday to Friday.
		assertTrue(event.getString(1).contains("MO,TU,WE,TH,FR"));

		// 10 to 12 overlaps the saved 10 to 11 event, so the form shows a warning and stays open.
		// Pressing the warning's negative button must not upload a second payload.
		Activity clash = saveEvent("Call back", 10, 12);
		AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(warning.isShowing());
		assertFalse(clash.isFinishing());
		warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		host.settle();
		assertEquals(1, CrmStandIn.stored("appointmentPayloads").length());

		// moved to a free slot, the same form saves it as a new event of the contact
		((TimePicker) clash.findViewById(R.id.picker_time)).setCurrentHour(13);
		((TimePicker) clash.findViewById(R.id.picker_to_time)).setCurrentHour(14);
		((EditAppointmentActivity) clash).callSaveAppointmentTask();
		host.settle();
		assertTrue(clash.isFinishing());
		up = CrmStandIn.stored("appointmentPayloads");
		assertEquals(2, up.length());
		// The order of the payloads is not asserted, so both titles are joined and searched
		// together.
		String titles = up.getJSONObject(0).getString("title") + "|" + up.getJSONObject(1).getString("title");
		assertTrue(titles, titles.contains("Call back - Cuong Le Van"));
	}

	@Test
	public void startMovedPastMidnightMovesTheEndToTheNextDay() throws Exception {
		Activity a = open(EditAppointmentActivity.class, new Intent().putExtra("from which activity", 0));
		((EditText) a.findViewById(R.id.edt_event)).setText("Test drive");
		a.findViewById(R.id.txt_time).performClick();
		TimePickerDialog start = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// The start is set through the picker dialog so the form's own handler runs. 23:30 plus
		// one hour ends at 00:30 of the next day, and the uploaded to minus from must still be 3
		// 600 000 ms rather than a negative span.
		start.updateTime(23, 30);
		start.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // the end keeps the hour's length
		((EditAppointmentActivity) a).callSaveAppointmentTask();
		host.settle();
		assertTrue(a.isFinishing());
		JSONObject saved = CrmStandIn.stored("appointmentPayloads").getJSONObject(0);
		assertEquals(3600000L, saved.getLong("to") - saved.getLong("from"));
	}

	@Test
	public void eventRepeatedMonthlyOnTheSameWeekdayGetsAWeekdayRule() throws Exception {
		Activity a = open(EditAppointmentActivity.class, new Intent().putExtra("from which activity", 0));
		// Repetition position 5 is the monthly, same-weekday choice this test relies on.
		pick(a, R.id.spinner_repetition, 5);
		((EditText) a.findViewById(R.id.edt_event)).setText("Service visit");
		((EditAppointmentActivity) a).callSaveAppointmentTask();
		host.settle();
		assertTrue(a.isFinishing());
		Cursor event = RuntimeEnvironment.getApplication().getContentResolver().query(CalendarContract.Events.CONTENT_URI,
				new String[] { CalendarContract.Events.RRULE }, null, null, null);
		assertTrue(event.moveToFirst());
		LocalDate today = LocalDate.now(); // e.g. the third Tuesday of the month gives BYDAY=3TU
		// The ordinal counts weeks from day 1: (day + 6) / 7 gives 1 for days 1 to 7 and 3 for
		// days 15 to 21, for example day 17 gives 23 / 7 = 3. The day code is the first two
		// letters of the English weekday name.
		assertEquals("FREQ=MONTHLY;BYDAY=" + (today.getDayOfMonth() + 6) / 7 + today.getDayOfWeek().name().substring(0, 2),
				event.getString(0));
	}

	/** Fills the trade-in editor that the contact screen opened and taps OK; back on the screen, the stand-in's trade-ins. */
	private JSONArray saveTradeIn(Activity screen, String model) throws Exception {
		// Takes the intent the screen started and builds the editor from it after pausing the
		// screen by hand. Afterwards it delivers RESULT_OK back and resumes the screen, as a real
		// return from the editor would, so the list checks that follow see what the screen does on
		// return.
		Intent open = shadowOf(screen).getNextStartedActivity();
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
		Activity a = Robolectric.buildActivity(EditTradeInActivity.class, open).setup().get();
		int[] ids = { R.id.edt_make, R.id.edt_model, R.id.edt_variant, R.id.edt_color, R.id.edt_offered_value };
		String[] values = { "Honda", model, "1.5 E", "Blue", "12000" };
		for (int i = 0; i < ids.length; i++)
			((EditText) a.findViewById(ids[i])).setText(values[i]);
		// Only the year is picked from a spinner, position 1; the other fields are typed.
		pick(a, R.id.spinner_year, 1);
		a.findViewById(R.id.btn_fa_ok).performClick();
		host.settle();
		assertTrue(a.isFinishing());
		shadowOf(screen).receiveResult(open, Activity.RESULT_OK, null);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
		host.settle();
		return CrmStandIn.stored("tradeInInfoPayloads");
	}

	/** The options dialog of a long press on the list's first row, with the text it shows under the given id. */
	private TextView option(ListView list, int id, String text) throws Exception {
		// Calls the long-click listener directly with no view and position 0, so the list's first
		// row must exist. The option must be shown with a non-zero width, so an option that is
		// present but not laid out fails the test.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		host.settle();
		TextView seen = (TextView) ShadowDialog.getLatestDialog().findViewById(id);
		assertTrue(seen.isShown() && seen.getWidth() > 0);
		assertEquals(text, seen.getText().toString());
		return seen;
	}

	@Test
	public void tradeInAddedEditedAndDeletedFromTheContactTab() throws Exception {
		Activity screen = open(DisplayContactActivity.class, new Intent());
		((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(4); // the trade-ins tab
		host.settle();
		screen.findViewById(R.id.btn_fa_add).performClick(); // the action bar's Add
		JSONArray up = saveTradeIn(screen, "City");
		assertEquals(1, up.length());
		assertEquals("City", up.getJSONObject(0).getString("model"));
		assertEquals(CrmStandIn.CUSTOMER, up.getJSONObject(0).getString("customer"));
		ListView list = (ListView) screen.findViewById(R.id.list_tradein);
		assertEquals(1, list.getCount()); // the new trade-in is listed

		AndroidHost.touch(option(list, R.id.txt_edit, "Edit"));
		up = saveTradeIn(screen, "Civic");
		assertEquals(1, up.length());
		assertEquals("Civic", up.getJSONObject(0).getString("model"));

		AndroidHost.touch(option(list, R.id.txt_delete, "Delete"));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.settle();
		assertEquals(0, list.getCount());
		// The deleted row leaves the list, but the payload stays, with deleted set to true for the
		// sync to carry up.
		assertTrue(CrmStandIn.stored("tradeInInfoPayloads").getJSONObject(0).getBoolean("deleted"));
	}

	/**
	 * Hosts the fragment in a bare FragmentActivity under android.R.id.content.
	 * executePendingTransactions runs the commit now so getView is non-null, and idling the looper
	 * lets posted work fill the list.
	 */
	private ListView show(Fragment f, int list) {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		ShadowLooper.idleMainLooper();
		return (ListView) f.getView().findViewById(list);
	}

	@Test
	public void lostSalesListed() throws Exception {
		ListView list = show(new SalesLostFragment(), R.id.list_lostsales);
		assertTrue(list.getCount() > 0);
		// getView with a null convertView inflates a fresh row, which shows that the adapter's row
		// layout has the cause field.
		assertTrue(list.getAdapter().getView(0, null, list).findViewById(R.id.txt_cause) != null);
	}

	@Test
	public void loggedCallShownWithNameAndRedialled() throws Exception {
		CustomerLog call = new CustomerLog();
		call.setCustomer(CrmStandIn.CUSTOMER);
		call.setLogtype(1);
		call.setDesp("0912345678");
		// A log of type 1 with a phone number in desp is the call the logs list is expected to
		// show and redial.
		data.createCustomerLog(call);
		Fragment logs = new NavigationItem(NavigationItem.TYPE_LOGS).getFragment();
		ListView list = show(logs, R.id.list_lostsales);
		// The logs list fills asynchronously, so the looper is idled until a row appears or 5
		// seconds pass; the count check after the loop fails if no row came.
		for (long end = System.currentTimeMillis() + 5000; list.getCount() == 0 && System.currentTimeMillis() < end;)
			ShadowLooper.idleMainLooper();
		assertEquals(1, list.getCount());
		TextView name = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvLogBy);
		assertTrue(name.getText().toString().contains("Cuong"));

		// a long press offers to call again
		ContextMenuBuilder menu = new ContextMenuBuilder(list.getContext());
		// No real long press happens here, so the fragment builds its own context menu on a
		// ContextMenuBuilder and the call item is selected directly. The menu info gives position
		// 0 with the list's first child.
		logs.onCreateContextMenu(menu, list, new AdapterView.AdapterContextMenuInfo(list.getChildAt(0), 0, 0));
		logs.onContextItemSelected(menu.findItem(R.id.mnuCall));
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("tel:0912345678", dial.getDataString());
		CustomerLog criteria = new CustomerLog();
		criteria.setCustomer(CrmStandIn.CUSTOMER);
		// Two logs afterwards: the call created above and the one the redial recorded.
		assertEquals(2, data.getCustomerLogsForListView(criteria).size());
	}
}
