/*
 * Stock lookups for product configuration, where each method POSTs the caller's JSON body to a
 * productconfig/load/ endpoint under MyApplication.BASE_URL. The endpoints cover models, model
 * types, stock by location type, stock by region and a stock summary. Each response is returned
 * for the caller to check with success.
 */
package com.solvotra.tcmaps.web;

import android.content.Context;

import com.solvotra.tcmaps.MyApplication;

import org.json.JSONObject;

public class StockDataService extends WebService {

	public StockDataService(Context context) {
		super(context);
	}

	public HttpResponseObject getCarModels(JSONObject params) throws Exception {
		String URL = MyApplication.BASE_URL + "productconfig/load/model/";
		return post(URL, params);
	}

	public HttpResponseObject getVariants(JSONObject params) throws Exception {
		String URL = MyApplication.BASE_URL + "productconfig/load/modelType/";
		return post(URL, params);
	}

	public HttpResponseObject getLocationStockInfo(JSONObject params) throws Exception {
		String URL = MyApplication.BASE_URL + "productconfig/load/stockInfoByLocationType/";
		return post(URL, params);
	}

	public HttpResponseObject getRegionStockInfo(JSONObject params) throws Exception {
		String URL = MyApplication.BASE_URL + "productconfig/load/stockByRegion/";
		return post(URL, params);
	}

	/**
	 * This path segment is the lowercase stockinfosumm, unlike the camel-case segments of the
	 * other methods.
	 */
	public HttpResponseObject getStockSumm(JSONObject params) throws Exception {
		String URL = MyApplication.BASE_URL + "productconfig/load/stockinfosumm/";
		return post(URL, params);
	}
}
