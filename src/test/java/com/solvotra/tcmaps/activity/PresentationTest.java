/*
 * Exercises the vehicle catalogue module against BackendStub. It covers the sync of cars and
 * pictures, the per-category pager, a car's summary tabs, detail pages with their arrows, video
 * download and playback, news, the bundled 360 page and the retry of failed picture downloads.
 * Most tests reach a car through openSedan, which launches the app, saves the username preference
 * and runs a presentation sync. It then starts VehicleSummaryActivity with the car read back from
 * CarRepository. Entries added to StandInApplication.standInData() before that sync change what is
 * synced, as the arrow tests do with extra highlights.
 */
package com.solvotra.tcmaps.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.solvotra.tcmaps.AndroidHost;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.StandInApplication;
import com.solvotra.tcmaps.db.dao.CarRepository;
import com.solvotra.tcmaps.db.dao.ImageUrlRepository;
import com.solvotra.tcmaps.db.domain.Car;
import com.solvotra.tcmaps.db.domain.ImageUrl;
import com.solvotra.tcmaps.db.domain.NavigationItem;
import com.solvotra.tcmaps.fragment.VehicleListFragment;
import com.solvotra.tcmaps.fragment.VehicleSummaryFragment;
import com.solvotra.tcmaps.service.SyncService;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.web.HttpResponseObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.BackendStub;

/** The vehicle catalogue: its sync, the category lists, a car's summary and the pages it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class PresentationTest {

	private final AndroidHost host = new AndroidHost();

	@After
	public void stopStub() {
		BackendStub.stop();
	}

	@Test
	public void refreshSyncsTheCatalogueAndACategoryListsItsCars() throws Exception {
		host.launch();
		MainActivity main = (MainActivity) host.logIn("sa1", "Sales#2024");
		GridView grid = (GridView) main.findViewById(R.id.gridview_data);
		// The test clicks the tile whose id is TYPE_PRESENTATION wherever it sits, so it does not
		// depend on the order of the role's tiles.
		for (int i = 0; i < grid.getCount(); i++)
			if (((NavigationItem) grid.getItemAtPosition(i)).getId() == NavigationItem.TYPE_PRESENTATION)
				grid.performItemClick(null, i, i);
		host.settle();
		// Calls the options handler directly with an item carrying menu_refresh, which takes the
		// same path as tapping the refresh action.
		main.onOptionsItemSelected(new ActionMenuItem(main, 0, R.id.menu_refresh, 0, 0, "refresh"));
		host.settle();

		// the sedan is stored once per category, its pictures are on the device
		assertEquals(3, new CarRepository(main).findAll().size());
		for (String img : new String[] {"img/sedan.png", "img/sedan-white.png", "img/sedan-h1.png", "img/pickup.png"})
			assertStored(main, img);
		// An empty ImageUrlRepository means that no picture download was left recorded as failed.
		assertEquals(0, new ImageUrlRepository(main).findAll().size());

		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < pager.getAdapter().getCount(); i++)
			titles.add(String.valueOf(pager.getAdapter().getPageTitle(i)));
		// The titles come from the adapter in page order, so "sedan" is index 2, the page selected
		// next.
		assertEquals("[commercial, passenger, sedan]", titles.toString());
		pager.setCurrentItem(2);
		host.settle();
		// visibleList searches the pager's child pages for the one-row list of this model, because
		// the pager also keeps neighbouring pages as children.
		visibleList(pager, "Sedan S").performItemClick(null, 0, 0);
		host.settle();
		VehicleSummaryActivity summary = (VehicleSummaryActivity) host.current();
		// The selected car reaches the summary as a Parcelable extra under SELECTED_CAR.
		assertEquals("Sedan S", ((Car) summary.getIntent().getParcelableExtra(VehicleListFragment.SELECTED_CAR)).getModel());
	}

	@Test
	public void aCategoryListThatTheSystemRecreatesKeepsItsCars() throws Exception {
		// The car is built by hand with an empty image URL and no sync, so only the fragment's own
		// state keeping is tested.
		Car sedan = new Car();
		sedan.setModel("Sedan S");
		sedan.setImgUrl("");
		sedan.setPrice(560000000d);
		List<Car> cars = new ArrayList<>();
		cars.add(sedan);
		ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
		screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new VehicleListFragment(cars)).commit();
		screen.get().getSupportFragmentManager().executePendingTransactions();
		// recreate destroys and rebuilds the activity as a configuration change does. The restored
		// VehicleListFragment must still list the car given to its constructor.
		screen.recreate();
		ListView list = (ListView) screen.get().findViewById(R.id.list_vehiclelist);
		assertEquals("Sedan S", ((Car) list.getItemAtPosition(0)).getModel());
	}

	@Test
	public void aCarsSummaryShowsItsTabsAndADetailPageItsItems() throws Exception {
		VehicleSummaryActivity summary = openSedan();
		assertEquals("[Video, Features, Highlights, Interior, Safety, Specifications, Styles, Survey]", tabTitles(summary).toString());
		// the stand-in has a survey for this car, so its tab is enabled
		assertTrue(tab(summary, "Survey").isEnabled());
		assertEquals("Sedan S", ((TextView) summary.findViewById(R.id.txt_name)).getText().toString());

		// Tapping a tab opens VehicleDetailsActivity titled after the tab, with one pager page per
		// highlight. The unchanged data has a single highlight.
		tab(summary, "Highlights").performClick();
		host.settle();
		VehicleDetailsActivity details = (VehicleDetailsActivity) host.current();
		assertEquals("Highlights", details.getSupportActionBar().getTitle());
		ViewPager pages = (ViewPager) details.findViewById(R.id.vehicle_pager);
		assertEquals(1, pages.getAdapter().getCount());
		assertEquals("LED lamps", ((TextView) details.findViewById(R.id.txt_title)).getText().toString());
		assertEquals("Full LED head lamps", ((TextView) details.findViewById(R.id.txt_description)).getText().toString());
	}

	@Test
	public void theRightArrowShowsTheNextDetailPage() throws Exception {
		// Appending two highlights to the first served car before the sync gives three detail
		// pages: the original one plus the two added here.
		StandInApplication.standInData().getJSONArray("cars").getJSONObject(0).getJSONArray("highlights")
				.put(new JSONObject().put("title", "Sunroof").put("description", "Tilt and slide").put("picUrl", ""))
				.put(new JSONObject().put("title", "Alloy wheels").put("description", "17 inch").put("picUrl", ""));
		tab(openSedan(), "Highlights").performClick();
		// settle returns the activity on top, which here is the details screen opened by the tab
		// click.
		VehicleDetailsActivity details = (VehicleDetailsActivity) host.settle();
		ViewPager pages = (ViewPager) details.findViewById(R.id.vehicle_pager);
		assertEquals(3, pages.getAdapter().getCount());
		details.findViewById(R.id.txt_right_arrow).performClick();
		host.settle();
		assertEquals(1, pages.getCurrentItem());
		// instantiateItem for position 1 gives the page's fragment, and its view is checked for
		// the second highlight.
		View shown = ((Fragment) pages.getAdapter().instantiateItem(pages, 1)).getView();
		assertEquals("Sunroof", ((TextView) shown.findViewById(R.id.txt_title)).getText().toString());
		// The second page shows a left arrow because another page comes before it.
		assertEquals(View.VISIBLE, shown.findViewById(R.id.txt_left_arrow).getVisibility());
	}

	@Test
	public void theLastOfTwoDetailPagesHasNoRightArrow() throws Exception {
		// With one extra highlight there are two pages, so the page reached by the right arrow is
		// the last one.
		StandInApplication.standInData().getJSONArray("cars").getJSONObject(0).getJSONArray("highlights")
				.put(new JSONObject().put("title", "Sunroof").put("description", "Tilt and slide").put("picUrl", ""));
		tab(openSedan(), "Highlights").performClick();
		VehicleDetailsActivity details = (VehicleDetailsActivity) host.settle();
		ViewPager pages = (ViewPager) details.findViewById(R.id.vehicle_pager);
		assertEquals(2, pages.getAdapter().getCount());
		details.findViewById(R.id.txt_right_arrow).performClick();
		host.settle();
		assertEquals(1, pages.getCurrentItem());
		View shown = ((Fragment) pages.getAdapter().instantiateItem(pages, 1)).getView();
		assertEquals("Sunroof", ((TextView) shown.findViewById(R.id.txt_title)).getText().toString());
		assertEquals(View.VISIBLE, shown.findViewById(R.id.txt_left_arrow).getVisibility());
		// INVISIBLE rather than GONE means the arrow keeps its space in the layout but is hidden
		// on the last page.
		assertEquals(View.INVISIBLE, shown.findViewById(R.id.txt_right_arrow).getVisibility());
	}

	@Test
	public void aVideoDownloadsAndThenPlays() throws Exception {
		VehicleSummaryActivity summary = openSedan();
		tab(summary, "Video").performClick();
		host.settle();
		// The Video tab opens a dialog listing the car's videos. Its list needs layOut before
		// getChildAt returns rows.
		ListView videos = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_data);
		layOut(videos);
		// The first click on a video not yet on the device downloads it into external storage
		// under TCSA/TCSA Videos, and the static isDownloading flag is false again once the
		// download is done.
		videos.getChildAt(0).findViewById(R.id.btnVideo).performClick();
		host.settle();
		FileUtil files = FileUtil.getInstance(summary);
		assertTrue(files.fileExistInExternalStorage("TCSA/TCSA Videos", "sedan.mp4"));
		assertFalse(VehicleSummaryFragment.isDownloading);

		// A second click on the same, now downloaded, video starts VideoActivity, and its "bundle
		// video url" extra ends with the file name.
		videos.getChildAt(0).findViewById(R.id.btnVideo).performClick();
		host.settle();
		assertTrue(host.current() instanceof VideoActivity);
		assertTrue(host.current().getIntent().getStringExtra("bundle video url").endsWith("sedan.mp4"));
	}

	@Test
	public void aNewsItemOpensInTheBrowser() throws Exception {
		VehicleSummaryActivity summary = openSedan();
		// lyt_news opens a dialog of news items. Tapping a row opens NewsActivity, whose WebView
		// loads that item's link.
		summary.findViewById(R.id.lyt_news).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView news = (ListView) dialog.findViewById(R.id.list_data);
		layOut(news);
		assertEquals("Sedan S launched", ((TextView) news.getChildAt(0).findViewById(R.id.txtName)).getText().toString());
		news.getChildAt(0).performClick();
		host.settle();
		NewsActivity page = (NewsActivity) host.current();
		assertEquals("http://news.example/sedan-s", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void the360ViewLoadsThePageThatShipsWithTheApp() throws Exception {
		// The activity is built directly with view type 1, which yields the exterior view in the
		// asset URL. Opening index.html from the assets shows that the page is packaged with the
		// app.
		InteriorViewActivity view = Robolectric.buildActivity(InteriorViewActivity.class, new Intent()
				.putExtra(InteriorViewActivity.BUNDLE_SELECTED_VIEW_TYPE, 1)).setup().get();
		String url = shadowOf((WebView) view.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals("file:///android_asset/index.html?type=exterior&model=livina&max=108", url);
		view.getAssets().open("index.html").close();
	}

	@Test
	public void imagesThatFailedAreRetriedAndKeptWhileTheyStillFail() throws Exception {
		host.launch();
		ImageUrlRepository failed = new ImageUrlRepository(host.current());
		// Two failed downloads are queued before the sync: img/late.png, which this sync stores,
		// and gone/lost.png, which fails again.
		failed.save(new ImageUrl("img/late.png"));
		failed.save(new ImageUrl("gone/lost.png"));
		final HttpResponseObject[] done = new HttpResponseObject[1];
		// This runs a presentation sync with request code 0 and a listener that only records the
		// response. settle lets the sync finish before the assertions.
		SyncService.sync(host.current(), SyncService.TYPE_PRESENTATION, 0, new SyncService.OnSyncingListener<HttpResponseObject>() {
			public void onPrepare() {}
			public void onProgressUpdate(int type, int requestCode, int percentage) {}
			public void onComplete(int type, int requestCode, HttpResponseObject response) {
				done[0] = response;
			}
		});
		host.settle();
		assertTrue(done[0].success());
		List<ImageUrl> left = failed.findAll();
		// Only the path that failed again stays queued, and the other path is removed once its
		// picture is stored.
		assertEquals(1, left.size());
		assertEquals("gone/lost.png", left.get(0).getImgUrl());
		assertStored(host.current(), "img/late.png");
	}

	/** Syncs the catalogue as module 3's refresh does and opens the sedan's summary as its list row does. */
	private VehicleSummaryActivity openSedan() throws Exception {
		Activity login = sync();
		// Takes the first car found in the sedan category, since the catalogue stores the sedan
		// once per category.
		Car sedan = new CarRepository(login).findInCategories("sedan").get(0);
		// Uses the same extra that a list row click sets, so the summary opens as it would from
		// the list.
		host.start(new Intent(login, VehicleSummaryActivity.class).putExtra(VehicleListFragment.SELECTED_CAR, sedan));
		return (VehicleSummaryActivity) host.settle();
	}

	private Activity sync() throws Exception {
		host.launch();
		Activity login = host.current();
		// Sets the username preference that a login would store, without going through the login
		// screen.
		FileUtil.getInstance(login).savePreference("login username", "sa1");
		// The type is also passed as the request code, and with a null listener nothing is
		// reported back; settle waits for the sync instead.
		SyncService.sync(login, SyncService.TYPE_PRESENTATION, SyncService.TYPE_PRESENTATION, null);
		host.settle();
		return login;
	}

	/** The picture is stored on the device (its files: Robolectric has no SD card) as the stand-in serves it. */
	private static void assertStored(Context context, String img) throws Exception {
		// The expected path is DIRECTORY_PICTURES plus the served image path, resolved under
		// getFilesDir.
		File file = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES + "/" + img);
		assertTrue(img, file.isFile());
		// the app stores the decoded picture again as PNG: the same pixels, other bytes
		BufferedImage stored = ImageIO.read(file), served = ImageIO.read(new URL(MyApplication.BASE_IMG_URL + img));
		int w = served.getWidth(), h = served.getHeight();
		assertEquals(img, w + "x" + h, stored.getWidth() + "x" + stored.getHeight());
		// getRGB with offset 0 and scan width w copies all w by h pixels into one array per image,
		// for example 6 ints for a 2 by 3 picture. Equal arrays mean identical pixels.
		assertArrayEquals(img, served.getRGB(0, 0, w, h, null, 0, w), stored.getRGB(0, 0, w, h, null, 0, w));
	}

	/**
	 * Reads each tab's txt_title in child order, so a title's index in the result is also its
	 * child index, as tab relies on.
	 */
	private static List<String> tabTitles(VehicleSummaryActivity summary) {
		ViewGroup group = (ViewGroup) summary.findViewById(R.id.lyt_button_group);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < group.getChildCount(); i++)
			titles.add(((TextView) group.getChildAt(i).findViewById(R.id.txt_title)).getText().toString());
		return titles;
	}

	private static View tab(VehicleSummaryActivity summary, String title) {
		ViewGroup group = (ViewGroup) summary.findViewById(R.id.lyt_button_group);
		// An absent title gives indexOf -1, and getChildAt(-1) returns null.
		return group.getChildAt(tabTitles(summary).indexOf(title));
	}

	/**
	 * Returns null if no page holds a one-row list of that model, so the caller then fails with a
	 * NullPointerException.
	 */
	private static ListView visibleList(ViewPager pager, String model) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListView list = (ListView) pager.getChildAt(i).findViewById(R.id.list_vehiclelist);
			if (list.getCount() == 1 && ((Car) list.getItemAtPosition(0)).getModel().equals(model))
				return list;
		}
		return null;
	}

	private static void layOut(ListView list) {
		// Without a measure and layout pass the list has no child rows. An exact 480 by 800 size
		// makes it create them.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
	}
}
