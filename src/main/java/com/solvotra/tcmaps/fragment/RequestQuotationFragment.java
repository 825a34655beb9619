/*
 * Shows a read-only summary of a price-list item and sends a quotation request for it.
 * onCreateView has to run first, because fillInFormData uses the views and the repository created
 * there. fillInFormData writes the model and variant text, then looks up the region, ownership
 * type and finish names by id. sendToServer reads the remarks field and runs
 * PricelistSendEmailQuotationTask with the customer data. On success it closes the host activity
 * with RESULT_OK; otherwise it shows a toast and leaves the form open.
 */
package com.solvotra.tcmaps.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.braratra.inglablib.listener.OnSyncListener;
import com.braratra.inglablib.util.BraratraViewUtil;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.db.dao.PricelistAccessoryRepository;
import com.solvotra.tcmaps.db.dao.PricelistRepository;
import com.solvotra.tcmaps.db.domain.PricelistAccessory;
import com.solvotra.tcmaps.db.domain.PricelistObj;
import com.solvotra.tcmaps.db.domain.SimpleDomain;
import com.solvotra.tcmaps.task.PricelistSendEmailQuotationTask;
import com.solvotra.tcmaps.util.MyUtil;
import com.solvotra.tcmaps.web.HttpResponseObject;

import java.util.ArrayList;
import java.util.List;

public class RequestQuotationFragment extends MyBaseFragment {

    private View contextView;
    private BraratraViewUtil viewUtil;
    private MyUtil util;

    private TextView txtModel, txtVariant, txtRegion, txtOwnertype, txtFinishes, txtCustName;
    private EditText edtRemarks;

    private PricelistRepository pricelistRepository;
    private PricelistAccessoryRepository pricelistAccRepository;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.contextView = inflater.inflate(R.layout.fragment_request_quotation, container, false);
        this.util = MyUtil.getInstance(getActivity());
        this.viewUtil = BraratraViewUtil.getIntance(getActivity());

        this.txtModel = contextView.findViewById(R.id.txt_model);
        this.txtVariant = contextView.findViewById(R.id.txt_variant);
        this.txtRegion = contextView.findViewById(R.id.txt_region);
        this.txtOwnertype = contextView.findViewById(R.id.txt_ownertype);
        this.txtFinishes = contextView.findViewById(R.id.txt_finishes);
        this.txtCustName = contextView.findViewById(R.id.txt_custname);
        this.edtRemarks = contextView.findViewById(R.id.edt_remarks);

        pricelistRepository = new PricelistRepository(getActivity());
        pricelistAccRepository = new PricelistAccessoryRepository(getActivity());

        return contextView;
    }

    public void fillInFormData(PricelistObj pricelistItem, String customerName) {
        this.txtModel.setText(pricelistItem.getModelDescription());
        this.txtVariant.setText(pricelistItem.getVariantDescription());

        // findBy takes a table, a column and an id; only the first row's value is shown, and an
        // empty result leaves the view's current text unchanged.
        List<SimpleDomain> objs = pricelistRepository.findBy("pricelist_regions", "region_id",
                Long.valueOf(pricelistItem.getRegionId()));
        if (objs.size() > 0) {
            this.txtRegion.setText(objs.get(0).getValue());
        }

        objs = pricelistRepository.findBy("pricelist_ownertypes", "ownertype_id",
                Long.valueOf(pricelistItem.getOwnershipTypeId()));
        if (objs.size() > 0) {
            this.txtOwnertype.setText(objs.get(0).getValue());
        }

        objs = pricelistRepository.findBy("pricelist_finishes", "finishes_id",
                Long.valueOf(pricelistItem.getFinishesId()));
        if (objs.size() > 0) {
            this.txtFinishes.setText(objs.get(0).getValue());
        }

        // A null name leaves the customer field as it was.
        if (customerName != null) {
            this.txtCustName.setText(customerName);
        }
    }

    public void sendToServer(String custname, String email, double ncd,
                             PricelistObj pricelistItem, ArrayList<PricelistAccessory> accessories) {
        String remarks = this.edtRemarks.getText().toString();

        // The dialog is hidden in onComplete for both success and failure.
        this.viewUtil.showProgressDialog("", getString(R.string.waitforsend));

        PricelistSendEmailQuotationTask pricelistSendEmailQuotationTask = new PricelistSendEmailQuotationTask(
                getActivity(), 2, new OnSyncListener<HttpResponseObject>() {
            @Override
            public void onPrepare() {
            }
            @Override
            public void onProgressUpdate(int donePercentage) {
            }
            @Override
            public void onComplete(HttpResponseObject response) {
                viewUtil.hideProgressDialog();

                // Any exception while showing the toast or finishing the activity is printed
                // rather than thrown out of the callback.
                try {
                    if (response != null && response.success()) {
                        String msg = "Quotation sent";
                        Toast.makeText(getActivity(),
                                msg, Toast.LENGTH_LONG).show();
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    } else {
                        String msg;
                        // A null response is reported as no internet; a failed response shows its
                        // status code and message.
                        if (response == null) {
                            msg = getString(R.string.err_no_internet);
                        } else {
                            msg = getString(R.string.err_error_response, response.getStatusCode(),
                                    response.getResponseMessage());
                        }
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The six values are passed as varargs in this order, with the remarks last.
        pricelistSendEmailQuotationTask.executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR,
                custname, email, ncd, pricelistItem, accessories, remarks);
    }

    /**
     * This fragment takes no action on waterfall messages.
     */
    @Override
    public void onWaterfall(Object... args) {

    }
}
