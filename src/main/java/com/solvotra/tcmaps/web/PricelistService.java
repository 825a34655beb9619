/*
 * Price-list client in which each main method POSTs the caller's JSON body to a fixed path under
 * BASE_URL and returns the inherited post result unchanged. The getDummy methods instead build
 * their own body holding only a token and POST it to PHP scripts on BASE_URL_2, a separate fixed
 * host. Callers judge either kind of result with HttpResponseObject.success.
 */
package com.solvotra.tcmaps.web;

import android.content.Context;

import com.solvotra.tcmaps.MyApplication;

import org.json.JSONObject;

public class PricelistService extends WebService {
    /**
     * Fixed host used only by the getDummy methods; it does not follow the MyApplication settings.
     */
    private static final String BASE_URL_2 = "http://192.168.0.3:8888/";
    private static final String BASE_URL = MyApplication.BASE_URL;

	public PricelistService(Context context) {
		super(context);
	}

    /**
     * The price-list methods differ only in the path segment after price-list/; getModels, for
     * example, posts to BASE_URL plus price-list/models/.
     */
    public HttpResponseObject getModels(JSONObject params) throws Exception {
        String URL = BASE_URL + "price-list/models/";
        return post(URL, params);
    }

    public HttpResponseObject getVariants(JSONObject params) throws Exception {
        String URL = BASE_URL + "price-list/variants/";
        return post(URL, params);
    }

    public HttpResponseObject getRegions(JSONObject params) throws Exception {
        String URL = BASE_URL + "price-list/regions/";
        return post(URL, params);
    }

    public HttpResponseObject getOwnershipTypes(JSONObject params) throws Exception {
        String URL = BASE_URL + "price-list/ownership-types/";
        return post(URL, params);
    }

    public HttpResponseObject getFinishes(JSONObject params) throws Exception {
        String URL = BASE_URL + "price-list/finishes/";
        return post(URL, params);
    }

    public HttpResponseObject getPricelists(JSONObject params) throws Exception {
        String URL = BASE_URL + "price-list/price-list/";
        return post(URL, params);
    }

    public HttpResponseObject getAccessories(JSONObject params) throws Exception {
        String URL = BASE_URL + "price-list/accessories/";
        return post(URL, params);
    }

    /**
     * Uses the email/send/ path rather than the price-list/ prefix shared by the other BASE_URL
     * methods.
     */
    public HttpResponseObject sendEmail(JSONObject params) throws Exception {
        String URL = BASE_URL + "email/send/";
        return post(URL, params);
    }

	/**
	 * Each getDummy method sends a newly built body containing just the token field and posts it
	 * to a PHP script on BASE_URL_2.
	 */
	public HttpResponseObject getDummyModels() throws Exception {
        JSONObject params = new JSONObject();
        params.put("token", "123");
		String URL = BASE_URL_2 + "pricelist_models.php";
		return post(URL, params);
	}

    public HttpResponseObject getDummyVariants() throws Exception {
        JSONObject params = new JSONObject();
        params.put("token", "123");
        String URL = BASE_URL_2 + "pricelist_variants.php";
        return post(URL, params);
    }

    public HttpResponseObject getDummyRegions() throws Exception {
        JSONObject params = new JSONObject();
        params.put("token", "123");
        String URL = BASE_URL_2 + "pricelist_regions.php";
        return post(URL, params);
    }

    public HttpResponseObject getDummyOwnertypes() throws Exception {
        JSONObject params = new JSONObject();
        params.put("token", "123");
        String URL = BASE_URL_2 + "pricelist_ownertypes.php";
        return post(URL, params);
    }

    public HttpResponseObject getDummyFinishes() throws Exception {
        JSONObject params = new JSONObject();
        params.put("token", "123");
        String URL = BASE_URL_2 + "pricelist_finishes.php";
        return post(URL, params);
    }

    public HttpResponseObject getDummyPricelists() throws Exception {
        JSONObject params = new JSONObject();
        params.put("token", "123");
        String URL = BASE_URL_2 + "pricelist.php";
        return post(URL, params);
    }

    public HttpResponseObject getDummyAccessories() throws Exception {
        JSONObject params = new JSONObject();
        params.put("token", "123");
        String URL = BASE_URL_2 + "accessories.php";
        return post(URL, params);
    }
}
