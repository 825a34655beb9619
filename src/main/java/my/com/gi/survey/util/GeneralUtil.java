/*
 * Static helpers for the survey app: Android dialogs, network checks, file and database
 * encryption, a JSON-over-HTTP backend call, asset reading and small formatting tasks. The class
 * has no fields, so no state carries between calls; each method takes the Context or Activity it
 * needs. exportEncryptedDB builds the source and backup paths and passes them to enDeFile, which
 * loads the whole file through readInputStreamToBaos and hands the bytes to EnDe. talkWithBackend
 * checks isConnectedToNetwork first, then posts JSON and reads the reply through
 * httpResponseToString. It reports every failure as a returned string starting with "ERROR: "
 * rather than throwing.
 */
package my.com.gi.survey.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.braratra.inglablib.util.EnDe;
import com.solvotra.tcmaps.web.WebService;
import com.tcsvn.tcmaps.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Date;
import java.util.List;
import java.util.Random;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class GeneralUtil {

    /**
     * Selects the spinner row whose list entry equals str, counting positions in list order so the
     * list must match the spinner's adapter order. On duplicate entries each match calls
     * setSelection, so the last one wins. With no match, or a null str, the selection is left as
     * it was.
     */
    public static void spinnerSelBasedOnText(Spinner spinnerLoc, List<String> locspinnerArr, String str) {
        int pos = 0;
        for (String e : locspinnerArr) {
            if (e.equals(str)) {
                spinnerLoc.setSelection(pos);
            }

            pos++;
        }
    }

    /**
     * Integer.toHexString gives 1 to 8 lowercase hex digits per call (for example 5 gives "5" and
     * -1 gives "ffffffff"), so the loop appends until at least six characters exist and then keeps
     * only the first six.
     */
    public static String getRandomHexString(){
        Random r = new Random();
        StringBuffer sb = new StringBuffer();
        while(sb.length() < 6){
            sb.append(Integer.toHexString(r.nextInt()));
        }

        return sb.toString().substring(0, 6);
    }

    /**
     * Resolves the message resource through the Context and delegates to promptAlertI; when called
     * with an Activity, the Activity overload below is chosen as the more specific match.
     */
    public static void promptAlert(int id_title, int id_message, String addmsg, final Context activity) {
       promptAlertI(id_title,activity.getString(id_message) ,addmsg, activity);
    }

    public static void promptAlert(int id_title, int id_message, String addmsg, final Activity activity) {
        promptAlertI(id_title,activity.getString(id_message) ,addmsg, activity);
    }

    public static void promptAlert(int id_title, String message, String addmsg, final Activity activity) {
        promptAlertI(id_title,message,addmsg,activity);
    }

    /**
     * Shows a cancelable dialog whose body is message followed by addmsg, with a null addmsg
     * adding nothing. The single OK button only dismisses it; no result goes back to the caller.
     */
    public static void promptAlertI(int id_title, String message, String addmsg, final Context activity ){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        alertDialogBuilder.setTitle(activity.getString(id_title));
        alertDialogBuilder.setMessage(message + (addmsg == null ? "" : addmsg))
                .setCancelable(true);

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    /**
     * Zero-pads to two digits for time or date fields, for example 7 gives "07" and 12 gives "12".
     */
    public static String pad(int c) {
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }

    /**
     * DESKeySpec uses the first eight bytes of password. Any exception, such as a password shorter
     * than eight bytes, is printed and the method returns null, so callers must check the result.
     */
    public static SecretKey makeKeyFromPassword (byte[] password)
    {
        SecretKey secret = null;
        try
        {
            // DES
            DESKeySpec dks = new DESKeySpec(password);

            SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");

            secret = skf.generateSecret(dks);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return (secret);
    }

    /**
     * Copies the stream to its end in 2048-byte chunks and returns the buffer; an empty stream
     * gives an empty buffer. The stream is not closed here, so the caller owns closing it.
     */
    public static ByteArrayOutputStream readInputStreamToBaos(InputStream is) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream( );
        byte [] buff = new byte[2048];

        int bytesRead;
        while (-1 != (bytesRead = is.read(buff, 0, buff.length))) {
            baos.write(buff, 0, bytesRead);
        }

        return baos;
    }


    /**
     * Loads the whole input file into memory, then ciphers or deciphers it with EnDe under
     * secretKey.
     */
    public static void enDeFile(String secretKey, String inputFile, String outputFile, boolean encrypt) throws Exception{
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(inputFile);
            ByteArrayOutputStream baos = readInputStreamToBaos(fis);

            byte[] encryptedData = baos.toByteArray();
            byte[] result = null;

            if (encrypt) {
                result = EnDe.cipher(secretKey, encryptedData);
            } else {
                result = EnDe.decipher(secretKey, encryptedData);
            }

            // The output file is opened only after the cipher step succeeds, so a read or cipher
            // failure never creates or truncates outputFile.
            fos = new FileOutputStream(outputFile);
            fos.write(result);
        } catch (Exception e) {
            // The exception is rethrown unchanged so callers see the original cause; the finally
            // block still closes both streams and ignores errors from close.
            throw e;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                }
            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Uses the app's private files folder by default.
     */
    public static String exportEncryptedDB(Context context, String packagename, String dbname) {
        return exportEncryptedDB(context, packagename, dbname, true);
    }

    /**
     * exportDB copies the sqlite database into an encrypted backup file.
     * @param context
     * @param packagename  To determine the location of the db
     * @param dbname   database name
     * @param restrictedFolder  true to write into the app's private files folder, false for the external documents folder
     * @return  full path of the backup file, or null if something goes wrong
     */
    public static String exportEncryptedDB(Context context, String packagename, String dbname, boolean restrictedFolder) {

        File sd = null;
        // In the private folder a directory that cannot be created aborts with null. In the
        // external branch a failed mkdir is only logged, and the later write then fails and
        // returns null through the catch below.
        if (restrictedFolder) {
            sd = new File(context.getFilesDir(), "");
            if (!sd.exists()) {
                if (sd.mkdir() == false) {
                    Log.d("SURVEYAPP", "unable to create directory ");
                    return null;
                }
            } else {
                Log.d("SURVEYAPP", "directory already exists ");
            }
        } else {
            sd = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "surveydb");
            if (!sd.exists()) {
                if (!sd.mkdir()) {
                    Log.e("SURVEYAPP", "External path cannot be created");
                }
            } else {
                Log.d("SURVEYAPP", "External path exist");
            }
        }


        Log.d("SURVEYAPP", "sd path = " + sd);


        File data = Environment.getDataDirectory();
        // The source is the database file under the system data directory for the given package.
        // The backup gets the current time in milliseconds as a suffix, for example
        // "survey.db_12345", so repeated exports do not overwrite each other.
        String currentDBPath = "/data/"+ packagename +"/databases/" + dbname;
        String backupDBPath = dbname + "_" + System.currentTimeMillis();
        File currentDB = new File(data, currentDBPath);
        File backupDB = new File(sd, backupDBPath);

        try {
            enDeFile("YOUR_ENCRYPTION_KEY", currentDB.getAbsolutePath(), backupDB.getAbsolutePath(), true);
        } catch (Exception e) {
            Log.e("GUTIL", "Util.exportEncryptDB error: " + e.toString(), e);
            e.printStackTrace();
            return null;
        }

        return backupDB.getAbsolutePath();
    }

    /**
     * Returns false when the connectivity service or an active network is absent; otherwise it
     * reports whether the active network is connected.
     */
    public static boolean isConnectedToNetwork(Context context){

        boolean connected = false;

        ConnectivityManager connectivityManager =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (null != networkInfo) {
                connected = networkInfo.isConnected();
            }
        }
        return connected;
    }

    /**
     *
     * @param url        Backend url
     * @param username   for X-Sessionkey
     * @param jsonobj  JSONObject to sent to sever
     * @return  "ERROR: <error message>" if something goes wrong
     */
    public static String talkWithBackend(Context context, String url, String username, JSONObject jsonobj){

        Log.d("GUTIL", "Util.talkWithBackend url: " + url);

        String goterror = null;

        // Without a network no request is attempted and the fixed string "ERROR:  -999" is
        // returned.
        if (!GeneralUtil.isConnectedToNetwork(context)) {
            Log.e("GUTIL", "Util.talkWithBackend no network connection available.");
            return "ERROR:  -999";
        }

        StringBuilder full_response = new StringBuilder();                    // full http response from server.
        HttpPost post = new HttpPost(url);
        try {
            StringEntity se = new StringEntity( jsonobj.toString());


            Log.d("GUTIL", "Util.talkWithBackend payload to server = " + jsonobj.toString());
            se.setContentType(new BasicHeader("Content-Type", "application/json"));

            post.setEntity(se);
            // The session header carries username, "@@@" and the current time in milliseconds,
            // ciphered with EnDe. The API version header is added in the same branch, so a null
            // username sends neither header.
            if(username!=null)
            {
                String key = "YOUR_ENCRYPTION_KEY";
                String sessionkeystr = username + "@@@" + new Date().getTime();

                String encsession = EnDe.cipher(key, sessionkeystr);
                post.addHeader("X-Sessionkey", encsession);
                post.addHeader(context.getString(R.string.apiversionheadername), context.getString(R.string.app_version));
                Log.d("GUTIL", "Util.talkWithBackend session key set");
            }

            // The connect and read timeouts come from WebService; exceeding either ends up in the
            // catch below as "ETIMEDOUT".
            HttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, WebService.CONNECTION_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParams, WebService.SOCKET_TIMEOUT);
            HttpClient httpClient = new DefaultHttpClient(httpParams);

            Log.d("GUTIL", "Util.talkWithBackend Start talk with backend at: " + new Date());
            HttpResponse response = httpClient.execute(post);
            Log.d("GUTIL", "Util.talkWithBackend End talk with backend at: " + new Date());

            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            // Only 200 counts as success; any other code, including other 2xx codes, becomes an
            // error carrying the status code and, if readable, the body. full_response then stays
            // empty.
            if(statusCode == 200)
            {
                full_response = httpResponseToString(response);
            } else {
                String extraerr = "";
                try {
                    extraerr = httpResponseToString(response).toString();
                } catch (IOException e) {
                    Log.e("GUTIL", "Util.talkWithBackend Cannot read extra error details from http response");
                }

                String syncfailwithstatuscode = "Util.talkWithBackend Failed to sync with status code: " + statusCode
                        + "\n" + extraerr;

                Log.e("GUTIL", syncfailwithstatuscode);
                goterror = syncfailwithstatuscode;
            }

            Log.d("GUTIL", "Util.talkWithBackend full response = " + full_response.toString());

        } catch (Exception e) {
            // Timeouts map to the short marker "ERROR: ETIMEDOUT". Any other exception, including
            // a null jsonobj failing inside the try, returns its full stack trace after the
            // prefix.
            if (e instanceof SocketTimeoutException || e instanceof ConnectTimeoutException) {
                goterror = "ETIMEDOUT";
            } else {
                goterror = exceptionToString(e);
            }
            Log.e("GUTIL", e.getLocalizedMessage(), e);
            e.printStackTrace();
        }

        String result = null;
        if (goterror != null) {
            result = "ERROR: " + goterror;
        } else {
            result = full_response.toString();
        }


        return result;
    }

    /**
     * Captures the exception's printed stack trace as a string instead of writing it to standard
     * error.
     */
    public static String exceptionToString(Exception ex) {
        StringWriter errors = new StringWriter();
        ex.printStackTrace(new PrintWriter(errors));
        return errors.toString();
    }


    /**
     * httpResponseToString
     * @return  The http response entity in string.
     * @throws IOException
     */
    public static StringBuilder httpResponseToString(HttpResponse response) throws IOException {

        StringBuilder stringBuilder = new StringBuilder();


        HttpEntity entity = response.getEntity();
        InputStream inputStream = entity.getContent();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;

            while ((line = reader.readLine()) != null)
            {
                stringBuilder.append(line);
            }
        } finally {
            inputStream.close();
        }
        return stringBuilder;
    }

    /**
     * Shows the dialog as a normal window rather than a system alert.
     */
    public static void showConfirmDialog(final int from, Context context,String title, String message, final DialogYesNoResponse yesNoResponse) {
        showConfirmDialog(from, context, title, message, yesNoResponse, false);
    }

    /**
     * Generic confirm diag with YES/NO button. Please set SYSTEM_ALERT_WINDOW permission to show system alert
     * @param from  answer yes or no, base on this integer
     * @param makeSystemAlert  show the dialog as a system alert window
     */
    public static void showConfirmDialog(final int from, Context context,String title, String message, final DialogYesNoResponse yesNoResponse, boolean makeSystemAlert) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        alertDialogBuilder.setTitle(title);
        if (yesNoResponse != null) {
            // Not cancelable, so only OK or Cancel can dismiss the dialog, and exactly one
            // listener callback fires before it closes.
            alertDialogBuilder.setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            yesNoResponse.dialogYes(from);
                            dialog.cancel();
                        }
                    })
                    .setNegativeButton(context.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            yesNoResponse.dialogNo(from);
                            dialog.cancel();
                        }
                    });
        }
        AlertDialog alertDialog = alertDialogBuilder.create();
        // The window type must be set before show; this needs the system alert window permission.
        if (makeSystemAlert) {
            alertDialog.getWindow().setType(
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        alertDialog.show();
    }

    /**
     * loadJSONFromAsset
     * Reading json file from asset
     * @return  string content, if something goes wrong, return null
     */
    public static String loadJSONFromAsset(Context context, String filename) {
        String json = null;
        try {

            InputStream is = context.getAssets().open(filename);
            ByteArrayOutputStream baos = new ByteArrayOutputStream( );
            byte [] buff = new byte[2048];

            int bytesread;
            while (-1 != (bytesread = is.read(buff, 0, buff.length))) {
                baos.write(buff, 0, bytesread);
            }

            is.close();

            byte[] b = baos.toByteArray();

            json = new String(b, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Returns the factor that fits the bitmap's width into the display width minus the ImageView's
     * left and right margins. For example, with a 1080-pixel display, margins of 20 each and a
     * 520-pixel bitmap, the result is 1040 / 520 = 2.0. The view's layout params must be
     * RelativeLayout.LayoutParams or the cast throws.
     */
    public static float getBitmapScalingFactor(Activity activity, Bitmap bm, ImageView imgView) {

        // Scale the bitmap to the display width minus the ImageView's horizontal margins
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);

        int displayWidth = point.x;
        int displayHeight = point.y;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgView.getLayoutParams();
        int imglmargin = params.leftMargin;
        int imgrmargin = params.rightMargin;
        float bounding = displayWidth - (imglmargin + imgrmargin);

        float widthRatio = (float) bounding / bm.getWidth();

        return widthRatio;
    }



}
