/*
 * Checks the planner's month, week and day pages against events written straight into the local
 * database instead of arriving from the server. @Before logs in and works out the Monday of a week
 * that lies within the current month. It saves a customer event on that Monday and a customer-less
 * one on Wednesday, then opens the planner through the module grid. Tests move between pages with
 * taps, the left spinner and the arrow buttons, and call host.settle() after each so the page is
 * rebuilt before it is read. The helpers find event bars in slots by tag and turn their margins
 * into grid cells.
 */
package com.solvotra.tcmaps.Planner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.bravador.nissan.CrmStandIn;
import com.bravador.nissan.activity.EditAppointmentActivity;
import com.bravador.nissan.activity.ViewAppointmentActivity;
import com.bravador.nissan.db.CustomerDataSource;
import com.bravador.nissan.domain.Appointment;
import com.bravador.nissan.domain.DataSyncPayload;
import com.bravador.nissan.fragment.AppointmentFragment;
import com.solvotra.tcmaps.AndroidHost;
import com.solvotra.tcmaps.Planner.Adapters.PlannerMainPagerAdapter;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.StandInApplication;
import com.solvotra.tcmaps.activity.MainActivity;
import com.solvotra.tcmaps.db.domain.NavigationItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stub.backend.BackendStub;

/** Module 6: the user's events laid out by month, week and day. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class PlannerTest {

	private final AndroidHost host = new AndroidHost();
	private MainActivity main;
	/**
	 * Fetched again whenever the module is reopened, since a new fragment is shown then.
	 */
	private MainPlannerFragment planner;
	/** The Monday of the week of the 15th of this month, at midnight. */
	private final Calendar monday = Calendar.getInstance();

	@Before
	public void openPlanner() throws Exception {
		assertEquals("Asia/Kuala_Lumpur", TimeZone.getDefault().getID()); // the device's zone, set by pom.xml
		CrmStandIn.logIn(host);
		monday.set(Calendar.DAY_OF_MONTH, 15);
		// Java's % keeps the dividend's sign, so the offset runs from 0 to -6 and lands on the
		// Monday on or before the 15th. If the 15th is a Thursday, 2 - 5 - 7 = -10 and -10 % 7 =
		// -3, which gives the 12th. Monday then falls between the 9th and the 15th, so the whole
		// week through Sunday stays in this month.
		monday.add(Calendar.DAY_OF_MONTH, (Calendar.MONDAY - monday.get(Calendar.DAY_OF_WEEK) - 7) % 7);
		monday.set(Calendar.HOUR_OF_DAY, 0);
		monday.set(Calendar.MINUTE, 0);
		monday.set(Calendar.SECOND, 0);
		monday.set(Calendar.MILLISECOND, 0);
		// Saved before the planner opens, so its first load has both events: a customer's Monday
		// 09 to 18 and a head office Wednesday 10 to 19.
		save(event("A-1", CrmStandIn.CUSTOMER, "Test drive", 0, 9, 18), event("A-2", "", "Sales meeting", 2, 10, 19));
		main = (MainActivity) host.current();
		GridView modules = (GridView) main.findViewById(R.id.gridview_data);
		// Finds the planner's tile by item id rather than by a fixed position.
		for (int i = 0; i < modules.getCount(); i++)
			if (((NavigationItem) modules.getItemAtPosition(i)).getId() == NavigationItem.TYPE_EVENT)
				modules.performItemClick(null, i, i);
		host.settle();
		planner = ((AppointmentFragment) main.getSupportFragmentManager().findFragmentById(R.id.frag_content)).getMainPlannerFragment();
	}

	@After
	public void stopStub() {
		BackendStub.stop();
	}

	/** An event on the given day of the week (0 = Monday), from and to the given hours. */
	private Appointment event(String id, String customer, String title, int day, int from, int to) {
		// Cloning leaves the shared monday untouched.
		Calendar c = (Calendar) monday.clone();
		c.add(Calendar.DAY_OF_MONTH, day);
		c.set(Calendar.HOUR_OF_DAY, from);
		Appointment a = new Appointment();
		a.setId(id);
		a.setCustomer(customer);
		a.setTitle(title);
		a.setFrom(c.getTimeInMillis());
		// The length is added to the start in milliseconds, so an end hour past 24 runs into the
		// next day: 22 to 26 ends at 02:00.
		a.setTo(c.getTimeInMillis() + (to - from) * 3600000L);
		a.setCreatedDate(System.currentTimeMillis());
		a.setLocation("");
		a.setNote("");
		a.setDeleted(false);
		a.setLinkedid("");
		// Only customer-less events get a notified date.
		if (customer.isEmpty())
			a.setApptNotifiedDate("2024-01-01");
		return a;
	}

	private void save(Appointment... events) throws Exception {
		DataSyncPayload p = new DataSyncPayload();
		p.setAppointmentPayloads(events);
		// Writes the events into the local database through the current activity, with no server
		// round trip.
		CustomerDataSource.getInstance(host.current()).saveDataSyncPayload(p, true);
	}

	private View page(int position) {
		// Pages are 0 month, 1 week and 2 day, as the tests' pager and spinner positions show.
		return ((PlannerMainPagerAdapter) planner.pager.getAdapter()).getRegisteredFragment(position).getView();
	}

	/** The first event bar in the slot tagged so, or null when the slot is empty. */
	private static View bar(View page, String tag) {
		// getChildAt gives null when the slot holds no bar.
		return ((ViewGroup) page.findViewWithTag(tag)).getChildAt(0);
	}

	private static String title(View bar) {
		return ((TextView) bar.findViewById(R.id.title)).getText().toString();
	}

	/** The bar's left (or top) margin in cells of the page's grid, counted across (or down). */
	private static int cell(View page, View bar, int across, int down) {
		View grid = page.findViewById(R.id.gridview);
		FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) bar.getLayoutParams();
		// Uses integer division. With a 700 px grid and 7 columns a cell is 100 px, so a left
		// margin of 200 gives column 2. When across is 0, the top margin is measured against the
		// height split into down rows.
		return across > 0 ? p.leftMargin / (grid.getWidth() / across) : p.topMargin / (grid.getHeight() / down);
	}

	/** The position of the day in the page's grid. */
	private static int position(View page, Calendar day) {
		return position((AdapterView<?>) page.findViewById(R.id.gridview), day);
	}

	private static int position(AdapterView<?> grid, Calendar day) {
		int i = 0;
		// Walks the grid's items until one falls on the same day of the year as day.
		while (((Calendar) grid.getItemAtPosition(i)).get(Calendar.DAY_OF_YEAR) != day.get(Calendar.DAY_OF_YEAR))
			i++;
		return i;
	}

	/** The grid's cell of today, with its date shown in white on the blue behind it. */
	private static View todaysCell(AdapterView<?> grid) {
		// getChildAt counts only the views on screen, so the first visible position is subtracted
		// from the item's position.
		View cell = grid.getChildAt(position(grid, Calendar.getInstance()) - grid.getFirstVisiblePosition());
		View behind = cell.findViewById(R.id.main_layout);
		TextView date = (TextView) cell.findViewById(R.id.hour);
		assertEquals(0xFF0070C0, ((ColorDrawable) behind.getBackground()).getColor());
		assertEquals(Color.WHITE, date.getCurrentTextColor());
		Rect text = new Rect(0, 0, date.getWidth(), date.getHeight()), blue = new Rect(0, 0, behind.getWidth(), behind.getHeight());
		((ViewGroup) cell).offsetDescendantRectToMyCoords(date, text);
		((ViewGroup) cell).offsetDescendantRectToMyCoords(behind, blue);
		// Both rectangles were mapped into the cell's coordinates, so the date text must lie
		// inside the coloured background.
		assertTrue(date.isShown() && !text.isEmpty() && blue.contains(text));
		return cell;
	}

	private void tap(View page, Calendar day) throws Exception {
		int i = position(page, day);
		((AdapterView<?>) page.findViewById(R.id.gridview)).performItemClick(null, i, i);
		host.settle();
	}

	private String shownDate() {
		return ((TextView) main.findViewById(R.id.calendar_date)).getText().toString();
	}

	@Test
	public void aWeeksEventsShowOnTheirDaysAndHoursInEachView() throws Exception {
		// above and below it, the search box and the last sync
		assertTrue(main.findViewById(R.id.edt_appointment_filter).getGlobalVisibleRect(new Rect()));
		assertTrue(main.findViewById(R.id.txt_last_sync_date).getGlobalVisibleRect(new Rect()));

		// month: the week's row, one bar per event in the day's column; customer's red, head office's blue
		View month = page(0);
		// The month grid has 7 columns, so the row is the position divided by 7.
		int row = position(month, monday) / 7;
		GridView days = (GridView) month.findViewById(R.id.gridview);
		// A row is a sixth of the grid's height, one for each of six week rows.
		assertEquals(days.getHeight() / 6, days.getChildAt(position(month, monday)).getLayoutParams().height);
		// The Monday event is the slot's first bar, in column 0; the Wednesday event is its
		// second, in column 2.
		View drive = bar(month, "eventlayout" + row + "-0");
		assertEquals("09:00AM-06:00PM: Test drive", title(drive));
		assertEquals(0, cell(month, drive, 7, 0));
		assertEquals(R.drawable.event_layout_red, shadowOf(drive.getBackground()).getCreatedFromResId());
		View meeting = ((ViewGroup) month.findViewWithTag("eventlayout" + row + "-0")).getChildAt(1);
		assertEquals("10:00AM-07:00PM: Sales meeting", title(meeting));
		assertEquals(2, cell(month, meeting, 7, 0));
		assertEquals(R.drawable.event_layout_blue, shadowOf(meeting.getBackground()).getCreatedFromResId());

		// a tap on Monday opens its day: the event at its hour
		tap(month, monday);
		// Tapping a day switches both the pager and the left spinner to the day page and shows the
		// full date.
		assertEquals(2, planner.pager.getCurrentItem());
		assertEquals(2, main.getLeftSpinner().getSelectedItemPosition());
		assertEquals(new SimpleDateFormat("d MMMM yyyy").format(monday.getTime()), shownDate());
		View day = page(2);
		assertEquals("09:00AM-06:00PM: Test drive", title(bar(day, "00")));
		// The day page splits its height into 24 hour rows, so a top margin of 9 rows is 09:00.
		assertEquals(9, cell(day, bar(day, "00"), 0, 24));
		assertNull(bar(day, "01"));

		// the spinner's Week: Monday top left, Wednesday second row left
		main.getLeftSpinner().setSelection(1);
		host.settle();
		assertEquals(1, planner.pager.getCurrentItem());
		View week = page(1);
		// The week page lays days out in two columns, and slot tags give row then column: "00" is
		// Monday, "01" Tuesday and "10" Wednesday.
		assertEquals("09:00AM-06:00PM: Test drive", title(bar(week, "00")));
		assertEquals(0, cell(week, bar(week, "00"), 2, 0));
		assertEquals("10:00AM-07:00PM: Sales meeting", title(bar(week, "10")));
		assertEquals(0, cell(week, bar(week, "10"), 2, 0));
		assertNull(bar(week, "01"));

		// opened again, with an event today at 08:00: the Day built while the progress bar shows has its bar on the
		// 08 row; today's cell in the week and in the mini calendar, which outlines the day shown
		Calendar today = Calendar.getInstance();
		// The offset is today's day of the year minus Monday's, so the event lands on today even
		// outside the saved week.
		save(event("A-3", "", "Launch", today.get(Calendar.DAY_OF_YEAR) - monday.get(Calendar.DAY_OF_YEAR), 8, 12));
		main.onContentSelected(new NavigationItem(NavigationItem.TYPE_EVENT));
		host.settle();
		// Reopening shows a new planner fragment, so the field is fetched again.
		planner = ((AppointmentFragment) main.getSupportFragmentManager().findFragmentById(R.id.frag_content)).getMainPlannerFragment();
		main.getLeftSpinner().setSelection(1);
		host.settle();
		todaysCell((AdapterView<?>) page(1).findViewById(R.id.gridview));
		main.getLeftSpinner().setSelection(2);
		host.settle();
		day = page(2);
		// The bar's top matches grid child 8, the 08:00 row.
		assertEquals(((ViewGroup) day.findViewById(R.id.gridview)).getChildAt(8).getTop(), bar(day, "00").getTop());
		View mini = todaysCell((AdapterView<?>) day.findViewById(R.id.mini_gridview));
		// top_layout is the outline the mini calendar draws around the day shown.
		assertTrue(mini.findViewById(R.id.top_layout).isShown() && mini.findViewById(R.id.top_layout).getHeight() > 0);
	}

	@Test
	public void movingBetweenPeriodsChangesWhatShows() throws Exception {
		// This page view is read again after the arrow clicks, so the month page is refilled in
		// place.
		View month = page(0);
		Calendar next = (Calendar) monday.clone();
		next.add(Calendar.MONTH, 1);
		// The arrows move by the period of the page shown: a month here, a day on the day page, a
		// week on the week page.
		main.findViewById(R.id.calendar_right).performClick();
		host.settle();
		assertEquals(new SimpleDateFormat("MMMM yyyy").format(next.getTime()), shownDate());
		for (int row = 0; row < 6; row++)
			assertNull(bar(month, "eventlayout" + row + "-0"));
		main.findViewById(R.id.calendar_left).performClick();
		host.settle();
		assertEquals(new SimpleDateFormat("MMMM yyyy").format(monday.getTime()), shownDate());

		// Monday's day, then Tuesday's, which is empty
		tap(month, monday);
		// The day page opened by the tap shows the Monday event; one step right is the empty
		// Tuesday.
		assertEquals("09:00AM-06:00PM: Test drive", title(bar(page(2), "00")));
		main.findViewById(R.id.calendar_right).performClick();
		host.settle();
		assertNull(bar(page(2), "00"));

		// the week after has none of the week's events
		main.getLeftSpinner().setSelection(1);
		host.settle();
		assertEquals("10:00AM-07:00PM: Sales meeting", title(bar(page(1), "10")));
		main.findViewById(R.id.calendar_right).performClick();
		host.settle();
		assertNull(bar(page(1), "00"));
		assertNull(bar(page(1), "10"));
	}

	@Test
	public void aSundayShowsTheWeekThatItEnds() throws Exception {
		Calendar sunday = (Calendar) monday.clone();
		sunday.add(Calendar.DAY_OF_MONTH, 6);
		// Sunday is the seventh day from Monday; the week shown for it starts on that Monday.
		tap(page(0), sunday);
		main.getLeftSpinner().setSelection(1);
		host.settle();
		assertEquals("09:00AM-06:00PM: Test drive", title(bar(page(1), "00")));
	}

	@Test
	public void anOvernightEventShowsFromTheTopOfTheNextDay() throws Exception {
		// Thursday from 22:00 to 02:00 on Friday.
		save(event("A-4", CrmStandIn.CUSTOMER, "Night delivery", 3, 22, 26));
		Calendar friday = (Calendar) monday.clone();
		friday.add(Calendar.DAY_OF_MONTH, 4);
		tap(page(0), friday);
		View day = page(2);
		// On Friday's page the bar starts in row 0, while its title keeps the real start and end
		// times.
		assertEquals("10:00PM-02:00AM: Night delivery", title(bar(day, "00")));
		assertEquals(0, cell(day, bar(day, "00"), 0, 24));
		assertNull(bar(day, "01"));
	}

	private Intent opened() {
		// Runs posted work, then reads the application's queue directly; host.settle() would start
		// the activity and use up its intent.
		ShadowLooper.idleMainLooper();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void aTapOnAnEventOpensItAndOnAnEmptyDayOpensThatDay() throws Exception {
		tap(page(0), monday);
		// The customer's event opens in the editor.
		bar(page(2), "00").performClick();
		Intent edit = opened();
		assertEquals(EditAppointmentActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("A-1", ((Appointment) edit.getParcelableExtra(AppointmentFragment.INTENT_SELECTED_APPOINTMENT)).getId());

		// head office's event opens read-only
		main.findViewById(R.id.calendar_right).performClick();
		// Two steps from Monday reach Wednesday's day page.
		main.findViewById(R.id.calendar_right).performClick();
		host.settle();
		bar(page(2), "00").performClick();
		Intent view = opened();
		assertEquals(ViewAppointmentActivity.class.getName(), view.getComponent().getClassName());
		assertEquals("A-2", ((Appointment) view.getParcelableExtra(AppointmentFragment.INTENT_SELECTED_APPOINTMENT)).getId());

		// an empty day in the week opens that day, with nothing on it
		main.getLeftSpinner().setSelection(1);
		host.settle();
		Calendar tuesday = (Calendar) monday.clone();
		tuesday.add(Calendar.DAY_OF_MONTH, 1);
		tap(page(1), tuesday);
		// An empty day opens no activity; the planner switches to that day instead.
		assertNull(opened());
		assertEquals(2, planner.pager.getCurrentItem());
		assertEquals(new SimpleDateFormat("d MMMM yyyy").format(tuesday.getTime()), shownDate());
		assertNull(bar(page(2), "00"));
	}

	/** The options dialog of a long press on the day's event, with the text it shows under the given id. */
	private TextView option(int text) throws Exception {
		bar(page(2), "00").performLongClick();
		host.settle();
		TextView seen = (TextView) ShadowDialog.getLatestDialog().findViewById(text);
		// AndroidHost.touch aims at the middle of the view, so the option must be shown and laid
		// out.
		assertTrue(seen.isShown() && seen.getWidth() > 0);
		return seen;
	}

	@Test
	public void aLongPressOnAnEventOffersItsEditAndDelete() throws Exception {
		tap(page(0), monday);
		TextView edit = option(R.id.txt_edit);
		assertEquals("Edit", edit.getText().toString());
		// A real touch rather than performClick, so the dialog's touch handling runs.
		AndroidHost.touch(edit);
		Intent opened = opened();
		assertNotNull(opened);
		assertEquals(EditAppointmentActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("A-1", ((Appointment) opened.getParcelableExtra(AppointmentFragment.INTENT_SELECTED_APPOINTMENT)).getId());

		AndroidHost.touch(option(R.id.txt_delete));
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm instanceof AlertDialog && confirm.isShowing());
		((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.settle();
		Appointment criteria = new Appointment();
		criteria.setId("A-1");
		// The deleted event stays in the local database with its deleted flag set.
		assertTrue(CustomerDataSource.getInstance(main).findAppointmentByCriteria(criteria, null, null).get(0).getDeleted());
	}
}
