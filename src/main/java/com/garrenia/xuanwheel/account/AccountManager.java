/*
 * Keeps one shared login state for the app, created lazily by getInstance. login reads the saved
 * account and password from the "accountPrference" shared preferences and, when both are
 * non-blank, starts a LoginTask. The task reports back through loginCallback, which sets isLogin
 * only for result code 0. logout clears both the in-memory account and the flag. setUserAccount
 * and getUserAccount hold the account name separately from the stored credentials.
 */
package com.garrenia.xuanwheel.account;

import android.content.Context;

import com.garrenia.xuanwheel.https.HTTPCallback;
import com.garrenia.xuanwheel.https.tasks.LoginTask;
import com.garrenia.xuanwheel.receiver.MyNetWorkReceiver;
import com.garrenia.xuanwheel.utils.AccountPreferenceUtils;
import com.garrenia.xuanwheel.utils.StringUtils;

public class AccountManager {
	private AccountManager() {

	}

	private static AccountManager Instance;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static AccountManager getInstance() {
		if (Instance == null)
			Instance = new AccountManager();
		return Instance;
	}

	private String userAccount;
	private boolean isLogin = false;
	/**
	 * Only result code 0 marks the user as logged in. Any other code leaves isLogin as it was.
	 */
	private HTTPCallback loginCallback = new HTTPCallback() {
		@Override
		public void onGetResult(int code, String result) {
			switch (code) {
			case 0:
				isLogin = true;
				break;
			}
		}
	};
	private MyNetWorkReceiver myNetWorkReceiver = new MyNetWorkReceiver();

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public String getUserAccount() {
		return this.userAccount;
	}

	public boolean isLogin() {
		return isLogin;
	}

	public void logout() {
		this.userAccount = null;
		this.isLogin = false;
	}

	/**
	 * Does nothing when already logged in or when either stored value is blank. Otherwise the
	 * outcome arrives later through loginCallback, so isLogin is not yet true when this method
	 * returns.
	 */
	public void login(Context context) {

		if (!isLogin) {
			String account = AccountPreferenceUtils
					.getUserAccount(context.getSharedPreferences(
							"accountPrference", Context.MODE_PRIVATE));
			String pwd = AccountPreferenceUtils.getUserPwd(context
					.getSharedPreferences("accountPrference",
							Context.MODE_PRIVATE));

			if (!StringUtils.isBlanck(account) && !StringUtils.isBlanck(pwd)) {
				LoginTask loginTask = new LoginTask();
				loginTask.setCallback(loginCallback);
				loginTask.execute(account, pwd);
			}
		}
	}
}
