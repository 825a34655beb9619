/*
 * Shows a list of AR car entries and, on a tap, either opens the matching app or helps get it
 * installed. onCreateView loads the car list from DataContentProvider, binds it through
 * ARListAdapter and hooks up the item click. The click passes the chosen ARDomain to
 * launchOrDownloadAR, which asks PackageManager whether the package is installed. If it is, the
 * app is launched; if not, a previously downloaded APK in the external download folder is
 * installed, or else a store download is offered. A static flag records that an AR app was
 * launched, so other code can read or reset it.
 */
package com.solvotra.tcmaps.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.braratra.inglablib.util.BraratraViewUtil;
import com.solvotra.tcmaps.DataContentProvider;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.db.dao.LanguageRepository;
import com.solvotra.tcmaps.db.domain.ARDomain;
import com.solvotra.tcmaps.list.ARListAdapter;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.util.MyUtil;

import java.io.File;
import java.net.URISyntaxException;
import java.util.List;

public class ARFragment extends MyBaseFragment {

    public static final String KEY = "key";
    public static final String KEY_VALUE = "key123";

    public static final String AR_APP_NAME = "ar.apk";
    public static final String PACKAGE_NAME = "com.tanchong.SylphyAR";

    private List<ARDomain> cars;
    private ListView dataList;
    private View contextView;
    private MyUtil util;
    private FileUtil fileUtil;
    private BraratraViewUtil viewUtil;
    private LanguageRepository languageRepository;
    /**
     * Static, so it is shared by every instance and outlives the fragment; launchOrDownloadAR sets
     * it to true whenever the chosen package is found installed.
     */
    public static boolean arAppLaunched = false;
    private TextView tv_inter_tool_title;

    @Override
    public void onWaterfall(Object... args) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contextView = inflater.inflate(R.layout.fragment_ar, container, false);

        dataList = (ListView) contextView.findViewById(R.id.list_data);
        tv_inter_tool_title = (TextView) contextView.findViewById(R.id.tv_inter_tool_title);
        util = MyUtil.getInstance(getActivity());
        fileUtil = FileUtil.getInstance(getActivity());
        viewUtil = BraratraViewUtil.getIntance(getActivity());
        languageRepository = new LanguageRepository(getActivity());

        // The title is looked up by the current locale and a label key; every label in this
        // fragment is fetched the same way.
        tv_inter_tool_title.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "inter_tool_title"));

        cars = DataContentProvider.getARCarList();

        // The adapter and the click listener share the same cars list, so a clicked position
        // indexes straight into it; if the two lists diverged, a tap would launch the wrong car.
        ARListAdapter adapter = new ARListAdapter(getActivity(), cars, dataList);
        dataList.setAdapter(adapter);

        setOnItemClickListener(dataList);

        return contextView;
    }

    private void setOnItemClickListener(ListView lv) {

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                ARDomain car = cars.get(pos);

                launchOrDownloadAR(car);
            }
        });
    }

    private void launchOrDownloadAR(ARDomain car) {
        PackageManager pm = getActivity().getPackageManager();
        boolean appIsInstalled = false;

        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which leaves
            // appIsInstalled false; the returned info itself is not used.
            pm.getPackageInfo(car.getPackageName(), PackageManager.GET_ACTIVITIES);
            appIsInstalled = true;
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        if (appIsInstalled) {
            // These two package names are started through a parsed intent URI rather than their
            // launcher intent; the browsable category, the cleared component and setPackage limit
            // resolution to that one installed package.
            if (car.getPackageName().equalsIgnoreCase("air.nissan.SerenaHybrid") || car.getPackageName().equalsIgnoreCase("air.nissan.xtrail")) {
                try {
                    Intent i = Intent.parseUri("testapp://key=key&value=key123", Intent.URI_INTENT_SCHEME);
                    i.addCategory(Intent.CATEGORY_BROWSABLE);
                    i.setComponent(null);
                    i.setPackage(car.getPackageName());
                    i.setFlags(1024);
                    startActivity(i);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            } else {
                Intent i = pm.getLaunchIntentForPackage(car.getPackageName());
                // Every other installed app gets its launcher intent with the KEY/KEY_VALUE pair
                // added as an extra.
                i.putExtra(KEY, KEY_VALUE);
                startActivity(i);
            }

            setArAppLaunched(true);
        } else {
            String apkName = car.getApkName();
            String pathToApk = Environment.getExternalStorageDirectory() + "/download/" + apkName;

            // The "ar reset" preference defaults to true, so on the first pass any APK already at
            // the path is deleted once and the flag is stored as false; later taps keep an
            // existing download and go straight to installing it.
            boolean arReset = (boolean) fileUtil.getPreference("ar reset", true);

            if (arReset) {
                fileUtil.deleteFile(new File(pathToApk));
                fileUtil.savePreference("ar reset", false);
            }

            File app = new File(pathToApk);

            if (app.exists()) {
                installApp(car);
            } else {
                downloadApp(car);
            }
        }
    }

    private void downloadFromPlayStore(String packageName) {
        // Appends the package name as the id parameter of the store details page and opens it with
        // ACTION_VIEW, so whichever app handles the link shows it.
        String appUrl = "https://play.google.com/store/apps/details?id=" + packageName;
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(appUrl));
        startActivity(i);
    }

    private void installApp(ARDomain car) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Hands the APK file to ACTION_VIEW with the package-archive MIME type so the system
        // installer opens it; if starting it fails, the error is only logged and nothing is shown
        // to the user.
        intent.setDataAndType(
                Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/download/" + car.getApkName())),
                "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getActivity().startActivity(intent);
        } catch (Exception e) {
            Log.e("NISSAN", "AR Installation Exception: " + e.getMessage());
        }
    }

    private void downloadApp(final ARDomain arDomain) {
        String carName = arDomain.getName();

        // The title is built as label 1 + car name + label 2; only the first listener is set, and
        // it sends the user to the store page for the car's package, while the last argument is
        // passed as null.
        viewUtil.showSelectionPopup(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "inter_tool_down_app_title_1") + carName + languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "inter_tool_down_app_title_2"),
                languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "inter_tool_down_app_content"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadFromPlayStore(arDomain.getPackageName());
                    }
                }, null);
    }

    public static boolean isArAppLaunched() {
        return arAppLaunched;
    }

    public static void setArAppLaunched(boolean arAppLaunched) {
        ARFragment.arAppLaunched = arAppLaunched;
    }
}
