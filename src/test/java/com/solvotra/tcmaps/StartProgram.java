package com.solvotra.tcmaps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendStub;

/**
 * Starts the program (README, "Starting the program"): the backend stand-in, then the manifest's
 * launcher activity on Robolectric, the base-url setting pointing at the stand-in. Prints the
 * visible texts of each screen and writes it to target/screen-N-Name.png; the app's own output
 * goes to target/logcat.txt. With -Duser=... -Dpassword=... it logs in and waits for the first
 * sync and the home screen; with -Dlogout=true it then taps Logout. Not a test: surefire runs it
 * only when named (-Dtest=StartProgram).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartProgram.Device.class, qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

	/** The app's process: what it prints goes to its log, as on a device. */
	public static class Device extends StandInApplication {
		static PrintStream screen = System.out;

		@Override
		public void onCreate() {
			try {
				PrintStream logcat = new PrintStream(new FileOutputStream("target/logcat.txt"), true);
				System.setOut(logcat);
				System.setErr(logcat);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			super.onCreate();
		}
	}

	private final PrintStream out = Device.screen;
	private Activity shown;
	private int screens;
	private int toasts;

	@Test
	public void start() throws Exception {
		try {
			AndroidHost host = new AndroidHost();
			host.listener = new AndroidHost.ScreenListener() {
				public void leaving(Activity activity, Intent next) throws Exception {
					if (activity != shown && !activity.getComponentName().equals(next.getComponent()))
						show(activity);
				}
			};
			show(host.launch());
			String user = System.getProperty("user");
			if (user != null) {
				show(host.logIn(user, System.getProperty("password", "")));
				if (Boolean.getBoolean("logout")) {
					View logout = host.current().findViewById(R.id.btn_logout);
					if (logout != null) {
						logout.performClick();
						show(host.settle());
					}
				}
			}
		} finally {
			BackendStub.stop();
			System.setOut(out);
		}
	}

	private void show(Activity activity) throws Exception {
		shown = activity;
		String name = activity.getClass().getSimpleName();
		out.println("=== " + name);
		StringBuilder texts = new StringBuilder();
		texts(activity.getWindow().getDecorView(), texts);
		out.print(texts);
		String png = "target/screen-" + (++screens) + "-" + name + ".png";
		write(activity.getWindow().getDecorView(), png);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			StringBuilder dialogTexts = new StringBuilder();
			texts(dialog.getWindow().getDecorView(), dialogTexts);
			out.print("--- dialog\n" + dialogTexts);
			write(dialog.getWindow().getDecorView(), png.replace(".png", "-dialog.png"));
		}
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			out.println("--- toast: " + ShadowToast.getTextOfLatestToast());
		}
		out.println("(" + png + ")");
	}

	private static void texts(View view, StringBuilder into) {
		if (!view.isShown())
			return;
		if (view instanceof EditText) {
			EditText edit = (EditText) view;
			into.append("[").append(edit.length() > 0 ? edit.getText() : edit.getHint()).append("]\n");
		} else if (view instanceof TextView && ((TextView) view).length() > 0) {
			into.append(((TextView) view).getText()).append('\n');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), into);
		}
	}

	private static void write(View view, String file) throws Exception {
		if (view.getWidth() == 0 || view.getHeight() == 0)
			return;
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (OutputStream png = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
	}
}
