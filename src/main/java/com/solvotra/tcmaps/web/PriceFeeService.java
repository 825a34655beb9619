/*
 * Requests price and fee data with a GET to priceEstimation/sync/ followed by the last sync time.
 * For example, lastsyncdate 0 gives priceEstimation/sync/0 under MyApplication.BASE_URL.
 */
package com.solvotra.tcmaps.web;

import android.content.Context;

import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.util.FileUtil;

public class PriceFeeService extends WebService {

	private static final String BASE_URL = MyApplication.BASE_URL + "priceEstimation/";
	private Context context;
	private FileUtil fileUtil;

	public PriceFeeService(Context context) {
		super(context);
		this.context = context;
		fileUtil = FileUtil.getInstance(context);
	}

	public HttpResponseObject getPriceAndFee(long lastsyncdate) throws Exception {
		String URL = BASE_URL + "sync/" + lastsyncdate;
		return get(URL);
	}
}
