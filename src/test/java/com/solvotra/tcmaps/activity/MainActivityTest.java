/*
 * Checks the home screen after logging in as two different users. For the manager, it checks the
 * module grid and side menu, opens a module by tapping its tile, and uses back to return to the
 * grid. For the sales user, it checks that logout returns to LoginActivity with the token cleared.
 * Each test launches through AndroidHost, and the stub is stopped after each one.
 */
package com.solvotra.tcmaps.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.ListView;

import com.solvotra.tcmaps.AndroidHost;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.StandInApplication;
import com.solvotra.tcmaps.db.domain.NavigationItem;
import com.solvotra.tcmaps.fragment.MainFragment;
import com.solvotra.tcmaps.fragment.TransactionFragment;
import com.solvotra.tcmaps.util.FileUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.backend.BackendStub;

/** The home grid lists the modules of the user's role; a tile opens its module, back and logout leave it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class MainActivityTest {

	private final AndroidHost host = new AndroidHost();

	@After
	public void stopStub() {
		BackendStub.stop();
	}

	@Test
	public void homeListsTheRolesModulesAndATileOpensOne() throws Exception {
		host.launch();
		MainActivity main = (MainActivity) host.logIn("mgr1", "Manager#2024");
		GridView grid = (GridView) main.findViewById(R.id.gridview_data);
		// role 2 may read every module but the interactive tools
		assertEquals(12, grid.getCount());
		// The interactive AR module must not appear among the tiles for this role.
		for (int i = 0; i < grid.getCount(); i++)
			assertFalse(((NavigationItem) grid.getItemAtPosition(i)).getId() == NavigationItem.TYPE_AR);
		// the side menu: home and the same modules
		assertEquals(13, ((ListView) main.findViewById(R.id.lst_menu)).getCount());

		// Position 1 is the second tile, which must put TransactionFragment into frag_content.
		// settle runs the queued fragment change before the check.
		grid.performItemClick(null, 1, 1);
		host.settle();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frag_content) instanceof TransactionFragment);
		// Back from a module puts MainFragment back in frag_content rather than leaving the
		// activity.
		main.onBackPressed();
		host.settle();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frag_content) instanceof MainFragment);
	}

	@Test
	public void logoutReturnsToLogin() throws Exception {
		host.launch();
		MainActivity main = (MainActivity) host.logIn("sa1", "Sales#2024");
		// Logout must finish MainActivity, bring LoginActivity back on top and reset the token
		// preference to an empty string.
		main.findViewById(R.id.btn_logout).performClick();
		host.settle();
		assertTrue(main.isFinishing());
		assertEquals(LoginActivity.class, host.current().getClass());
		assertEquals("", FileUtil.getInstance(main).getPreference("token", ""));
	}
}
