/*
 * Connects Android's account framework to an in-process authenticator: onCreate builds it and
 * onBind hands out its binder. Of its overrides, only addAccount and hasFeatures build a result;
 * the others return null or throw.
 */
package com.bravador.nissan.service;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.solvotra.tcmaps.activity.LoginActivity;

/**
 * Registers the app's account type (R.string.ACCOUNT_TYPE) with Android, which
 * Util.createAccount and the contacts and calendar sync adapters need. The account is made by
 * logging in, so adding one from the system settings opens LoginActivity.
 */
public class AuthenticatorService extends Service {

	private Authenticator authenticator;

	@Override
	public void onCreate() {
		super.onCreate();
		// Built in onCreate, which the system runs before onBind, so onBind never sees a null
		// authenticator.
		authenticator = new Authenticator(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return authenticator.getIBinder();
	}

	private static class Authenticator extends AbstractAccountAuthenticator {
		private final Context context;

		Authenticator(Context context) {
			super(context);
			this.context = context;
		}

		@Override
		public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
				String[] requiredFeatures, Bundle options) {
			// Instead of creating an account here, the returned bundle holds an intent under
			// KEY_INTENT, and the caller's response object rides along as an extra that
			// LoginActivity can read.
			Intent intent = new Intent(context, LoginActivity.class);
			intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
			Bundle result = new Bundle();
			result.putParcelable(AccountManager.KEY_INTENT, intent);
			return result;
		}

		@Override
		public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
			// Requests to edit properties or fetch an auth token fail with
			// UnsupportedOperationException.
			throw new UnsupportedOperationException();
		}

		@Override
		public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
			return null;
		}

		@Override
		public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
				Bundle options) {
			throw new UnsupportedOperationException();
		}

		@Override
		public String getAuthTokenLabel(String authTokenType) {
			return null;
		}

		@Override
		public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
				Bundle options) {
			return null;
		}

		@Override
		public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
			Bundle result = new Bundle();
			// Every feature query answers false, so a lookup for accounts with required features
			// finds none of this type.
			result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
			return result;
		}
	}
}
