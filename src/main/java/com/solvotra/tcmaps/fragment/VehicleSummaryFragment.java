/*
 * Builds a car presentation's summary screen from local repositories: the model name tinted in the
 * first colour, a row of tabs for the car's detail types, colour swatches, and a rotatable image
 * that Load360ImagesTask assembles off the UI thread into a LevelListDrawable for
 * PhotoViewAttacher360. onCreateView restores the car from saved state and then calls
 * setFragmentData, which sets up the tabs and calls set360ImageData; that method either starts the
 * task or shows one still image. Video rows in a dialog start DownloadVideoService, and two
 * broadcast receivers (registered in onCreateView, unregistered in onDestroy) redraw those rows.
 * The receivers share the static isDownloading flag and the list field with downloadOrPlayVideo. A
 * survey check answers through complete(), which enables or hides the survey tab.
 */
package com.solvotra.tcmaps.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.braratra.inglablib.list.StandardListAdapter;
import com.braratra.inglablib.util.BraratraViewUtil;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.activity.InteriorViewActivity;
import com.solvotra.tcmaps.activity.NewsActivity;
import com.solvotra.tcmaps.activity.SurveyActivity;
import com.solvotra.tcmaps.activity.VehicleDetailsActivity;
import com.solvotra.tcmaps.activity.VideoActivity;
import com.solvotra.tcmaps.customs.PhotoViewAttacher360;
import com.solvotra.tcmaps.db.dao.CarDetailsRepository;
import com.solvotra.tcmaps.db.dao.CarImageRepository;
import com.solvotra.tcmaps.db.dao.CarNewsRepository;
import com.solvotra.tcmaps.db.dao.CarRepository;
import com.solvotra.tcmaps.db.dao.CarVideoRepository;
import com.solvotra.tcmaps.db.dao.LanguageRepository;
import com.solvotra.tcmaps.db.domain.Car;
import com.solvotra.tcmaps.db.domain.CarDetails;
import com.solvotra.tcmaps.db.domain.CarNews;
import com.solvotra.tcmaps.db.domain.CarVideo;
import com.solvotra.tcmaps.db.domain.PresentationSummaryTab;
import com.solvotra.tcmaps.service.DownloadVideoService;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.util.MyUtil;
import com.solvotra.tcmaps.web.PresentationService;

import java.util.ArrayList;
import java.util.List;

import my.com.gi.survey.service.AnsweredService;
import my.com.gi.survey.service.ServiceInvoker;
import my.com.gi.survey.service.ServiceResponse;

/**
 * Displays a car's summary: 360 image, colour picker, interior/exterior toggle,
 * news, videos, survey and navigation tabs that open the car details.
 */
public class VehicleSummaryFragment extends Fragment implements ServiceInvoker {
    /**
     * Static, so every instance of this fragment shares it. downloadOrPlayVideo sets it before
     * starting the download service. The progress receiver clears it at 100 percent, the failure
     * receiver clears it on a failure broadcast, and a second press on the downloading row clears
     * it as well.
     */
    public static boolean isDownloading = false;

    /**
     * Prefix for error log lines, built from the class's simple name.
     */
    public static String EXCEPTION = "Exception (" + VehicleSummaryFragment.class.getSimpleName() + "): ";

    /**
     * Intent actions the two receivers match: progress broadcasts use the first and failure
     * broadcasts the second.
     */
    public static final String CONS_ACTION_DOWNLOAD_VIDEO = "tcmap_video_download";
    public static final String CONS_ACTION_DOWNLOAD_VIDEO_FALSE = "tcmap_video_download_false";

    /**
     * Extra keys read from those broadcasts: an int percentage, a boolean failure flag, and the
     * int row index of the video in the dialog list.
     */
    public static final String CONS_DOWNLOAD_VIDEO_PARAM = "percent";
    public static final String CONS_DOWNLOAD_VIDEO_STATUS = "down_fail";
    public static final String CONS_DOWNLOAD_VIDEO_POSITION = "vid_position";

    private FileUtil fileUtil;
    private MyUtil util;
    private BraratraViewUtil viewUtil;

    private CarRepository carRepository;
    private CarDetailsRepository carDetailsRepository;
    private CarImageRepository carImageRepository;
    private CarVideoRepository carVideoRepository;
    private CarNewsRepository carNewsRepository;

    private TextView name;
    private ImageView picture;
    private LinearLayout buttonGroup;
    /**
     * True while the image shows the colour (exterior) details. The show-type toggle flips it, and
     * onPostExecute reads it to decide whether the swatch row is shown.
     */
    private boolean isExterior = true;
    /**
     * Set to false when the car has no colour details, so onPostExecute keeps the swatch row
     * hidden even in exterior mode.
     */
    private boolean isNeedToShowColor = true;
    /**
     * Set to true by the interior/exterior toggle so set360ImageViewUpdate resets the attacher's
     * image level. A colour tap clears it, so switching colour does not request a reset.
     */
    private boolean isNeedToResetImgLevel = false;
    /**
     * Description of the selected colour detail, which is also passed to Color.parseColor. It
     * stays empty until setDefaultCarNameColor copies the first colour, and getIdByColor treats
     * empty as no preference.
     */
    private String mCurrentColor = ""; // default color string
    private ImageButton btnVideo;

    /**
     * Details of the video last chosen. selectedVideoId holds the video's file name, and that name
     * is what the local-file checks look up.
     */
    private String selectedVideoUrl = "", selectedStreamingUrl = "", selectedVideoId = "",
            selectedVideoTitle = "";
    /**
     * Kept in a field so the shared click handler can dismiss the options dialog after the user
     * picks play or download.
     */
    private Dialog optionsDialog;

    private PhotoViewAttacher360 photoViewAttacher;
    private View contextView;
    private HorizontalScrollView lytNavigationBar;
    private LinearLayout mShowTypeView;
    private TextView mShowTypeText;
    private ProgressBar mProgressBar;

    // View for the survey button.
    View butSurvey;

    private LanguageRepository languageRepository;

    private Car car;
    private Context context;
    /**
     * Each tab whose type passes thisTypeShouldDisplay, added in the order of types.
     */
    private List<PresentationSummaryTab> tabs = new ArrayList<>();
    /**
     * Detail types for the car as found by setFragmentData, extended there with video, 360 and
     * survey entries. Its order is the order of the tab row.
     */
    List<String> types;
    /**
     * Types that get no tab; the "color" details are shown as swatches instead.
     */
    private String[] exceptionalTabs = {"color"};
    /**
     * Filled by thisCarHasVideo. It backs the video dialog's adapter, so its indices match that
     * list's row positions.
     */
    private List<CarVideo> carVideoList;

    /**
     * Row index of the video whose button was pressed last. getView compares it with each row to
     * restore the stop icon and spinner when a row is rebound during a download.
     */
    private int position = 0;
    StandardListAdapter adapter;
    /**
     * ListView of whichever dialog was opened most recently, news or video. Both receivers and
     * downloadOrPlayVideo walk its rows, and it stays null until a dialog is opened.
     */
    ListView list;
    /**
     * Replaced on each image load and kept so onDestroyView can cancel the most recent one.
     */
    private Load360ImagesTask load360ImagesTask = null;
    private PresentationService presentationService;

    private LinearLayout llNews;
    private List<CarNews> listNews;
    /**
     * Intent extra keys for VehicleDetailsActivity, plus the Bundle key under which
     * onSaveInstanceState stores the car.
     */
    public static String SELECTED_CAR_DETAILS_ID = "SELECTED_CAR_DETAILS_ID";
    public static String SELECTED_CAR_DETAILS_TYPE = "SELECTED_CAR_DETAILS_TYPE";
    public static String BUNDLE_SAVED_CAR = "BUNDLE_SAVED_CAR_VEHICLE_SUMMARY";

    /**
     * Static visibility flag for the navigation bar, flipped when the picture view's click handler
     * fades the bar in or out.
     */
    public static boolean NAVIGATION_BAR_SHOWN = true;

    /**
     * Redraws video rows as progress broadcasts arrive. Below 100 percent, the row at the given
     * position shows a determinate spinner with the percentage and a stop icon. At 100 it clears
     * isDownloading, hides every laid-out row's spinner, shows the play icon on the finished row
     * and re-enables the other rows.
     */
    private BroadcastReceiver mProgressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // The filter already limits the action; this check also guards against a null action
            // before calling equals.
            if (intent.getAction() != null && intent.getAction().equals(CONS_ACTION_DOWNLOAD_VIDEO)) {
                try {
                    // A broadcast without the percent extra is ignored, so no row changes.
                    if (intent.hasExtra(CONS_DOWNLOAD_VIDEO_PARAM)) {
                        int percentage = intent.getIntExtra(CONS_DOWNLOAD_VIDEO_PARAM, 0);
                        int vidPosition = intent.getIntExtra(CONS_DOWNLOAD_VIDEO_POSITION, 0);
                        Log.e("AM_ACTION", "=== Percent: " + percentage);

                        // While no dialog has been opened the list is null and the broadcast
                        // changes nothing on screen.
                        if (list != null) {
                            // Example: percentage 100 with vidPosition 2 gives row 2 the play
                            // background, and rows 0, 1 and 3 become clickable at full alpha.
                            if (percentage == 100) {
                                View vCheck = null;
                                isDownloading = false;
                                // getChildAt indexes the laid-out row views, so the video
                                // position is offset by the first visible one. A row that is not
                                // laid out gives null here and is skipped.
                                for (int i = 0; i < list.getCount(); i++) {
                                    vCheck = list.getChildAt(i - list.getFirstVisiblePosition());
                                    if (vCheck == null) {
                                        continue;
                                    }
                                    ProgressBar circleProgressBar = (ProgressBar) vCheck
                                            .findViewById(R.id.customProgressBar);
                                    ImageButton btnVideoView = (ImageButton) vCheck
                                            .findViewById(R.id.btnVideo);
                                    circleProgressBar.setVisibility(View.INVISIBLE);

                                    if (i == vidPosition) {
                                        btnVideoView.setBackgroundResource(R.drawable.selector_btn_play);
                                    } else {
                                        btnVideoView.setClickable(true);
                                        btnVideoView.setAlpha(1);
                                    }
                                }
                            } else {
                                // Only the row at vidPosition is touched on a partial update.
                                View vCheck = list.getChildAt(vidPosition);
                                ProgressBar circleProgressBar = (ProgressBar) vCheck
                                        .findViewById(R.id.customProgressBar);
                                ImageButton btnVid = (ImageButton) vCheck
                                        .findViewById(R.id.btnVideo);
                                // The pressed row starts with an indeterminate spinner in
                                // downloadOrPlayVideo. Switching it to determinate here lets
                                // setProgress show the percentage.
                                circleProgressBar.setIndeterminate(false);
                                btnVid.setBackgroundResource(R.drawable.selector_btn_stop);
                                circleProgressBar.setVisibility(View.VISIBLE);
                                circleProgressBar.setProgress(percentage);
                            }
                        }
                    }
                } catch (IllegalArgumentException e) {
                    Log.w("mProgressReceiver", "IllegalArgumentException: " + e.getMessage());
                } catch (RuntimeException e) {
                    Log.w("mProgressReceiver", "RuntimeException: " + e.getMessage());
                } catch (Exception e) {
                    Log.w("mProgressReceiver", "Exception: " + e.getMessage());
                }
            }
        }

    };

    /**
     * On a failure broadcast whose flag is true, restores the download icon on the row at
     * vidPosition. It then hides the spinner and re-enables the button on every laid-out row.
     */
    private BroadcastReceiver mErrorDownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent.getAction() != null && intent.getAction().equals(CONS_ACTION_DOWNLOAD_VIDEO_FALSE)) {
                try {
                    // Without the status extra, or with the flag false, nothing changes.
                    if (intent.hasExtra(CONS_DOWNLOAD_VIDEO_STATUS)) {
                        int vidPosition = intent.getIntExtra(CONS_DOWNLOAD_VIDEO_POSITION, 0);
                        boolean isDownFail = intent.getBooleanExtra(CONS_DOWNLOAD_VIDEO_STATUS, false);
                        Log.e("AM_ACTION", "=== isDownFail: " + isDownFail);
                        if (isDownFail) {
                            View vCheck = null;
                            // The loop runs over every adapter item, not only laid-out rows, so
                            // isDownloading is cleared when i reaches vidPosition even if that row
                            // is off screen and skipped below.
                            for (int i = 0; i < list.getCount(); i++) {
                                if (i == vidPosition) {
                                    isDownloading = false;
                                }
                                vCheck = list.getChildAt(i - list.getFirstVisiblePosition());
                                if (vCheck == null) {
                                    continue;
                                }
                                ProgressBar circleProgressBar = (ProgressBar) vCheck
                                        .findViewById(R.id.customProgressBar);
                                ImageButton btnVideoView = (ImageButton) vCheck
                                        .findViewById(R.id.btnVideo);

                                if (i == vidPosition) {
                                    btnVideoView.setBackgroundResource(R.drawable.selector_btn_download);
                                }

                                circleProgressBar.setVisibility(View.INVISIBLE);
                                btnVideoView.setClickable(true);
                                btnVideoView.setAlpha(1);
                            }
                        }
                    }

                } catch (IllegalArgumentException e) {
                    Log.w("mErrorDownloadReceiver", "IllegalArgumentException: " + e.getMessage());
                } catch (RuntimeException e) {
                    Log.w("mErrorDownloadReceiver", "RuntimeException: " + e.getMessage());
                } catch (Exception e) {
                    Log.w("mErrorDownloadReceiver", "Exception: " + e.getMessage());
                }
            }
        }

    };
    private FirebaseAnalytics mFirebaseAnalytics;
    private MyApplication app;

    /**
     * No-argument constructor. On this path car and context stay unset until onCreateView reads
     * the car back from savedInstanceState.
     */
    public VehicleSummaryFragment() {
        Log.d("NISSAN", "VehicleSummaryFragment null constructor");
    }

    /**
     * Stores the car and a context. The lint check against non-default fragment constructors is
     * suppressed here, and context is the value later handed to AnsweredService.
     */
    @SuppressLint("ValidFragment")
    public VehicleSummaryFragment(Car car, Context context) {
        this.car = car;
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contextView = inflater.inflate(R.layout.fragment_vehicle_summary2, container, false);

        // Application object cast to MyApplication and kept in a field.
        app = (MyApplication) getActivity().getApplication();
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // Logs one SELECT_CONTENT analytics event each time the view is created.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Presentation detail");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "3.1");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Presentation detail");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        // Service, repositories and helpers are created per view from the hosting activity.
        presentationService = new PresentationService(getActivity());
        carRepository = new CarRepository(getActivity());
        carDetailsRepository = new CarDetailsRepository(getActivity());
        carImageRepository = new CarImageRepository(getActivity());
        carVideoRepository = new CarVideoRepository(getActivity());
        carNewsRepository = new CarNewsRepository(getActivity());

        fileUtil = FileUtil.getInstance(getActivity());
        util = MyUtil.getInstance(getActivity());
        viewUtil = BraratraViewUtil.getIntance(getActivity());

        picture = (ImageView) contextView.findViewById(R.id.img_picture);
        buttonGroup = (LinearLayout) contextView.findViewById(R.id.lyt_button_group);
        name = (TextView) contextView.findViewById(R.id.txt_name);
        lytNavigationBar = (HorizontalScrollView) contextView.findViewById(R.id.lyt_navigationbar);
        mShowTypeView = (LinearLayout) contextView.findViewById(R.id.ll_show_type);
        mShowTypeText = (TextView) contextView.findViewById(R.id.txt_show_type);

        // Both receivers are registered on the activity; onDestroy unregisters the same instances.
        IntentFilter filterAppMenuControl = new IntentFilter(CONS_ACTION_DOWNLOAD_VIDEO);
        getActivity().registerReceiver(mProgressReceiver, filterAppMenuControl);

        IntentFilter filterErrorDownload = new IntentFilter(CONS_ACTION_DOWNLOAD_VIDEO_FALSE);
        getActivity().registerReceiver(mErrorDownloadReceiver, filterErrorDownload);

        languageRepository = new LanguageRepository(getActivity());

        // The label starts with the interior text because the screen opens in exterior mode
        // (isExterior is true), so it names what a tap will switch to.
        mShowTypeText.setText(languageRepository.getTextLabel(
                FileUtil.getCurrentLocale(getActivity()),
                "show_type_text_interior"));
        setOnClickShowType(mShowTypeView);

        // Attaches rotation and zoom handling to the picture view; setDistanceXtoRotate is given
        // 10.
        photoViewAttacher = new PhotoViewAttacher360(picture);
        photoViewAttacher.setDistanceXtoRotate(10);

        mProgressBar = (ProgressBar) contextView.findViewById(R.id.progress_bar);

        // The car must be restored before setFragmentData, which reads it straight away.
        if (savedInstanceState != null) {
            car = savedInstanceState.getParcelable(BUNDLE_SAVED_CAR);
        }
        // setFragmentData may replace car with another car of the same presentation. The survey
        // check and news lookup below then use whichever car it kept.
        setFragmentData();

        // complete() later uses butSurvey, and setFragmentData has just set it because it appends
        // a survey type unconditionally. The answer is matched by the FROM_CHECK_GOT_SURVEY code.
        AnsweredService.getInstance(context).checkGotSurvey(this, FROM_CHECK_GOT_SURVEY, car.getPresentationId());
        photoViewAttacher.setScaleType(ImageView.ScaleType.FIT_CENTER);

        llNews = (LinearLayout) contextView.findViewById(R.id.lyt_news);

        // Makes the news entry visible when this presentation has at least one news item.
        showNewsTab();

        TextView iconNews = (TextView) contextView.findViewById(R.id.txt_fa_news);
        TextView txtTitleNews = (TextView) contextView.findViewById(R.id.btn_news);
        util.setFontAwesome(iconNews);
        txtTitleNews.setText(languageRepository.getTextLabel(
                FileUtil.getCurrentLocale(getActivity()), "news"));

        // Debug log of the localized news label.
        Log.d("BaseIP", "downloading image from ... " +
                languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "news"));

        llNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNewsList();
            }
        });

        return contextView;
    }

    /**
     * Opens a dialog listing listNews; tapping a row starts NewsActivity with that item's url. It
     * also reassigns the shared list field to this dialog's ListView.
     */
    private void showNewsList() {

        Dialog newsListDialog = viewUtil.createDialog(R.layout.dialog_listview,
                languageRepository.getTextLabel(
                        FileUtil.getCurrentLocale(getActivity()), "news"), null);
        list = (ListView) newsListDialog.findViewById(R.id.list_data);

        StandardListAdapter<CarNews> adapter = new StandardListAdapter<CarNews>(getActivity(), R.layout.item_news,
                listNews, new StandardListAdapter.ListAdapterListener<CarNews>() {

            @Override
            public View getView(int position, final CarNews item, View view, ViewGroup viewGroup) {

                final String name = item.getName();
                final String url = item.getUrl();
                final String rootURL = item.getRootURL();

                TextView txtName = (TextView) view.findViewById(R.id.txtName);
                TextView txtRootURL = (TextView) view.findViewById(R.id.txtRootURL);

                txtName.setText(name);
                txtRootURL.setText(rootURL);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), NewsActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }
                });

                return view;
            }

            // Returning null supplies no filter text for the adapter.
            @Override
            public String getFilterCriteria(CarNews item) {
                return null;
            }

        });
        list.setAdapter(adapter);

        newsListDialog.show();
    }

    /**
     * Looks up news by presentation id and keeps the result for showNewsList. The result is
     * dereferenced, so the repository must return a list rather than null.
     */
    private void showNewsTab() {
        listNews = carNewsRepository.findBy("car_presentation_id", car.getPresentationId());
        if (listNews.size() > 0) {
            llNews.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mProgressReceiver);
        getActivity().unregisterReceiver(mErrorDownloadReceiver);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d("NISSAN", "saving car to the bundle");
        outState.putParcelable(BUNDLE_SAVED_CAR, car);
    }

    /**
     * Fills the header, tabs, colour swatches and image for car. The type list is finished before
     * any tab is inflated, so the order of the additions below sets the tab order.
     */
    private void setFragmentData() {
        name.setText(car.getModel());
        // Types come from the car's detail records. The car kept here is the one whose id the
        // detail and colour lookups below use.
        types = carDetailsRepository.findTypesByCarId(car.get_id());
        // If this car has no detail types, fall back to the first car of the
        // same presentation that has some.
        if(types.size() == 0) {
            List<Car> cars = carRepository.findBy("presentation_id", car.getPresentationId());
            for(Car c : cars) {
                types = carDetailsRepository.findTypesByCarId(c.get_id());
                if(types.size() > 0) {
                    car = c;
                    break;
                }
            }
        }

        // One model, matched by name ignoring case, gets two extra tabs that open
        // InteriorViewActivity.
        if (car.getModel().equalsIgnoreCase("grand livina")) {
            types.add("360 interior");
            types.add("360 exterior");
        }

        // thisCarHasVideo also fills carVideoList, which showVideoList needs, and the video tab
        // goes first.
        if (thisCarHasVideo(car)) {
            types.add(0, "video");
        }

        // Appended unconditionally, so butSurvey is set by the loop below.
        types.add("survey");

        // The interior/exterior toggle is shown only when the car has interior details. The
        // interior tab itself is hidden below, because the toggle covers it.
        if (types.contains("interior".toLowerCase())) {
            mShowTypeView.setVisibility(View.VISIBLE);
        } else {
            mShowTypeView.setVisibility(View.GONE);
        }

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Each tab copies buttonGroup's layout params, then wraps its content and adds a 5 pixel
        // right margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(buttonGroup.getLayoutParams());
        params.setMargins(0, 0, 5, 0);
        params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        for (String type : types) {
            // Capitalizes the first character, for example "video" becomes "Video". It assumes a
            // non-empty type, since charAt(0) would throw on an empty string.
            String title = type + "";
            title = ((title.charAt(0)) + "").toUpperCase() + title.substring(1, title.length());

            // The localized label is capitalized the same way and shown. The unlocalized title
            // goes into the tab object.
            String localizeTitle = languageRepository.getTextLabel(
                    FileUtil.getCurrentLocale(getActivity()), type);

            localizeTitle = ((localizeTitle.charAt(0)) + "").toUpperCase() +
                    localizeTitle.substring(1, localizeTitle.length());
            PresentationSummaryTab tab = new PresentationSummaryTab(title, type);

            View tabView = inflater.inflate(R.layout.view_presentation_tab, null);

            // The survey tab stays disabled until complete() reports a survey code.
            if (type.equals("survey")) {
                butSurvey = tabView;
                butSurvey.setVisibility(View.VISIBLE);
                tabView.setEnabled(false);
            }

            if (type.equals("interior")) {
                tabView.setVisibility(View.GONE);
            }

            // find view to set fonts
            TextView icon = (TextView) tabView.findViewById(R.id.txt_fa_tab);
            TextView txtTitle = (TextView) tabView.findViewById(R.id.txt_title);

            util.setFontAwesome(icon);
            txtTitle.setText(localizeTitle);

            // Every inflated tab gets a listener, but only tabs that pass thisTypeShouldDisplay
            // are added to the row.
            setNavigationTabOnClickListener(tabView, tab);

            if (thisTypeShouldDisplay(type)) {
                tabs.add(tab);
                buttonGroup.addView(tabView, params);
            }
        }

        // Colour details drive three things, in order: the name colour, the image and the
        // swatches. setDefaultCarNameColor must run before set360ImageData because it sets
        // mCurrentColor, which set360ImageData uses to pick the detail.
        List<CarDetails> detailses = carDetailsRepository.findByCarIdAndDetailsType(car.get_id(),
                "color");

        // Display name in that color
        setDefaultCarNameColor(detailses);
        // Display 360 image in that color
        set360ImageData(detailses);

        // Create round cirle to click
        if (detailses == null || detailses.size() < 1) {
            // With no colours the swatch row is hidden here, and the flag keeps onPostExecute from
            // showing it again.
            isNeedToShowColor = false;
            contextView.findViewById(R.id.lyt_colors).setVisibility(View.GONE);
        } else {
            isNeedToShowColor = true;
        }

        // One swatch per colour detail; createColorCircle skips empty or literal "null"
        // descriptions.
        for (CarDetails detail : detailses) {
            createColorCircle(detail.getDesc());
        }
    }

    /**
     * Chooses one detail's id and loads its image urls. More than one url starts
     * Load360ImagesTask; exactly one is shown as a still picture; none leaves the image as it is.
     * An empty or null detail list falls back to the car's own image. When no task starts, the
     * show-type toggle is re-enabled here.
     */
    private void set360ImageData(List<CarDetails> details) {
        if (details != null && details.size() > 0) {
            // prefer the currently selected color
            long id = getIdByColor(details, mCurrentColor);
            // getIdByColor returns -1 when mCurrentColor is empty or matches no detail. For
            // example, after switching to interior details whose descriptions differ from the
            // current colour, the first interior detail is used.
            if (id == -1L) {
                id = details.get(0).get_id();
            }
            List<String> lst360Images = carImageRepository.findImageUrl(String.valueOf(id));

            // The bar's maximum is the url count, and the task publishes how many bitmaps it has
            // loaded so far.
            if (lst360Images != null && lst360Images.size() > 1) {
                mProgressBar.setProgress(0);
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setMax(lst360Images.size());
                load360ImagesTask = new Load360ImagesTask();
                load360ImagesTask.execute(lst360Images);
            } else {
                photoViewAttacher.setSupport3D360(false);

                if(lst360Images != null)
                    if(lst360Images.size() == 1) {
                        // only one image: show it as a still picture
                        if(!isExterior) {
                            // A single image in interior mode hides the swatch row, since the
                            // colours belong to the exterior set.
                            contextView.findViewById(R.id.lyt_colors).setVisibility(View.GONE);
                        }

                        loadCarImage(lst360Images.get(0));
                    }

                // No task runs on this path, so the toggle disabled by setOnClickShowType is
                // re-enabled here rather than in onPostExecute.
                mShowTypeView.setEnabled(true);
            }
        } else {
            photoViewAttacher.setSupport3D360(false);
            setCarImage();
            mShowTypeView.setEnabled(true);
        }
    }

    /**
     * Returns the id of the first detail whose description equals colorCode ignoring case, for
     * example "#ff0000" matches "#FF0000". It returns -1 for a null list, an empty code or no
     * match.
     */
    private long getIdByColor(List<CarDetails> details, String colorCode) {
        long carId = -1L;

        if (details != null && !TextUtils.isEmpty(colorCode)) {
            for (CarDetails car : details) {
                if (car.getDesc().equalsIgnoreCase(colorCode)) {
                    carId = car.get_id();
                    break;
                }
            }
        }

        return carId;
    }

    /**
     * Resets the name to black, then applies the first colour detail's description when it is
     * neither empty nor the literal "null". mCurrentColor takes that description either way.
     * Color.parseColor throws IllegalArgumentException for strings it cannot parse.
     */
    private void setDefaultCarNameColor(List<CarDetails> details) {
        name.setTextColor(getResources().getColor(R.color.black));
        if (details != null && details.size() > 0) {
            mCurrentColor = details.get(0).getDesc();
            if (!TextUtils.isEmpty(mCurrentColor) && !"null".equals(mCurrentColor)) {
                name.setTextColor(Color.parseColor(details.get(0).getDesc()));
            }
        }
    }

    /**
     * False only for types listed in exceptionalTabs, compared ignoring case.
     */
    private boolean thisTypeShouldDisplay(String type) {
        for (String t : exceptionalTabs) {
            if (t.equalsIgnoreCase(type)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Routes a tab tap by type. Video opens the video dialog. The two 360 types open
     * InteriorViewActivity with 0 for interior and 1 for exterior. Survey opens SurveyActivity for
     * a result. Any other type opens the details screen.
     */
    private void setNavigationTabOnClickListener(View v, final PresentationSummaryTab tab) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String type = tab.getType();
                if (type.equals("video")) {
                    showVideoList();
                } else if (type.equals("360 interior") || type.equals("360 exterior")) {
                    Intent intent = null;

                    int selectedViewId;

                    if (type.equals("360 interior")) {
                        selectedViewId = 0;
                    } else {
                        selectedViewId = 1;
                    }

                    intent = new Intent(getActivity(), InteriorViewActivity.class);
                    intent.putExtra("selected view type", selectedViewId);

                    startActivity(new Intent(intent));
                } else if(type.equals("survey")) {
                    Intent intent = new Intent(getActivity(), SurveyActivity.class);
                    // selSurveyCode comes from complete(); until then the survey tab is disabled.
                    intent.putExtra("surveyCode", selSurveyCode);
                    startActivityForResult(intent, START_ACTIVITY_FOR_RESULT_ANSWER_SURVEY);
                } else {
                    startDetailsActivity(tab);
                }
            }
        });
    }

    /**
     * Loads the presentation's videos into carVideoList as a side effect and reports whether there
     * is at least one.
     */
    private boolean thisCarHasVideo(Car car) {
        carVideoList = carVideoRepository.getCarVideos(car.getPresentationId());
        return carVideoList != null && carVideoList.size() > 0;
    }

    /**
     * Adds a circle glyph drawn in the given colour, with the colour string kept as the view's
     * tag. A tap shows that colour's images and tints the name with it.
     */
    private void createColorCircle(String colorCode) {
        if (!TextUtils.isEmpty(colorCode) && !"null".equals(colorCode)) {
            LinearLayout lytColors = (LinearLayout) contextView.findViewById(R.id.lyt_colors);
            TextView textView = new TextView(getActivity());
            textView.setTag(colorCode);
            textView.setText(R.string.icon_circle);
            textView.setTextColor(Color.parseColor(colorCode));
            textView.setTextSize(30);
            textView.setPadding(15, 0, 15, 0);
            util.setFontAwesome(textView);

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A colour change is not a mode toggle, so no level reset is requested.
                    isNeedToResetImgLevel = false;
                    String colorCode = (String) view.getTag();

                    // Tapping the colour already selected does nothing. Otherwise mCurrentColor is
                    // updated before the lookup, so it changes even when no detail matches below.
                    if (colorCode.equalsIgnoreCase(mCurrentColor)) {
                        // this color is already selected
                        return;
                    } else {
                        mCurrentColor = colorCode;
                    }

                    // Details are looked up by car id and description; the first match supplies
                    // the images.
                    List<CarDetails> detailses = carDetailsRepository.findByCarIdAndDesc(
                            car.get_id(), colorCode);
                    if (detailses.size() == 0) {
                        return;
                    }

                    CarDetails c = detailses.get(0);
                    List<String> lst360Images = carImageRepository.findImageUrl(c.get_id() + "");

                    // Here even a single url goes through the task, whereas set360ImageData needs
                    // more than one.
                    if (lst360Images != null && lst360Images.size() > 0) {
                        name.setTextColor(Color.parseColor(c.getDesc()));

                        mProgressBar.setProgress(0);
                        mProgressBar.setVisibility(View.VISIBLE);
                        mProgressBar.setMax(lst360Images.size());
                        load360ImagesTask = new Load360ImagesTask();
                        load360ImagesTask.execute(lst360Images);
                    } else {
                        // Without 360 urls, the detail's own image url is shown, and the name is
                        // tinted only when that bitmap loads.
                        if (!TextUtils.isEmpty(c.getImgUrl())) {
                            Bitmap bitmap = fileUtil.loadImage(c.getImgUrl());
                            if (bitmap != null) {
                                picture.setImageBitmap(bitmap);
                                name.setTextColor(Color.parseColor(c.getDesc()));
                                photoViewAttacher.update();
                            }
                        }
                    }
                }
            });

            lytColors.addView(textView);
        } else {
            // Empty or "null" colour codes get no swatch and are logged.
            Log.e("NISSAN", EXCEPTION + "Color code is null");
        }
    }

    /**
     * Shared listener that dispatches by view id. Play dismisses the options dialog and streams
     * selectedStreamingUrl; download only dismisses it. A picture tap fades the navigation bar in
     * or out over 750 ms; the video id opens the video list.
     */
    private void setViewOnClickListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                int id = view.getId();
                switch (id) {
                    case R.id.lyt_play:
                        optionsDialog.dismiss();
                        streamVideoOnline(selectedStreamingUrl);
                        break;
                    case R.id.lyt_download:
                        optionsDialog.dismiss();
                        break;
                    case R.id.img_picture:
                        if (NAVIGATION_BAR_SHOWN) {
                            BraratraViewUtil.fadeOut(lytNavigationBar, 750);
                        } else {
                            BraratraViewUtil.fadeIn(lytNavigationBar, 750);
                        }
                        NAVIGATION_BAR_SHOWN = !NAVIGATION_BAR_SHOWN;
                        break;
                    case R.id.lyt_video:
                        showVideoList();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Records the chosen video's urls, file name and title in the selected fields, then shows the
     * play or download options for it.
     */
    private void setViewOnClickListenerForVideo(View view, final String videoUrl, final String videoId,
                                                final String streamingUrl, final String videoTitle) {
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Log.d("NISSAN", "click: " + videoId);
                selectedVideoUrl = videoUrl;
                selectedVideoId = videoId;
                selectedStreamingUrl = streamingUrl;
                selectedVideoTitle = videoTitle;
                showVideoActionOptions();
            }
        });
    }

    /**
     * Stores the selection and hands off to downloadOrPlayVideo; selectedStreamingUrl is left
     * unchanged.
     */
    private void playOrDownloadVideo(String videoUrl, String videoId, int position, String videoTitle) {
        selectedVideoUrl = videoUrl;
        selectedVideoId = videoId;
        selectedVideoTitle = videoTitle;
        downloadOrPlayVideo(selectedVideoUrl, position);
    }


    /**
     * Builds the video dialog from carVideoList. Each row gets a stream button, shown when a
     * streaming url exists, and a play, download or stop button. This method also points the
     * shared list field at this dialog's ListView.
     */
    private void showVideoList() {

        Dialog videoListDialog = viewUtil.createDialog(R.layout.dialog_listview, "Video", null);
        list = (ListView) videoListDialog.findViewById(R.id.list_data);

        StandardListAdapter<CarVideo> adapter = new StandardListAdapter<CarVideo>(getActivity(), R.layout.item_simple_2,
                carVideoList, new StandardListAdapter.ListAdapterListener<CarVideo>() {

            @Override
            public View getView(final int position, final CarVideo item, View view, ViewGroup viewGroup) {

                final String videoTitle = item.getVideoTitle();
                final String videoUrl = item.getVideoUrl();
                final String streamingUrl = item.getStreamingUrl();

                TextView txtTitle = (TextView) view.findViewById(R.id.txt_simple);
                ProgressBar circleProgressBar = (ProgressBar) view.findViewById(R.id.customProgressBar);
                ImageButton btnVideo = (ImageButton) view.findViewById(R.id.btnVideo);
                ImageButton btnStreaming = (ImageButton) view.findViewById(R.id.btnStreaming);

                // INVISIBLE rather than GONE keeps the row layout the same whether or not a button
                // is shown.
                if (!TextUtils.isEmpty(streamingUrl)) {
                    btnStreaming.setVisibility(View.VISIBLE);
                } else {
                    btnStreaming.setVisibility(View.INVISIBLE);
                }

                if (!TextUtils.isEmpty(videoUrl)) {
                    btnVideo.setVisibility(View.VISIBLE);
                } else {
                    btnVideo.setVisibility(View.INVISIBLE);
                }

                // Rows are rebound as they scroll, so the state is worked out again each time. The
                // row at the stored position during a download shows stop and the spinner; other
                // rows show play if the file is already in the local video folder, or download if
                // not.
                if (isDownloading && VehicleSummaryFragment.this.position == position) {
                    btnVideo.setBackgroundResource(R.drawable.selector_btn_stop);
                    circleProgressBar.setVisibility(View.VISIBLE);
                } else {
                    circleProgressBar.setVisibility(View.INVISIBLE);

                    if (fileUtil.fileExistInExternalStorage("TCSA/TCSA Videos",
                            item.getVideoFileName())) {
                        btnVideo.setBackgroundResource(R.drawable.selector_btn_play);
                    } else {
                        btnVideo.setBackgroundResource(R.drawable.selector_btn_download);
                    }
                }

                txtTitle.setText(videoTitle);

                btnStreaming.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        streamVideoOnline(streamingUrl);
                    }
                });

                btnVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is stored before the call so a later rebind of this row
                        // shows it as downloading.
                        VehicleSummaryFragment.this.position = position;
                        playOrDownloadVideo(videoUrl, item.getVideoFileName(),
                                VehicleSummaryFragment.this.position, videoTitle);
                    }
                });

                return view;
            }

            @Override
            public String getFilterCriteria(CarVideo item) {
                return null;
            }

        });
        list.setAdapter(adapter);

        videoListDialog.show();
    }

    /**
     * Builds a small dialog with play and download entries for the selected video. Its clicks go
     * through setViewOnClickListener, which reads the selected fields.
     */
    private void showVideoActionOptions() {

        optionsDialog = viewUtil.createDialog(R.layout.dialog_presentation_video, null, null);
        TextView playIcon = (TextView) optionsDialog.findViewById(R.id.txt_fa_play);
        TextView downloadIcon = (TextView) optionsDialog.findViewById(R.id.txt_fa_download);
        TextView txtDownload = (TextView) optionsDialog.findViewById(R.id.txt_download);
        LinearLayout lytPlayVideo = (LinearLayout) optionsDialog.findViewById(R.id.lyt_play);
        LinearLayout lytDownload = (LinearLayout) optionsDialog.findViewById(R.id.lyt_download);

        // When the file is already stored locally, the download entry's label reads "Play Video"
        // instead.
        if (fileUtil.fileExistInExternalStorage("TCSA/TCSA Videos", selectedVideoId)) {
            txtDownload.setText("Play Video");
        }

        // Without a file name there is nothing to download or look up, so that entry is hidden.
        if (selectedVideoId.isEmpty()) {
            lytDownload.setVisibility(View.GONE);
        }

        util.setFontAwesome(playIcon);
        util.setFontAwesome(downloadIcon);

        setViewOnClickListener(lytPlayVideo);
        setViewOnClickListener(lytDownload);

        optionsDialog.show();
    }

    /**
     * Opens the url with ACTION_VIEW only if it is non-null, non-empty, not the literal "null",
     * and valid to URLUtil; otherwise nothing happens. An analytics event is logged first.
     */
    private void streamVideoOnline(String url) {
        if (url != null && !url.equals("") && !url.equals("null") && URLUtil.isValidUrl(url)) {

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Play video youtube");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "3.2");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Play video youtube");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /**
     * Has three paths for a non-empty url. If the file named by selectedVideoId is stored locally,
     * VideoActivity plays it. If no download is running, the rows are marked and
     * DownloadVideoService starts. If a download is running, the service is stopped and every
     * laid-out row is reset, so a press on a row without a local file acts as a cancel.
     */
    private void downloadOrPlayVideo(String url, int position) {
        if (url != null && !url.equals("") && !url.equals("null")) {
            Log.d("NISSAN", "video id = " + url);

            // The local check uses the stored file name, not the url.
            if (fileUtil.fileExistInExternalStorage("TCSA/TCSA Videos", selectedVideoId)) {

                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Play video local");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "3.4");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Play video local");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

                Intent i = new Intent(getActivity(), VideoActivity.class);
                // VideoActivity receives the local path that presentationService builds from the
                // file name.
                i.putExtra("bundle video url", presentationService.getVideoFilePath(selectedVideoId));
                startActivity(i);
            } else {
                if (VehicleSummaryFragment.isDownloading == false) {

                    if (list != null) {
                        // isDownloading is set only when a list exists, but the service below
                        // starts either way.
                        isDownloading = true;

                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Download video presentation");
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "3.3");
                        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Download video presentation");
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

                        for (int i = 0; i < list.getCount(); i++) {
                            View vCheck = list.getChildAt(i - list.getFirstVisiblePosition());
                            if (vCheck == null) {
                                continue;
                            }
                            ProgressBar circleProgressBar = (ProgressBar) vCheck
                                    .findViewById(R.id.customProgressBar);
                            ImageButton btnVideo = (ImageButton) vCheck.findViewById(R.id.btnVideo);
                            // The pressed row gets an indeterminate spinner and a stop icon until
                            // the first progress broadcast makes it determinate.
                            if (i == position) {
                                circleProgressBar.setIndeterminate(true);
                                circleProgressBar.setVisibility(View.VISIBLE);
                                btnVideo.setBackgroundResource(R.drawable.selector_btn_stop);
                                btnVideo.setClickable(true);
                                btnVideo.setAlpha(1);
                            } else {
                                // Other rows stay enabled only if their file is stored locally.
                                // The rest drop to 0.2 alpha and stop taking clicks, so a second
                                // download cannot be started from them.
                                circleProgressBar.setVisibility(View.INVISIBLE);
                                // The row position i is used as the index into carVideoList, the
                                // same list the video dialog's adapter was built from.
                                if (fileUtil.fileExistInExternalStorage("TCSA/TCSA Videos",
                                        carVideoList.get(i).getVideoFileName())) {
                                    btnVideo.setClickable(true);
                                    btnVideo.setAlpha(1);
                                } else {
                                    btnVideo.setClickable(false);
                                    btnVideo.setAlpha((float) 0.2);
                                }
                            }
                        }
                    }

                    // The service gets the presentation id under "video id", the url, the title
                    // and the row position. The receivers compare that position with their
                    // position extra.
                    Intent i = new Intent(getActivity(), DownloadVideoService.class);
                    i.putExtra("video id", car.getPresentationId());
                    i.putExtra("video url", selectedVideoUrl);
                    i.putExtra("video title", selectedVideoTitle);
                    i.putExtra("video position", position);
                    getActivity().startService(i);
                } else {
                    View vCheck = null;
                    // The running download is stopped first; then the row at position gets the
                    // download icon back and isDownloading is cleared.
                    getActivity().stopService(
                            new Intent(getActivity(), DownloadVideoService.class));
                    for (int i = 0; i < list.getCount(); i++) {
                        vCheck = list.getChildAt(i - list.getFirstVisiblePosition());
                        if (vCheck == null) {
                            continue;
                        }
                        ProgressBar circleProgressBar = (ProgressBar) vCheck
                                .findViewById(R.id.customProgressBar);
                        ImageButton btnVideo = (ImageButton) vCheck.findViewById(R.id.btnVideo);
                        if (i == position) {
                            btnVideo.setBackgroundResource(R.drawable.selector_btn_download);
                            isDownloading = false;
                        }

                        circleProgressBar.setVisibility(View.INVISIBLE);
                        btnVideo.setClickable(true);
                        btnVideo.setAlpha(1);
                    }
                }
            }
        }
    }

    /**
     * Codes that tell the survey callback and the survey activity result apart from other
     * callbacks and results.
     */
    static final int FROM_CHECK_GOT_SURVEY = 1;
    public static final int START_ACTIVITY_FOR_RESULT_ANSWER_SURVEY = 2;
    private String selSurveyCode;

    /**
     * Acts only on the survey-check callback, and only when its message is null or does not start
     * with "ERROR". A non-null object is taken as the survey code and enables the survey tab; a
     * null one hides the tab.
     */
    @Override
    public void complete(int from, ServiceResponse response) {

        if (from == FROM_CHECK_GOT_SURVEY &&
                (response.getMessage() == null || !response.getMessage().startsWith("ERROR"))) {
            selSurveyCode = (String) response.getObj();
            Log.d("NGY", "Object Value Response: " + selSurveyCode);
            visibleButtonSurvey(selSurveyCode != null);
            Log.d("CK", "ABC DEF");
        }
    }

    /**
     * Shows a thank-you toast when SurveyActivity returns RESULT_OK with "success" as its result
     * extra.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("NGY", "Survey answered here...");
        if (requestCode == START_ACTIVITY_FOR_RESULT_ANSWER_SURVEY && resultCode == Activity.RESULT_OK) {
            String result = data.getStringExtra("result");
            if (result.equals("success")) {
                Toast.makeText(getActivity(), "Your survey has already been submitted. Thank You.",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Enables the survey button, or hides it when no survey is available.
     *
     * @param flag whether a survey is available
     */
    public void visibleButtonSurvey(boolean flag) {
        // When a survey exists the tab is enabled and its title becomes the fixed text "Survey",
        // replacing the localized label set earlier. Otherwise the tab is removed from the layout.
        if (flag) {
            butSurvey.setEnabled(true);
            TextView txtTitle = (TextView) butSurvey.findViewById(R.id.txt_title);
            txtTitle.setText("Survey");
        } else {
            butSurvey.setVisibility(View.GONE);
        }
    }

    /**
     * Opens VehicleDetailsActivity with the current car's id and the tapped tab's type.
     */
    private void startDetailsActivity(PresentationSummaryTab tab) {
        String type = tab.getType();

        Intent intent = new Intent(getActivity(), VehicleDetailsActivity.class);
        intent.putExtra(SELECTED_CAR_DETAILS_ID, car.get_id());
        intent.putExtra(SELECTED_CAR_DETAILS_TYPE, type);
        startActivity(intent);
    }

    /**
     * Fallback that shows the car's own image when it has a url and the bitmap loads; otherwise
     * the picture is left unchanged.
     */
    private void setCarImage() {
        if (car != null && !TextUtils.isEmpty(car.getImgUrl())) {
            Bitmap bitmap = fileUtil.loadImage(car.getImgUrl());
            if (bitmap != null) {
                picture.setImageBitmap(bitmap);

                photoViewAttacher.update();
            }
        }
    }

    /**
     * Shows a single still image when the url is non-empty and the bitmap loads, then refreshes
     * the attacher.
     */
    private void loadCarImage(String imgUrl) {
        // find image
        if (!TextUtils.isEmpty(imgUrl)) {
            Bitmap bitmap = fileUtil.loadImage(imgUrl);
            if (bitmap != null) {
                picture.setImageBitmap(bitmap);
                photoViewAttacher.update();
            }
        }
    }

    /**
     * Replaces the car reference only; the views built from the old car are not rebuilt.
     */
    public void setCar(Car _car) {
        car = _car;
    }

    public Car getCar() {
        return car;
    }

    /**
     * Loads each url's bitmap on a background thread into one LevelListDrawable, reporting the
     * running count to mProgressBar. On the UI thread it then installs the drawable for rotation,
     * or falls back to the still car image when nothing loaded.
     */
    private class Load360ImagesTask extends AsyncTask<List<String>, Integer, LevelListDrawable> {
        private int sizeOfImgList = 0;

        @Override
        protected LevelListDrawable doInBackground(List<String>... params) {
            // Requests a collection before decoding a batch of bitmaps.
            System.gc();
            LevelListDrawable lvListDrawable = new LevelListDrawable();
            List<String> lstImage = params[0];

            if (lstImage != null) {
                // Item k is added with level range 0 to k, and a LevelListDrawable shows the first
                // item whose range holds the current level. With 3 bitmaps the ranges are 0–1, 0–2
                // and 0–3, so level 2 shows the second bitmap and levels 0 and 1 both show the
                // first.
                int imgLevel = 0;
                for (String imgUrl : lstImage) {
                    Bitmap bm = fileUtil.loadImage(imgUrl);
                    if (bm != null) {
                        imgLevel++;
                        lvListDrawable.addLevel(0, imgLevel, new BitmapDrawable(getResources(), bm));
                        publishProgress(imgLevel);
                    }
                }
                // Counts only bitmaps that loaded; urls whose bitmap is null are skipped and do
                // not take a level.
                sizeOfImgList = imgLevel;
            }

            return lvListDrawable;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // The value is the number of bitmaps loaded so far. If some urls yield no bitmap, the
            // bar ends short of the maximum set from the url count.
            mProgressBar.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(LevelListDrawable levelListDrawable) {
            // No bitmap loaded, so rotation is turned off and the car's own image is shown.
            if (sizeOfImgList == 0) {
                photoViewAttacher.setSupport3D360(false);
                mShowTypeView.setEnabled(true);
                setCarImage();
            } else {
                // The attacher's top level equals the number of loaded bitmaps, matching the
                // highest range end in the drawable.
                photoViewAttacher.setImageMaxLevel(sizeOfImgList);
                set360ImageViewUpdate(levelListDrawable);
            }

            // Swatches are shown only in exterior mode and only when the car has colours.
            View view = contextView.findViewById(R.id.lyt_colors);
            if (isExterior && isNeedToShowColor) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }

            mProgressBar.setVisibility(View.GONE);
        }

    }

    /**
     * Switches between interior and colour (exterior) details. The toggle is disabled until the
     * new image is in place and a level reset is requested. The label is set to name the mode the
     * next tap will switch to.
     */
    private void setOnClickShowType(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isNeedToResetImgLevel = true;
                mShowTypeView.setEnabled(false);
                List<CarDetails> details;

                if (isExterior) {
                    mShowTypeText.setText(languageRepository.getTextLabel(
                            FileUtil.getCurrentLocale(getActivity()), "show_type_text_exterior"));
                    details = carDetailsRepository.findByCarIdAndDetailsType(
                            car.get_id(), "interior");
                } else {
                    mShowTypeText.setText(languageRepository.getTextLabel(
                            FileUtil.getCurrentLocale(getActivity()), "show_type_text_interior"));
                    details = carDetailsRepository.findByCarIdAndDetailsType(
                            car.get_id(), "color");
                }
                // The mode flips after the details are chosen but before set360ImageData, so that
                // method and onPostExecute see the new mode.
                isExterior = isExterior ? false : true;
                set360ImageData(details);
            }
        });
    }

    /**
     * Clears the old drawable before requesting a collection so its bitmaps are no longer
     * referenced by the view. It then enables 360 mode, optionally resets the level, installs the
     * new drawable and re-enables the toggle.
     */
    private void set360ImageViewUpdate(LevelListDrawable levelListDrawable) {
        picture.setImageDrawable(null);
        System.gc();
        if (levelListDrawable != null) {
            photoViewAttacher.setSupport3D360(true);

            // Only a mode toggle resets the level; a colour change does not.
            if (isNeedToResetImgLevel) {
                photoViewAttacher.resetImageLevel();
            }

            picture.setImageDrawable(levelListDrawable);

            photoViewAttacher.update();
        }
        mShowTypeView.setEnabled(true);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Reports whether a service of the given class appears in ActivityManager's running-service
     * list, comparing class names. On newer Android versions getRunningServices returns only the
     * caller's own services.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass, Context mCon) {
        ActivityManager manager = (ActivityManager) mCon.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // cancel(true) interrupts the load. A cancelled task does not run onPostExecute, so it
        // does not touch the views once they are gone.
        if (load360ImagesTask != null) {
            load360ImagesTask.cancel(true);
        }
        // Releases the drawable and the attacher's resources once the view is gone.
        picture.setImageDrawable(null);
        photoViewAttacher.cleanup();
        System.gc();
    }

}
