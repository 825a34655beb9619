package com.solvotra.tcmaps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The part of Android that Robolectric leaves to the test: starts the launcher activity, then the
 * activities and services the app asks for, and runs the main thread until the app is idle.
 */
public class AndroidHost {

	/** Every activity the app asked for, in order, other apps' screens included. */
	public final List<Intent> started = new ArrayList<Intent>();
	/** Told of each screen the app leaves, before it goes. */
	public ScreenListener listener;

	private final Application app = RuntimeEnvironment.getApplication();
	private final Map<String, Service> services = new HashMap<String, Service>();
	private ActivityController<? extends Activity> current;

	public interface ScreenListener {
		void leaving(Activity activity, Intent next) throws Exception;
	}

	public Activity launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		main.setClassName(app, app.getPackageManager().resolveActivity(main, 0).activityInfo.name);
		start(main);
		return settle();
	}

	/** Types the user's name and password into the login screen and taps Login. */
	public Activity logIn(String user, String password) throws Exception {
		Activity login = current();
		((EditText) login.findViewById(R.id.edt_username)).setText(user);
		((EditText) login.findViewById(R.id.edt_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		return settle();
	}

	public boolean wasStarted(Class<? extends Activity> activity) {
		for (Intent intent : started)
			if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activity.getName()))
				return true;
		return false;
	}

	public Activity current() {
		return current == null ? null : current.get();
	}

	/**
	 * Runs the main thread, started and stopped services and started activities until the app
	 * has been idle for a moment (no background task running), or 60 s passed.
	 */
	public Activity settle() throws Exception {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long quietSince = System.currentTimeMillis(), end = quietSince + 60000;
		while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 700) {
			boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent;
			while ((intent = shadowOf(app).getNextStartedService()) != null) {
				startService(intent);
				busy = true;
			}
			while ((intent = shadowOf(app).getNextStoppedService()) != null) {
				Service service = services.remove(intent.getComponent().getClassName());
				if (service != null)
					service.onDestroy();
				busy = true;
			}
			publishRunningServices();
			while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
				start(intent);
				busy = true;
			}
			if (busy)
				quietSince = System.currentTimeMillis();
			else
				Thread.sleep(20);
		}
		return current();
	}

	/** Starts the activity as Android would: the one shown pauses, the new one shows, the old one stops. */
	@SuppressWarnings("unchecked")
	public void start(Intent intent) throws Exception {
		started.add(intent);
		if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName()))
			return; // another app's screen, e.g. the store page
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> previous = current;
		if (previous != null) {
			if (listener != null)
				listener.leaving(previous.get(), intent);
			previous.pause();
		}
		current = Robolectric.buildActivity(cls, intent).setup();
		if (previous != null) {
			previous.stop();
			if (previous.get().isFinishing())
				previous.destroy();
		}
	}

	/** What ActivityManager.getRunningServices tells the app. */
	private void publishRunningServices() {
		List<ActivityManager.RunningServiceInfo> running = new ArrayList<ActivityManager.RunningServiceInfo>();
		for (String name : services.keySet()) {
			ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
			info.service = new ComponentName(app, name);
			running.add(info);
		}
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
	}

	private void startService(Intent intent) throws Exception {
		String name = intent.getComponent().getClassName();
		Service service = services.get(name);
		if (service == null) {
			service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().get();
			services.put(name, service);
		}
		service.onStartCommand(intent, 0, 1);
	}
}
