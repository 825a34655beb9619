/*
 * Registers the device for push messages in the background through GCMService. A stored
 * registration id is tied to the app version it was saved under. getRegistrationId discards a
 * stored id once the app version changes, and registerRegId writes the id and the current version
 * back to preferences.
 */
package com.solvotra.tcmaps.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.web.GCMService;
import com.solvotra.tcmaps.web.HttpResponseObject;

public class GCMRegisterTask extends AsyncTask<Void, Void, Void>{
	
	private Context context;

	private static final String DEFAULT_REG_ID = "";
	
	private HttpResponseObject response;
	
	private GCMService gcmService;
	
	private MyApplication app;
	
	private FileUtil fileUtil;
	
	public GCMRegisterTask(Context context){
		this.context = context;
		app = (MyApplication) context.getApplicationContext();
		gcmService = new GCMService(context);
		this.fileUtil = FileUtil.getInstance(context);
	}
	

	@Override
	protected Void doInBackground(Void... params) {
		
		try{
			
			// This calls GCMService's own registerRegId, not the method of the same name in this
			// class; exceptions are only logged.
			gcmService.registerRegId();
			
		}catch(Exception e){
			
			e.printStackTrace();
			Log.e("NISSAN", String.valueOf(e.getMessage()));
			
		}
		
		return null;
	}
	
	public String registerRegId(){
		Log.d("NISSAN", "Registrating regiD...");
		
		String registrationId = getRegistrationId();
		
		try {
			
			// Preferences are written only when the returned id is empty, storing it together with
			// the current app version.
			if (registrationId.equals("")) {
				
				fileUtil.savePreference("gcm registration id", registrationId);
				fileUtil.savePreference("my app version", app.getAppVersion());
				
			}
					
		} catch (Exception e) {
			Log.e("NISSAN", "GCM RegId registration failed. " + e.getMessage());
		}

		return registrationId;
	}
	
	private String getRegistrationId(){
		String registrationId = (String) fileUtil.getPreference("gcm registration id", DEFAULT_REG_ID);
		// Returns DEFAULT_REG_ID when the stored version differs from the current one, e.g. stored
		// 3 and current 4. When no version was ever stored, the default -1 is what gets compared.
		int registeredVersion = (Integer) fileUtil.getPreference("my app version", Integer.valueOf(-1));
		int currentVersion = app.getAppVersion();
				
		if(registeredVersion != currentVersion){
			
			Log.i("NISSAN", "App version changed: " + registeredVersion + "->" + currentVersion);
			registrationId = DEFAULT_REG_ID;
		}
		
		return registrationId;
	}

	
	

	
}
