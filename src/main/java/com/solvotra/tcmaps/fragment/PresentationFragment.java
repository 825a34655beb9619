/*
 * Builds a tabbed pager with one tab per car category, or shows a sync reminder placeholder when
 * no categories exist. fetchCarList splits the stored category strings into lowercase,
 * deduplicated names. Names that appear in DataContentProvider's presentation list come first, in
 * that list's order, and the rest follow in the order they were found. setUpViewPager hands the
 * result to SlidingPagerAdapter and the tab strip. The current tab is saved in onSaveInstanceState
 * and restored into the static selectedIndex, which setUpViewPager reapplies. onWaterfall rebuilds
 * on "refresh" while keeping the current tab, and every view creation logs an analytics
 * select-content event.
 */
package com.solvotra.tcmaps.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.solvotra.tcmaps.DataContentProvider;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.db.dao.CarDetailsRepository;
import com.solvotra.tcmaps.db.dao.CarRepository;
import com.solvotra.tcmaps.db.dao.LanguageRepository;
import com.solvotra.tcmaps.db.domain.Car;
import com.solvotra.tcmaps.list.SlidingPagerAdapter;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.util.MyUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class PresentationFragment extends MyBaseFragment {
    /**
     * Bundle key under which the current pager page is saved and read back.
     */
    public static final String RETAINED_PAGER_INDEX = "PRESENTATION RETAINED PAGER INDEX";

    private View context;
    private TextView placeholderIcon, txt_placeholder;
    private LinearLayout lytPlaceholder;
    private PagerSlidingTabStrip slidingAdapter;
    private PagerAdapter adapter;
    private ViewPager pager;

    private MyApplication app;
    private DataContentProvider dataProvider;
    private CarRepository carRepository;
    private CarDetailsRepository carDetailsRepository;
    private LanguageRepository languageRepository;
    private FirebaseAnalytics mFirebaseAnalytics;
    private FileUtil fileUtil;
    private MyUtil util;

    /**
     * Static, so the value is shared by all instances and outlives a recreated fragment; -1 means
     * no page to restore.
     */
    private static int selectedIndex = -1;

    public PresentationFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = inflater.inflate(R.layout.fragment_presentation, container, false);

        app = (MyApplication) getActivity().getApplication();

        fileUtil = FileUtil.getInstance(getActivity());

        util = MyUtil.getInstance(getActivity());

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "List presentation" );
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "3");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "List presentation");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        txt_placeholder = (TextView) context.findViewById(R.id.txt_placeholder);
        languageRepository = new LanguageRepository(getActivity());
        txt_placeholder.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "presentation_sync_reminder"));

        carRepository = new CarRepository(getActivity());
        carDetailsRepository = new CarDetailsRepository(getActivity());

        pager = (ViewPager) context.findViewById(R.id.pager);
        slidingAdapter = (PagerSlidingTabStrip) context.findViewById(R.id.sliding_tabstrip);
        lytPlaceholder = (LinearLayout) context.findViewById(R.id.lyt_placeholder);

        placeholderIcon = (TextView) context.findViewById(R.id.txt_fa_placeholder);
        util.setFontAwesome(placeholderIcon);

        checkRestoredState(savedInstanceState);

        fetchCarList();

        return context;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(RETAINED_PAGER_INDEX, pager.getCurrentItem());
    }

    private void checkRestoredState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The value is overwritten only when saved state exists; otherwise the last stored
            // index, possibly from an earlier instance, is kept.
            selectedIndex = savedInstanceState.getInt(RETAINED_PAGER_INDEX);
        }
    }

    private void showPlaceholder(boolean isEmpty) {
        int visiblePlaceholder = (isEmpty) ? View.VISIBLE : View.GONE;
        int visiblePrint = (!isEmpty) ? View.VISIBLE : View.GONE;

        lytPlaceholder.setVisibility(visiblePlaceholder);
        pager.setVisibility(visiblePrint);
        slidingAdapter.setVisibility(visiblePrint);
    }

    private void refresh() {
        // setUpViewPager installs a new adapter, so the current tab is captured first and
        // reapplied afterwards, taking precedence over selectedIndex.
        int selectedTab = pager.getCurrentItem();

        fetchCarList();

        pager.setCurrentItem(selectedTab);
    }

    private List fetchCarList() {
        // The car list is only returned; the tabs are built from the category strings alone.
        List<Car> cars = carRepository.findAll();
        List<String> categories = carRepository.findAllCategories();

        List<String> uniqueCategories = new ArrayList<String>();

        for (String category : categories) {
            // Splitting uses exactly ", ": "Sedan, SUV" and "suv" yield ["sedan", "suv"], while
            // "Sedan,SUV" would stay a single name "sedan,suv".
            String[] arr = category.split(", ");
            for (int i = 0; i < arr.length; i++) {
                String x = arr[i].toLowerCase();
                if (!uniqueCategories.contains(x)) {
                    uniqueCategories.add(x);
                }
            }
        }

        List<String> websiteList = DataContentProvider.getPresentationCategories();
        List<String> finalCategoryList = new ArrayList<String>();
        List<String> checkCategory = new ArrayList<String>();

        int len = 0;

        // Example: with website list ["SUV", "Truck"] and unique names ["sedan", "suv"], the
        // result is ["suv", "sedan"]. "truck" is skipped because no car has it, and removing "suv"
        // keeps the second loop from adding it again.
        for (String c : websiteList){
            String checkEachCatgr = c.toLowerCase();
            if(uniqueCategories.contains(checkEachCatgr)){
                int p = uniqueCategories.indexOf(checkEachCatgr);
                finalCategoryList.add(uniqueCategories.get(p));
                uniqueCategories.remove(p);
            }
            len++;
        }

        for (String c : uniqueCategories){
            finalCategoryList.add(c);
        }

        setUpViewPager(finalCategoryList);

        return cars;
    }

    private void setUpViewPager(List categories) {
        // Building the adapter needs the activity, so nothing is done while the fragment is
        // detached.
        if (getActivity() == null) return;

        // With no categories, the placeholder is shown and the pager and tabs are hidden.
        if (categories.size() == 0) {
            showPlaceholder(true);
            return;
        }

        showPlaceholder(false);

        adapter = new SlidingPagerAdapter(getActivity(), getChildFragmentManager(), categories, 0);

        pager.setAdapter(adapter);

        slidingAdapter.setViewPager(pager);
        slidingAdapter.setIndicatorColorResource(R.color.tab_indicator);
        slidingAdapter.setIndicatorHeight(10);

        // Restores the page saved before recreation; refresh then overrides it with the tab it
        // captured.
        if (selectedIndex != -1) {
            pager.setCurrentItem(selectedIndex);
        }
    }

    @Override
    public void bubble(Object... arguments) {

    }

    @Override
    public void onWaterfall(Object... arguments) {
        String str = (String)arguments[0];

        // On every event, the existing adapter is told to refresh before the event name is
        // checked.
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }

        if(str.equals("refresh")) {
            Log.d("NISSAN", "Presentation carlist is being refreshed...");
            refresh();
        }

        // The "folder" event only logs the path, which it reads from a second String argument.
        if(str.equals("folder")) {
            Log.d("NISSAN", "Presentation folder pressed...");
            String drive_path = (String)arguments[1];
            Log.d("NISSAN", "devuser path in presentation fragment: " + drive_path);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // After detaching, the support Fragment's private mChildFragmentManager field is set
            // to null by reflection. If the field cannot be found or written, the error is
            // rethrown unchecked, so detach fails.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }


}
