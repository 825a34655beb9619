/*
 * Starts a password reset by POSTing the given user id to the resetpassword endpoint under
 * MyApplication.BASE_URL_PASSWORD rather than the general BASE_URL.
 */
package com.solvotra.tcmaps.web;

import android.content.Context;

import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.util.FileUtil;

import org.json.JSONObject;

public class ResetPasswordService extends WebService {


    private static final String BASE_URL = MyApplication.BASE_URL;
    private static final String BASE_URL_PASSWORD = MyApplication.BASE_URL_PASSWORD;

    private Context context;
    private FileUtil fileUtil;

    public ResetPasswordService(Context context) {

        super(context);
        this.context = context;
        fileUtil = FileUtil.getInstance(context);
    }


    public HttpResponseObject requestResetPassword(String userid) throws Exception{

        String URL = BASE_URL_PASSWORD + "resetpassword";
        JSONObject params = new JSONObject();
        // The user id goes in under the key resetKey. A null userid makes JSONObject.put drop the
        // key instead of sending a value.
        params.put("resetKey", userid);
        return post(URL, params);

    }


}
