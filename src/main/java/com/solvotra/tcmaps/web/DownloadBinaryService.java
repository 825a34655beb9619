/*
 * Fetches an AR package as raw media content by joining the ARDomain's source file name to an ar/
 * path under MyApplication.BASE_IP and calling getForMediaContent.
 */
package com.solvotra.tcmaps.web;

import android.content.Context;

import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.db.domain.ARDomain;

public class DownloadBinaryService extends WebService {
    public static final String BASE_URL = MyApplication.BASE_IP + "ar/";

    public DownloadBinaryService(Context context) {
        super(context);
    }

    public HttpResponseObject downloadARApp(ARDomain car) throws Exception {
        // A null source name would be appended as the text "null" by string concatenation.
        String arURL = BASE_URL + car.getSourceApkName();
        return getForMediaContent(arURL);
    }
}
