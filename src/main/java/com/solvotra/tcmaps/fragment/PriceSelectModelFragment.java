/*
 * Builds a three-step picker of province, model and variant and then opens a fee breakdown for the
 * chosen variant. FetchDataFromDB loads all three lists from local databases off the UI thread,
 * fills each spinner and attaches the model listener. Picking a model refills the variant spinner
 * with only that model's group and stores the matching rows in variantSelected, which the
 * calculate click later indexes. With all three picked, FetchFeeDataFromDB loads the fee rules for
 * the province code and variant category, turns each into an amount and starts
 * PriceNFeeDetailActivity with the list. A "refresh" message through onWaterfall reruns the first
 * load.
 */
package com.solvotra.tcmaps.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.braratra.inglablib.util.BraratraViewUtil;
import com.bravador.nissan.db.CustomerTypeDataSource;
import com.bravador.nissan.db.ProvinceDataSource;
import com.bravador.nissan.domain.Customer;
import com.bravador.nissan.domain.CustomerType;
import com.bravador.nissan.domain.Province;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.activity.PriceNFeeDetailActivity;
import com.solvotra.tcmaps.db.dao.FeeTypeRepository;
import com.solvotra.tcmaps.db.dao.LanguageRepository;
import com.solvotra.tcmaps.db.dao.ModelBasePriceRepository;
import com.solvotra.tcmaps.db.domain.FeeType;
import com.solvotra.tcmaps.db.domain.ModelBasePrice;
import com.solvotra.tcmaps.listadapter.NothingSelectedSpinnerAdapter;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.util.MyUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 车型报价和详情
 */
public class PriceSelectModelFragment extends MyBaseFragment implements View.OnClickListener {

    /**
     * Extra keys under which the fee task passes the variant name, the computed fee list and the
     * base price to the detail activity.
     */
    public static final String MODEL_PRICE_KEY    = "model_price_selected";
    public static final String FEE_LIST_KEY       = "fee_type_list";
    public static final String BASE_PRICE_KEY     = "base_price_selected";

    private View contextView;
    private TextView tv_price_province_title, tv_price_model_title, tv_price_variant_title;
    private Spinner spinner_price_province, spinner_price_model, spinner_price_variant;
    private Button btn_price_calculate;

    private MyApplication app;
    private MyUtil util;
    private BraratraViewUtil viewUtil;
    private FirebaseAnalytics mFirebaseAnalytics;

    private LanguageRepository           languageRepository;
    private ProvinceDataSource           provinceDataSource         = null;
    private ModelBasePriceRepository     modelBasePriceRepository;
    private FeeTypeRepository            feeTypeRepository;
    private CustomerTypeDataSource       customerTypeDataSource     = null;
    private MyUtil                       myUtil;

    /**
     * These adapters hold only display strings, added in the same order as the matching lists, so
     * an adapter index equals a list index.
     */
    private ArrayAdapter                 provinceAdapter            = null;
    private ArrayAdapter                 modelAdapter               = null;
    private ArrayAdapter                 variantAdapter             = null;

    /**
     * Replaced as a whole on every FetchDataFromDB run; the model listener and onClick read them
     * on the UI thread afterwards.
     */
    private List<Province>               provinces;
    private List<ModelBasePrice>         models;
    private List<ModelBasePrice>         variants;

    /**
     * The variants of the currently picked model, kept in the same order as the variant adapter;
     * stays null until a model is picked.
     */
    private List<ModelBasePrice>         variantSelected;
    private ModelBasePrice               modelBasePriceSelected;
    /**
     * The fee task declares its own fields with these two names, so its reads and writes go to
     * those fields and not to these.
     */
    private List<FeeType>                feeTypesSelected;
    private ArrayList<FeeType>           priceFeeFinalList;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the view is returned from this method and the container
        // attaches it.
        contextView   = inflater.inflate( R.layout.fragment_price_select_model, container, false );
        app           = (MyApplication) getActivity().getApplication();
        util          = MyUtil.getInstance( getActivity() );
        viewUtil      = BraratraViewUtil.getIntance( getActivity() );
        // FirebaseAnalytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance( getActivity() );
        // One SELECT_CONTENT event is logged each time this view is created.
        Bundle params = new Bundle();
        params.putString( FirebaseAnalytics.Param.ITEM_ID, "Price select car" );
        params.putString( FirebaseAnalytics.Param.ITEM_NAME, "5" );
        params.putString( FirebaseAnalytics.Param.CONTENT_TYPE, "Price select car" );
        mFirebaseAnalytics.logEvent( FirebaseAnalytics.Event.SELECT_CONTENT, params );

        // init view
        tv_price_province_title       = (TextView)contextView.findViewById( R.id.tv_price_province_title );
        tv_price_model_title          = (TextView)contextView.findViewById( R.id.tv_price_model_title );
        tv_price_variant_title        = (TextView)contextView.findViewById( R.id.tv_price_variant_title );
        spinner_price_province        = (Spinner)contextView.findViewById( R.id.spinner_price_province );
        spinner_price_model           = (Spinner)contextView.findViewById( R.id.spinner_price_model );
        spinner_price_variant         = (Spinner)contextView.findViewById( R.id.spinner_price_variant );
        btn_price_calculate           = (Button)contextView.findViewById( R.id.btn_price_calculate );

        // adapter
        provinceAdapter = new ArrayAdapter<String>( getActivity(), android.R.layout.simple_spinner_item,
                new ArrayList<String>() );
        provinceAdapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
        modelAdapter    = new ArrayAdapter<>( getActivity(), android.R.layout.simple_spinner_item,
                new ArrayList<String>() );
        modelAdapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
        variantAdapter  = new ArrayAdapter<>( getActivity(), android.R.layout.simple_spinner_item,
                new ArrayList<String>() );
        variantAdapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );

        // Repositories are created per view; the language repository supplies every label and
        // placeholder by key for the current locale.
        languageRepository        = new LanguageRepository( getActivity() );
        provinceDataSource        = ProvinceDataSource.getInstance( getActivity() );
        modelBasePriceRepository  = new ModelBasePriceRepository( getActivity() );
        feeTypeRepository         = new FeeTypeRepository( getActivity() );
        customerTypeDataSource    = CustomerTypeDataSource.getInstance( getActivity() );
        myUtil                    = MyUtil.getInstance( getActivity() );

        tv_price_province_title.setText( languageRepository.getTextLabel( FileUtil.getCurrentLocale(getActivity()),
                "pe_label_city" ) );
        tv_price_model_title.setText( languageRepository.getTextLabel( FileUtil.getCurrentLocale(getActivity()),
                "pe_label_model" ) );
        tv_price_variant_title.setText( languageRepository.getTextLabel( FileUtil.getCurrentLocale(getActivity()),
                "pe_label_variant" ) );
        btn_price_calculate.setText( languageRepository.getTextLabel( FileUtil.getCurrentLocale(getActivity()),
                "pe_button_calculate" ) );

        // Each adapter is wrapped so that a placeholder row sits ahead of the real items, which is
        // why onClick subtracts one from each selected position.
        spinner_price_province.setAdapter( new NothingSelectedSpinnerAdapter( provinceAdapter,
                R.layout.contact_spinner_row_nothing_selected,
                languageRepository.getTextLabel( FileUtil.getCurrentLocale(getActivity()),
                        "pe_place_holder_city" ), getActivity() ) );
        spinner_price_model.setAdapter( new NothingSelectedSpinnerAdapter( modelAdapter,
                R.layout.contact_spinner_row_nothing_selected,
                languageRepository.getTextLabel( FileUtil.getCurrentLocale(getActivity()),
                        "pe_place_holder_model" ), getActivity() ) );
        spinner_price_variant.setAdapter( new NothingSelectedSpinnerAdapter( variantAdapter,
                R.layout.contact_spinner_row_nothing_selected,
                languageRepository.getTextLabel( FileUtil.getCurrentLocale(getActivity()),
                        "pe_place_holder_variant" ), getActivity() ) );

        btn_price_calculate.setOnClickListener( this );

        provinceAdapter.clear();
        modelAdapter.clear();
        variantAdapter.clear();

        // init data
        priceFeeFinalList     = new ArrayList<>();

        // Loading runs off the UI thread on the thread pool executor, so it does not queue behind
        // other AsyncTasks on the default serial executor.
        FetchDataFromDB fetchDataFromDB = new FetchDataFromDB();
        fetchDataFromDB.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR );

        return contextView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick( View view ) {
        switch ( view.getId() )
        {
            case R.id.btn_price_calculate:
                // TextUtils.isEmpty is true for null as well as "", so a spinner whose selected
                // item yields no text shows the matching "required" dialog and stops the checks
                // there.
                if( TextUtils.isEmpty( (String) spinner_price_province.getSelectedItem() ) )
                {
                    myUtil.showDialogMsg( getActivity(), languageRepository.getTextLabel(
                            FileUtil.getCurrentLocale(getActivity()), "pe_error_city_require" ),
                            languageRepository.getTextLabel( FileUtil.getCurrentLocale( getActivity() ),
                            "ok" ) );
                }
                else if( TextUtils.isEmpty( (String) spinner_price_model.getSelectedItem() ) )
                {
                    myUtil.showDialogMsg( getActivity(), languageRepository.getTextLabel(
                            FileUtil.getCurrentLocale(getActivity()), "pe_error_model_require" ),
                            languageRepository.getTextLabel( FileUtil.getCurrentLocale( getActivity() ),
                                    "ok" ) );
                }
                else if( TextUtils.isEmpty( (String) spinner_price_variant.getSelectedItem() ) )
                {
                    myUtil.showDialogMsg( getActivity(), languageRepository.getTextLabel(
                            FileUtil.getCurrentLocale(getActivity()), "pe_error_variant_require" ),
                            languageRepository.getTextLabel( FileUtil.getCurrentLocale( getActivity() ),
                                    "ok" ) );
                }
                else
                {
                    /*
                    * idtState, idtCategory, basePrice, modelName
                    * (positions are shifted by one for the "nothing selected" row)
                    * */
                    String  idtState       = provinces.get( spinner_price_province.getSelectedItemPosition() - 1 ).getCode();
                    int     idtCategory    = variantSelected.get( spinner_price_variant.getSelectedItemPosition() - 1 ).getIdt_category();
                    double  basePrice      = variantSelected.get( spinner_price_variant.getSelectedItemPosition() - 1 ).getBase_price();
                    String  modelName      = variantSelected.get( spinner_price_variant.getSelectedItemPosition() - 1 ).getVariant_name();

                    // The values are read now, so changing the spinners while the task runs does
                    // not affect this calculation.
                    FetchFeeDataFromDB fetchFeeDataFromDB = new FetchFeeDataFromDB( idtState, idtCategory, basePrice,
                            modelName );
                    fetchFeeDataFromDB.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR );
                }
                break;
            default:
                break;
        }
    }

    /*
    * 刷新并在父类方法中调用
    * */
    private void refresh()
    {
        // A new task is built each time because an AsyncTask instance can be executed only once.
        FetchDataFromDB fetchDataFromDB = new FetchDataFromDB();
        fetchDataFromDB.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR );
    }

    @Override
    public void onWaterfall( Object... args )
    {
        // args[0] is cast to String; any other first argument throws ClassCastException, and
        // strings other than "refresh" are ignored.
        if ( ((String) args[ 0 ] ).equals( "refresh" ) )
        {
            Log.d( "NISSAN", "Presentation carlist is being refreshed..." );
            refresh();
        }
    }

    private class FetchDataFromDB extends AsyncTask<Void, Void, String>
    {
        @Override
        protected String doInBackground(Void... params) {
            // Old lists are emptied before being replaced by the fresh query results.
            if( provinces != null ) provinces.clear();
            if( models != null ) models.clear();
            if( variants != null ) variants.clear();

            provinces           = provinceDataSource.getAllProvince();
            models              = modelBasePriceRepository.findModelForSpinner();
            variants            = modelBasePriceRepository.findVariantForSpinner();

            return "ok";
        }

        @Override
        protected void onPostExecute(String s) {
            // A null or empty result leaves that adapter's previous contents in place.
            if( provinces != null && provinces.size() > 0 )
            {
                provinceAdapter.clear();
                // fill data to adapter to display to screen
                for( int i = 0; i < provinces.size(); i++ )
                {
                    provinceAdapter.add( provinces.get( i ).getName() );
                }
                // select first item
                spinner_price_province.setSelection( 0 );
            }
            if( models != null && models.size() > 0 )
            {
                modelAdapter.clear();

                for( int i = 0; i < models.size(); i++ )
                {
                    modelAdapter.add( models.get( i ).getModel_name() );
                }
                spinner_price_model.setSelection( 0 );
            }
            if( variants != null && variants.size() > 0 )
            {
                variantAdapter.clear();

                for( int i = 0; i < variants.size(); i++ )
                {
                    variantAdapter.add( variants.get( i ).getVariant_name() );
                }
                spinner_price_variant.setSelection( 0 );
            }

            // The variant spinner stays disabled until a model with text is picked; the listener
            // is set again on every load, replacing the previous one.
            spinner_price_variant.setEnabled( false );
            spinner_price_model.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected( AdapterView<?> adapterView, View view, int i, long l ) {
                    // Example: if the picked model has group id 7, every variant with group 7 is
                    // added in list order to both the adapter and variantSelected, keeping their
                    // indexes aligned.
                    if( variants != null && variants.size() > 0 )
                    {
                        String selectedModel = ( String ) adapterView.getSelectedItem();
                        if( !TextUtils.isEmpty( selectedModel ) )
                        {
                            spinner_price_variant.setEnabled( true );
                            variantSelected = new ArrayList<>();

                            ModelBasePrice modelSelected = null;
                            // Models are matched by name, and only the first model with that name
                            // is used.
                            for( int j = 0; j < models.size(); j++ )
                            {
                                if( selectedModel.equals( models.get( j ).getModel_name() ) )
                                {
                                    modelSelected = models.get( j );

                                    // keep only the variants of the selected model group
                                    variantAdapter.clear();
                                    for( int k = 0; k < variants.size(); k++ )
                                    {
                                        if( variants.get( k ).getIdt_model_group() == modelSelected.getIdt_model_group() )
                                        {
                                            variantAdapter.add( variants.get( k ).getVariant_name() );
                                            variantSelected.add( variants.get( k ) );
                                        }
                                    }
                                    spinner_price_variant.setSelection( 0 );
                                    break;
                                }
                            }
                        }
                    }
                }

                @Override
                public void onNothingSelected( AdapterView<?> adapterView ) {

                }
            } );
        }
    }

    /*idtState, idtCategory, basePrice, modelName
    * */
    private class FetchFeeDataFromDB extends AsyncTask<Void, Void, String>
    {
        /**
         * Values captured from the spinners when calculate was pressed.
         */
        private String idtState;
        private int    idtCategory;
        private double basePrice;
        private String modelName;
        /**
         * Built in doInBackground with every customer type code and sent to the detail activity
         * under "CustCriteria".
         */
        Customer listViewCriteria;
        // Each run fills its own lists, so two quick taps do not fill the same rows.
        private List<FeeType> feeTypesSelected;
        private ArrayList<FeeType> priceFeeFinalList = new ArrayList<>();

        public FetchFeeDataFromDB( String idtState, int idtSearchCondition, double basePrice,
                                   String modelName ) {
            this.idtState    = idtState;
            idtCategory      = idtSearchCondition;
            this.basePrice   = basePrice;
            this.modelName   = modelName;
        }

        @Override
        protected String doInBackground(Void... params) {
            listViewCriteria        = new Customer();

            if( feeTypesSelected != null && feeTypesSelected.size() > 0 ) feeTypesSelected.clear();
            // Fee rules come from the province code and the variant's category id.
            feeTypesSelected = feeTypeRepository.findFeeList( idtState, idtCategory );

            // find customer list
            List<CustomerType> customerTypes    = customerTypeDataSource.getAllCustomerType();
            List<String> allCustType            = new ArrayList<>();
            for( int i = 0; i < customerTypes.size(); i++ )
            {
                // Codes are stored as strings; the criteria gets the full list of customer types,
                // not a user selection.
                allCustType.add( String.valueOf( customerTypes.get( i ).getCode() ) );
            }
            listViewCriteria.setCustomerListType( allCustType );

            // The base price is always the first row, under a fixed label, followed by one row per
            // fee rule.
            priceFeeFinalList.clear();
            // fill first item to adapter to display to screen: base price
            FeeType feeBasePrice = new FeeType();
            feeBasePrice.setFee_name( "Giá bán lẻ (VAT)" );
            feeBasePrice.setAmount( basePrice );
            priceFeeFinalList.add( feeBasePrice );

            // add other fee to display
            if( feeTypesSelected != null && feeTypesSelected.size() > 0 )
            {
                for( int i = 0; i < feeTypesSelected.size(); i++ )
                {
                    FeeType feeType = new FeeType();
                    // A "%" unit means the amount is a percentage of the base price: base
                    // 500,000,000 with 10 gives 50,000,000. Any other unit is copied as a fixed
                    // amount.
                    if( feeTypesSelected.get( i ).getUnit().equals( "%" ) )
                    {
                        feeType.setAmount( basePrice * feeTypesSelected.get( i ).getAmount() / 100 );
                        feeType.setFee_name( feeTypesSelected.get( i ).getFee_name() );
                    }
                    else
                    {
                        feeType.setAmount( feeTypesSelected.get( i ).getAmount() );
                        feeType.setFee_name( feeTypesSelected.get( i ).getFee_name() );
                    }

                    priceFeeFinalList.add( feeType );
                }
            }

            return "ok";
        }

        @Override
        protected void onPostExecute(String s) {
            // The screen was left while the fees were worked out.
            if( getActivity() == null ) return;
            if( priceFeeFinalList != null || priceFeeFinalList.size() > 0 )
            {
                // The detail activity receives the fee rows, variant name, base price and customer
                // criteria as intent extras.
                Intent intent = new Intent( getActivity(), PriceNFeeDetailActivity.class );
                intent.putParcelableArrayListExtra( FEE_LIST_KEY, priceFeeFinalList );
                intent.putExtra( MODEL_PRICE_KEY, modelName );
                intent.putExtra( BASE_PRICE_KEY, basePrice );
                intent.putExtra( "CustCriteria", listViewCriteria );
                startActivity( intent );
            }
        }
    }
}
