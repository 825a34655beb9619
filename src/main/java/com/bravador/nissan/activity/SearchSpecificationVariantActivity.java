/*
 * Shows a list of specification variants, filtered by the text in a search box, and returns the
 * tapped variant to the caller. Each text change asks SpecificationSheetService for a filtered
 * list, and the service reports back through complete, which fills the adapter. textChgProgressing
 * and pendingSearchText together keep at most one request in flight, holding text typed in the
 * meantime and sending only the latest when a reply arrives. onCreate starts with an unfiltered
 * load; tapping an item logs an analytics event, returns its id, name and Nissan flag as the
 * result and finishes.
 */
package com.bravador.nissan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.bravador.nissan.domain.SpecificationVariant;
import com.bravador.nissan.list.SpecificationVariantAdapter;
import com.bravador.nissan.service.SpecificationSheetService;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.db.dao.LanguageRepository;
import com.solvotra.tcmaps.util.FileUtil;
import com.tcsvn.tcmaps.R;

import java.util.ArrayList;

import my.com.gi.survey.service.ServiceInvoker;
import my.com.gi.survey.service.ServiceResponse;

public class SearchSpecificationVariantActivity extends SherlockFragmentActivity implements ServiceInvoker {

    /**
     * Request code passed with each list request and checked in complete to recognise its reply.
     */
    public static final int SERVICE_INVOKER_LOAD_ADAPTER = 1;

    EditText searchText;
    TextView searchIcon,clearIcon;
    /**
     * Reference to the activity for use inside the anonymous listeners, where this would mean the
     * listener.
     */
    SearchSpecificationVariantActivity self = this;
    /**
     * True while a filter request is in flight. Text changes during that time are kept and sent
     * when the reply arrives.
     */
    private  boolean textChgProgressing = false;
    /**
     * Latest text typed while a request was in flight, or null if none is waiting.
     */
    private String pendingSearchText = null;
    ListView lstVariant;
    SpecificationVariantAdapter adapter;
    private LanguageRepository languageRepository;

    private FirebaseAnalytics mFirebaseAnalytics;

    private MyApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        ((MyApplication) this.getApplication()).setAppDefaultActionBarColor(this);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);

        setContentView(R.layout.activity_search_specification_variant);

        app = (MyApplication) getApplication();

        searchText = (EditText) findViewById(R.id.edt_variant_filter);

        languageRepository =  new LanguageRepository(this);
        setTitle(languageRepository.getTextLabel(FileUtil.getCurrentLocale(this),"search_variant_label"));

        searchText.setHint(languageRepository.getTextLabel(FileUtil.getCurrentLocale(this),"searchbyvariant"));

        // Filtering runs in onTextChanged with the full current text; the other two callbacks are
        // left empty.
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {


                final String searchTextVal = s.toString();
                Log.d("NGY", "textChgProgressing: " + textChgProgressing);
                // Keystrokes while a request is in flight are not sent at once; the latest text is
                // kept and sent when the reply arrives.
                if (!textChgProgressing) {

                    Log.d("NGY", "searchText: " + searchTextVal);
                    textChgProgressing = true;

                    SpecificationSheetService.getInstance(self).getSpecificationSheetList(self,SERVICE_INVOKER_LOAD_ADAPTER,searchTextVal);
                } else {
                    // Overwrites any earlier waiting text, so only the newest is sent: typing "a",
                    // "ab", "abc" during one request sends just "abc" once it replies.
                    pendingSearchText = searchTextVal;
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchIcon = (TextView) findViewById(R.id.txt_fa_search);
        clearIcon = (TextView) findViewById(R.id.txt_fa_clear);
        lstVariant = (ListView) findViewById(R.id.lstVariant);
        adapter = new SpecificationVariantAdapter(this);
        lstVariant.setAdapter(adapter);
        lstVariant.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // Analytics event recording a variant selection; its values are fixed strings, not
                // the chosen variant.
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Select model variant");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "4.1");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Select model variant");

                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

                Intent returnIntent = new Intent();
                // The clicked position is used directly as an index into the adapter's variant
                // array.
                SpecificationVariant obj = adapter.getSpecificationVariants()[position];
                returnIntent.putExtra("variantid", obj.getId());
                returnIntent.putExtra("variantname", obj.getName());
                returnIntent.putExtra("isNissan", obj.getIsNissan());

                setResult(Activity.RESULT_OK, returnIntent);
                finish();

            }
        });

        setViewOnClickListener(clearIcon);

        // Initial load with an empty filter. It sets textChgProgressing, so typing before it
        // replies is kept and sent afterwards.
        textChgProgressing = true;
        SpecificationSheetService.getInstance(self).getSpecificationSheetList(self,SERVICE_INVOKER_LOAD_ADAPTER,"");


    }

    private void setViewOnClickListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                final int id = view.getId();
                switch (id) {
                    case R.id.txt_fa_clear:
                        // Setting empty text also fires onTextChanged, which reloads the
                        // unfiltered list, after any request in flight replies.
                        searchText.setText("");
                        break;
                }
            }
        });
    }

    @Override
    public void complete(int from, ServiceResponse response) {
        // Replies with any other request code are ignored and leave the flag untouched.
        if(from == SERVICE_INVOKER_LOAD_ADAPTER) {
            Log.d("NGY", "complete step: ");
            ArrayList<SpecificationVariant> arrList = (ArrayList<SpecificationVariant>) response.getObj();
            if(arrList != null && arrList.size() > 0) {
                // A non-empty reply is converted to an array for the adapter; a null or empty
                // reply clears the list by passing null.
                adapter.setSpecificationVariants(arrList.toArray(new SpecificationVariant[arrList.size()]));
            }else{
                adapter.setSpecificationVariants(null);
            }
            // If text arrived while this request was out, the flag stays set and the waiting text
            // is sent at once. The slot is cleared first so later typing can fill it again;
            // otherwise the flag is released and the next change is sent directly.
            if (pendingSearchText != null) {
                String next = pendingSearchText;
                pendingSearchText = null;
                SpecificationSheetService.getInstance(self).getSpecificationSheetList(self,SERVICE_INVOKER_LOAD_ADAPTER,next);
            } else {
                textChgProgressing = false;
            }
        }
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up button is shown; navigate one level up in the
                // application structure.
                NavUtils.navigateUpFromSameTask(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
