/*
 * Lets the signed-in user change their password. onCreateView wires three password fields and two
 * buttons with localised text. Submit runs doChangePassword, which checks the typed old password
 * against the MD5 hash saved in preferences, then validates the new one and shows an error dialog
 * for the first rule that fails. When every check passes, a ChangePasswordTask sends the change in
 * the background. Its onComplete stores the new hash and clears the "first changepw" flag on
 * success, then reports the outcome.
 */
package com.solvotra.tcmaps.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.braratra.inglablib.listener.OnSyncListener;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.db.dao.LanguageRepository;
import com.solvotra.tcmaps.task.ChangePasswordTask;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.util.MyUtil;
import com.solvotra.tcmaps.web.HttpResponseObject;
import com.solvotra.tcmaps.web.UserLoginService;

public class ChangePasswordFragment extends Fragment {

    private View contextView;
    private MyUtil util;
    private EditText edtOldPassword, edtNewPassword, edtNewPasswordConfirm;
    private TextView txtDoChangePassword, txtCancel;
    private UserLoginService userLoginService;
    private MyApplication app;
    private LanguageRepository languageRepository;
    private FileUtil fileUtil;
    /**
     * Requires at least one digit, one lowercase letter, one uppercase letter, no whitespace and
     * at least eight characters: "Abcdefg1" matches, "abcdefg1" fails for lack of an uppercase
     * letter, and "Abc 1234" fails because of the space.
     */
    private final String pattern = "(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=\\S+$).{8,}";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contextView = inflater.inflate(R.layout.fragment_change_password, container, false);
        app = (MyApplication) getActivity().getApplication();
        util = MyUtil.getInstance(getActivity());
        fileUtil = FileUtil.getInstance(getActivity());
        userLoginService = new UserLoginService(getActivity());
        languageRepository = new LanguageRepository(getActivity());

        edtOldPassword = (EditText) contextView.findViewById(R.id.edt_old_password);
        edtNewPassword = (EditText) contextView.findViewById(R.id.edt_new_password);
        edtNewPasswordConfirm = (EditText) contextView.findViewById(R.id.edt_new_password_confirm);
        txtDoChangePassword = (TextView) contextView.findViewById(R.id.txt_change_password);
        txtCancel = (TextView) contextView.findViewById(R.id.txt_cancel);


        edtOldPassword.setHint(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "current_password"));
        edtNewPassword.setHint(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "new_password"));
        edtNewPasswordConfirm.setHint(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "confirm_password"));
        txtDoChangePassword.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "common_submit"));

        // Set view's on click events
        setViewOnClickListener(txtDoChangePassword);
        setViewOnClickListener(txtCancel);

        return contextView;
    }

    /**
     * One listener serves both buttons and branches on the clicked view's id; cancel simply
     * finishes the host activity.
     */
    private void setViewOnClickListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = v.getId();

                switch (id) {
                    case R.id.txt_change_password:
                        doChangePassword();
                        break;
                    case R.id.txt_cancel:
                        getActivity().finish();
                        break;
                    default:// do nothing
                        break;
                }
            }
        });
    }

    private void doChangePassword() {
        MyUtil.hideKeyboard(getActivity());

        String username = userLoginService.getCurrentUserId();
        String oldPwd = edtOldPassword.getText().toString();
        final String newPwd = edtNewPassword.getText().toString();
        String storedPwd = (String) fileUtil.getPreference("login password", "<none>");
        String newPwdConfirm = edtNewPasswordConfirm.getText().toString();

        // Checks run in order and stop at the first failure: wrong old password, both new fields
        // empty, new equal to old, confirmation mismatch, then the pattern. For example, an empty
        // new password with confirmation "x" skips the empty branch, which needs both fields
        // empty, and ends at the mismatch error.
        if (!MyUtil.md5Encrypt(oldPwd).equals(storedPwd)) {
            handleErrorInput(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "err_wrong_old_pwd"));
        } else if (newPwd.isEmpty() && newPwdConfirm.isEmpty()) {
            handleErrorInput(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "err_pwd_rule_not_match"));
        } else if (newPwd.equals(oldPwd)) {
            handleErrorInput(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "err_same_old_pwd"));
        } else if (!newPwd.equals(newPwdConfirm)) {
            handleErrorInput(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "err_pwd_mismatch"));
        } else if(!newPwd.matches(pattern)) {
            handleErrorInput(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "err_pwd_rule_not_match"));
        } else {
            // The old and new plain values go to the task; THREAD_POOL_EXECUTOR lets it run
            // alongside other AsyncTasks instead of queuing behind them on the default serial
            // executor.
            new ChangePasswordTask(getActivity(), username, oldPwd, newPwd, new OnSyncListener<HttpResponseObject>() {

                @Override
                public void onPrepare() {
                }

                @Override
                public void onProgressUpdate(int donePercentage) {
                }

                @Override
                public void onComplete(HttpResponseObject response) {
                    // If the fragment was detached before the task finished, a successful change
                    // is still saved, so the next old-password check uses the new value; all UI
                    // work is skipped because getActivity() is null.
                    if (getActivity() == null) {
                        if (response != null && response.success()) {
                            fileUtil.savePreference("login password", MyUtil.md5Encrypt(newPwd));
                            fileUtil.savePreference("first changepw", false);
                        }
                        return;
                    }

                    String msg;

                    // A null response is reported as a timeout and a non-success response as a
                    // failure; only success updates the saved hash and the "first changepw" flag
                    // and finishes the activity.
                    if (response == null) {
                        msg = languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "err_timeout");
                    } else if (!response.success()) {
                        msg = languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "msg_change_pwd_fail");
                    } else {
                        msg = languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "msg_change_pwd_success");
                        fileUtil.savePreference("login password", MyUtil.md5Encrypt(newPwd));
                        fileUtil.savePreference("first changepw", false);

                        getActivity().finish();
                    }

                    // The toast is skipped when the label lookup yields empty text.
                    if (!msg.isEmpty()) {
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }

                    // Runs for every outcome, including after finish() on success.
                    clearAllPasswordFields();
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void clearAllPasswordFields() {
        edtOldPassword.setText("");
        edtNewPassword.setText("");
        edtNewPasswordConfirm.setText("");
    }

    /**
     * Only the new-password fields are cleared, so the typed old password stays; the dialog cannot
     * be cancelled by the user, and its OK button just dismisses it.
     */
    private void handleErrorInput(String msg) {
        edtNewPassword.setText("");
        edtNewPasswordConfirm.setText("");

        // Show popup
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "error"));
        alertDialogBuilder.setMessage(msg).setCancelable(false).setNegativeButton(
                languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "ok"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }
        );
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
