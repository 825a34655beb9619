/*
 * Stand-in for the side-menu library the code was written for (its activity's getSlidingMenu()),
 * which no registry serves: not that library, only the members the app calls, backed by the
 * support library's DrawerLayout with the menu view as its left drawer.
 */
package stub.slidingmenu;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

public class SlidingMenu {

	private final DrawerLayout drawer;
	private final View menu;

	public SlidingMenu(DrawerLayout drawer, View menu) {
		this.drawer = drawer;
		this.menu = menu;
	}

	public void showMenu() {
		drawer.openDrawer(menu);
	}

	public void showContent() {
		drawer.closeDrawer(menu);
	}

	public boolean isMenuShowing() {
		return drawer.isDrawerOpen(menu) || drawer.isDrawerVisible(menu);
	}
}
