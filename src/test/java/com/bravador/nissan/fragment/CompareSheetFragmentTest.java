/*
 * Drives the comparison sheet end to end through AndroidHost: it logs in, opens the sheet, fills
 * two columns by way of the variant search screen, then checks the table before and after the
 * group filter dialog and after a group is folded. sheet() reads the table back as text, so each
 * assertion compares the visible rows in screen order. pick() hands the search screen's result to
 * MainActivity by hand, so it must run while that activity is the one shown.
 */
package com.bravador.nissan.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.bravador.nissan.activity.SearchSpecificationVariantActivity;
import com.solvotra.tcmaps.AndroidHost;
import com.solvotra.tcmaps.StandInApplication;
import com.solvotra.tcmaps.activity.MainActivity;
import com.solvotra.tcmaps.db.domain.NavigationItem;
import com.tcsvn.tcmaps.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.BackendStub;

/** Module 11 against the backend stand-in: the specification tables the contact sync (type 8) fills, compared. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class CompareSheetFragmentTest {

	/**
	 * Starts activities and runs the main thread until the app is idle; pick() reads its started
	 * list to find the intent that opened the search screen.
	 */
	private final AndroidHost host = new AndroidHost();
	private MainActivity main;

	@After
	public void stopStub() {
		BackendStub.stop();
	}

	/** Taps a column header and picks the variant found by the search screen; the result goes back to the sheet. */
	private void pick(int column, String search, String name) throws Exception {
		// The column header starts the search screen; settle() returns it as the current activity,
		// so the cast fails if anything else was started.
		main.findViewById(column).performClick();
		SearchSpecificationVariantActivity picker = (SearchSpecificationVariantActivity) host.settle();
		((TextView) picker.findViewById(R.id.edt_variant_filter)).setText(search);
		// Lets the typed text refilter the list before its count is checked.
		host.settle();
		ListView list = (ListView) picker.findViewById(R.id.lstVariant);
		assertEquals(1, list.getCount());
		assertEquals(name, ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.name)).getText().toString());
		list.performItemClick(null, 0, 0);
		// No settle follows the item click, so the last started intent is still the one that
		// opened the picker. Robolectric does not pass the picker's result back by itself, and
		// receiveResult needs that intent to match the pending request.
		Intent asked = host.started.get(host.started.size() - 1);
		shadowOf(main).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** The visible rows of the sheet, cells separated by a space. */
	private String sheet() {
		StringBuilder s = new StringBuilder();
		TableLayout table = (TableLayout) main.findViewById(R.id.comparesheet);
		for (int i = 0; i < table.getChildCount(); i++) {
			if (table.getChildAt(i).getVisibility() != View.VISIBLE)
				continue;
			// Each row's first child holds its cells. A cell adds a space unless it is the last
			// child, so empty value cells show as trailing spaces, as in "Displacement 1498 1496
			// ".
			ViewGroup cells = (ViewGroup) ((ViewGroup) table.getChildAt(i)).getChildAt(0);
			for (int c = 0; c < cells.getChildCount(); c++)
				if (cells.getChildAt(c) instanceof TextView)
					s.append(((TextView) cells.getChildAt(c)).getText()).append(c < cells.getChildCount() - 1 ? " " : "");
			s.append('|');
		}
		return s.toString();
	}

	@Test
	public void twoVariantsSideBySideAndTheGroupFilterNarrowsThem() throws Exception {
		host.launch();
		main = (MainActivity) host.logIn("sa1", "Sales#2024");
		main.onContentSelected(new NavigationItem(NavigationItem.TYPE_COMPARE_SHEET));
		host.settle();
		// The search texts differ in case from the names they find, so the filter has to ignore
		// case.
		pick(R.id.ll_col1, "sedan", "Sedan S 1.5 AT");
		pick(R.id.ll_col2, "RIVAL", "Rival 1.5");
		assertEquals("Sedan S 1.5 AT", ((TextView) main.findViewById(R.id.carmodelcol1)).getText().toString());
		assertEquals("Engine|Displacement 1498 1496  |Dimensions|Length 4615 4650  |", sheet());

		// the filter: the Engine group only, for the second column's variant
		main.onOptionsItemSelected(new ActionMenuItem(main, 0, R.id.menu_filter, 0, 0, ""));
		Dialog filter = ShadowDialog.getLatestDialog();
		assertEquals(true, filter.isShowing());
		ListView groups = (ListView) filter.findViewById(R.id.specificationgroup);
		assertEquals(2, groups.getCount());
		// Position 0 of the group list is the Engine group, the first header in the sheet.
		groups.setItemChecked(0, true);
		((Spinner) filter.findViewById(R.id.cboCarModel)).setSelection(1);
		filter.findViewById(R.id.butOk).performClick();
		assertEquals("Engine|Displacement 1498 1496  |", sheet());
		assertEquals(false, filter.isShowing());

		// a group header folds its rows
		((TableLayout) main.findViewById(R.id.comparesheet)).getChildAt(0).performClick();
		// Child 0 is the Engine header row. Tapping it hides that group's rows, and sheet() skips
		// rows that are not VISIBLE.
		assertEquals("Engine|", sheet());
	}
}
