package com.solvotra.tcmaps.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.solvotra.tcmaps.AndroidHost;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.StandInApplication;
import com.solvotra.tcmaps.db.dao.LanguageRepository;
import com.solvotra.tcmaps.db.domain.NavigationItem;
import com.solvotra.tcmaps.fragment.FeedbackLogFragment;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.util.MyUtil;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.backend.BackendStub;

/** Reset and change of the password, the language, the settings and feedback, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class AccountTest {

	private final AndroidHost host = new AndroidHost();
	/**
	 * The application Robolectric built for this test; it is the context for labels and saved
	 * preferences.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@After
	public void stopStub() {
		BackendStub.stop();
	}

	private String label(String code) {
		return new LanguageRepository(app).getTextLabel(FileUtil.getCurrentLocale(app), code);
	}

	/**
	 * Types the input into the latest alert dialog's text field and confirms it. Once the app
	 * settles, it returns the message of the dialog that the reply opened.
	 */
	private String answerTo(Activity screen, String input) throws Exception {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(input);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Settling is needed first, because the result dialog only appears after the request
		// returns.
		host.settle();
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * The confirmation always equals the new password, so only the password rule decides whether
	 * the change is accepted.
	 */
	private void changePassword(Activity screen, String old, String now) throws Exception {
		((EditText) screen.findViewById(R.id.edt_old_password)).setText(old);
		((EditText) screen.findViewById(R.id.edt_new_password)).setText(now);
		((EditText) screen.findViewById(R.id.edt_new_password_confirm)).setText(now);
		screen.findViewById(R.id.txt_change_password).performClick();
		host.settle();
	}

	@Test
	public void resetPasswordThenTheFirstLoginAsksForAStrongNewOne() throws Exception {
		Activity login = host.launch();
		login.findViewById(R.id.tv_reset_pw).performClick();
		assertEquals(label("msg_username_email_not_exist"), answerTo(login, "nobody"));
		login.findViewById(R.id.tv_reset_pw).performClick();
		assertEquals(label("msg_reset_password_success"), answerTo(login, "an.nguyen@dealer.test"));
		JSONArray mails = StandInApplication.standInData().getJSONArray("outbox");
		// Strips the fixed prefix from the mail text, leaving only the temporary password.
		String temp = mails.getJSONObject(0).getString("text").replace("Temporary password: ", "");

		Activity screen = host.logIn("sa1", temp);
		// A login with a reset password lands on ChangePasswordActivity instead of the home
		// screen.
		assertSame(ChangePasswordActivity.class, screen.getClass());
		changePassword(screen, temp, "weakpass1");
		assertEquals(label("err_pwd_rule_not_match"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// A password that the rule rejects leaves the first user's stored password at the
		// temporary one.
		assertEquals(temp, StandInApplication.standInData().getJSONArray("users").getJSONObject(0).getString("password"));

		changePassword(screen, temp, "Better#2025");
		assertTrue(screen.isFinishing());
		assertEquals("Better#2025", StandInApplication.standInData().getJSONArray("users").getJSONObject(0).getString("password"));
		FileUtil prefs = FileUtil.getInstance(app);
		// Locally, the accepted password is stored as its md5 hash under "login password", and the
		// "first changepw" flag is cleared.
		assertEquals(MyUtil.md5Encrypt("Better#2025"), prefs.getPreference("login password", ""));
		assertEquals(false, prefs.getPreference("first changepw", true));
	}

	@Test
	public void polledLabelsShowAndTheChosenLanguageRelabelsLoginKeepingTheUser() throws Exception {
		Activity login = host.launch();
		// Before any language is chosen, the button shows the default-locale text.
		assertEquals("Đăng nhập", ((Button) login.findViewById(R.id.btn_login)).getText().toString());
		((EditText) login.findViewById(R.id.edt_username)).setText("sa1");
		login.findViewById(R.id.btn_en).performClick();
		// The screen returned by settle replaces login, because after the language change the
		// login screen is taken afresh; the typed username must survive that.
		login = host.settle();
		assertEquals("en_GB", FileUtil.getCurrentLocale(app));
		assertEquals("Login", ((Button) login.findViewById(R.id.btn_login)).getText().toString());
		assertEquals("sa1", ((EditText) login.findViewById(R.id.edt_username)).getText().toString());
	}

	@Test
	public void settingsFromTheMenuSaveASettingAndOpenChangePassword() throws Exception {
		host.launch();
		MainActivity main = (MainActivity) host.logIn("sa1", "Sales#2024");
		// The menu item is built with the settings id and handed straight to the activity,
		// standing in for a tap on the action bar.
		main.onOptionsItemSelected(new ActionMenuItem(main, 0, R.id.menu_settings, 0, 0, ""));
		Activity settings = host.settle();
		PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
		CheckBoxPreference wifiOnly = (CheckBoxPreference) fragment.findPreference("pref_chk_wifi_only");
		wifiOnly.setChecked(true);
		// setChecked does not fire the click listener, so the test calls the listener itself to
		// run the code that writes "sync over wifi only".
		wifiOnly.getOnPreferenceClickListener().onPreferenceClick(wifiOnly);
		assertEquals(true, FileUtil.getInstance(app).getPreference("sync over wifi only", false));

		fragment.findPreference("pref_change_password").getOnPreferenceClickListener()
				.onPreferenceClick(fragment.findPreference("pref_change_password"));
		assertSame(ChangePasswordActivity.class, host.settle().getClass());
	}

	/** Types a feedback on its screen and taps Send. */
	private MainActivity sendFeedback() throws Exception {
		host.launch();
		MainActivity main = (MainActivity) host.logIn("sa1", "Sales#2024");
		main.onContentSelected(new NavigationItem(NavigationItem.TYPE_FEEDBACK));
		host.settle();
		((TextView) main.findViewById(R.id.feedbackText)).setText("The brochure app is slow");
		main.onOptionsItemSelected(new ActionMenuItem(main, 0, R.id.menu_send_feedback, 0, 0, ""));
		// Returns without settling, so the send is still in flight when the caller acts next.
		return main;
	}

	@Test
	public void feedbackIsSentAndListedInTheLog() throws Exception {
		sendFeedback();
		host.settle();
		assertEquals("The brochure app is slow", StandInApplication.standInData().getJSONArray("feedbacks").getJSONObject(0).getString("message"));

		// Confirming the dialog shown after the send opens the feedback log, whose list must hold
		// exactly the one entry.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Activity log = host.settle();
		assertSame(FeedbackLogActivity.class, log.getClass());
		ListView list = (ListView) ((FeedbackLogFragment) ((FeedbackLogActivity) log).getSupportFragmentManager()
				.findFragmentById(R.id.frag_content)).getView().findViewById(R.id.list_feedback_log);
		assertEquals(1, list.getCount());
	}

	@Test
	public void leavingWhileFeedbackIsSentStillSendsIt() throws Exception {
		MainActivity main = sendFeedback();
		main.onContentSelected(new NavigationItem(NavigationItem.TYPE_EVENT));
		main.getSupportFragmentManager().executePendingTransactions();
		host.settle();
		assertEquals(1, StandInApplication.standInData().getJSONArray("feedbacks").length());
	}
}
