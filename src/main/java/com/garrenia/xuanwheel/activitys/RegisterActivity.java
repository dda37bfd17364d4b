/*
 * One screen serves both sign-up and password recovery, chosen by the "model" extra that
 * startActivity puts in the intent. The user first asks for a code: verify() runs VerifyTask for
 * the account. On success verifyCallback starts a countdown on the verify button through handler
 * and marks the code valid for five minutes. The confirm button then runs RegisterTask or
 * CodeFoundBackTask, each with its own callback, and all callbacks close the busy dialog that
 * showDialog opened. A successful sign-up stores the credentials and opens HostActivity in a fresh
 * task, while a successful reset only closes the screen.
 */
package com.garrenia.xuanwheel.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garrenia.xuanwheel.BaseActivity;
import com.garrenia.xuanwheel.R;
import com.garrenia.xuanwheel.account.AccountManager;
import com.garrenia.xuanwheel.https.HTTPCallback;
import com.garrenia.xuanwheel.https.tasks.CodeFoundBackTask;
import com.garrenia.xuanwheel.https.tasks.RegisterTask;
import com.garrenia.xuanwheel.https.tasks.VerifyTask;
import com.garrenia.xuanwheel.ui.MyDialog;
import com.garrenia.xuanwheel.utils.AccountPreferenceUtils;
import com.garrenia.xuanwheel.utils.NetStatusUtils;
import com.garrenia.xuanwheel.utils.StringUtils;
import com.garrenia.xuanwheel.utils.ToastUtils;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Message codes for handler: VERIFY_OVERTIME clears isVerifyVaild, and VERIFY_RESEND_TIME runs
	 * one tick of the resend countdown.
	 */
	public static final int VERIFY_OVERTIME = 10;
	public static final int VERIFY_RESEND_TIME = 11;
	/**
	 * Values passed as the "model" extra and read back in onCreate; with any other value the
	 * confirm button does nothing.
	 */
	public static int MODEL_REGISTER = 0;
	public static int MODEL_FOUNDBACK = 1;
	private EditText etAccount;
	private EditText etPwd;
	private EditText etConfirmPwd;
	private EditText etIdentyCode;
	private Button butnTime;
	private Button btConfirm;
	private String account;
	private String pwd;
	private int model = MODEL_REGISTER;
	/**
	 * Set true when a code has been sent, and cleared by VERIFY_OVERTIME 300000 ms (five minutes)
	 * later.
	 */
	private boolean isVerifyVaild = false;
	/**
	 * False from a successful send until the countdown reaches zero; while it is false the verify
	 * button only shows a toast.
	 */
	private boolean isVerifyCanResend = true;
	private Handler handler;
	/**
	 * Seconds left on the resend countdown; verifyCallback sets it to 60 before the first tick.
	 */
	private int time = 100;
	private MyDialog dialog;

	public static void startActivity(Context context, int model) {
		Intent intent = new Intent(context, RegisterActivity.class);
		intent.putExtra("model", model);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		Intent intent = getIntent();
		// If the extra is missing, the screen falls back to sign-up mode.
		model = intent.getIntExtra("model", MODEL_REGISTER);
		initView();
	}

	@Override
	protected void onDestroy() {
		// The countdown and the code's expiry go with the screen.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void initView() {
		etAccount = (EditText) findViewById(R.id.edit_account);
		etPwd = (EditText) findViewById(R.id.edit_pwd);
		etConfirmPwd = (EditText) findViewById(R.id.edit_confirm_pwd);
		etIdentyCode = (EditText) findViewById(R.id.edit_verify);
		butnTime = (Button) findViewById(R.id.bt_verify);
		butnTime.setOnClickListener(this);
		btConfirm = (Button) findViewById(R.id.bt_confirm);
		btConfirm.setOnClickListener(this);
		findViewById(R.id.actionbar_butn_back).setOnClickListener(this);
		if (MODEL_FOUNDBACK == model) {
			((TextView) findViewById(R.id.actionbar_text_title))
					.setText(R.string.found_back_pwd);
			btConfirm.setText(R.string.confirm);
		}
		// Created on the main thread in onCreate, so it runs there and can update butnTime
		// directly.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case VERIFY_OVERTIME:
					isVerifyVaild = false;
					break;
				case VERIFY_RESEND_TIME:
					// Each tick shows the current value, lowers it and schedules the next tick a
					// second later. Example: starting from 60 the button shows 60, 59 and so on
					// down to 1 over about a minute, and the tick that finds 0 restores the label
					// and allows another send.
					if (time > 0) {
						butnTime.setText(time + "");
						time--;
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								handler.sendEmptyMessage(VERIFY_RESEND_TIME);
							}
						}, 1000);
					} else {
						butnTime.setText(R.string.get_verify);
						isVerifyCanResend = true;
					}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			};
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_butn_back:
			finish();
			break;
		case R.id.bt_verify:// 获取验证码
			if (NetStatusUtils.checkNetStatus(this, true)) {
				// A new code is requested only when both the network check and the resend flag
				// pass.
				if (isVerifyCanResend)
					verify();
				else
					ToastUtils.makeText(this, R.string.verified_to_register)
							.show();
			}
			break;
		case R.id.bt_confirm:
			if (NetStatusUtils.checkNetStatus(this, true)) {// 检查网络状态
				if (MODEL_REGISTER == model)
					register();
				else if (MODEL_FOUNDBACK == model)
					foundBack();
			}
			break;
		}
	}

	private void verify() {
		account = etAccount.getText().toString().trim();
		// Requesting a code needs only the account; a blank account stops here with a toast and no
		// dialog.
		if (StringUtils.isBlanck(account)) {
			ToastUtils.makeText(this, R.string.account_not_null,
					Toast.LENGTH_SHORT).show();
		} else {
			VerifyTask task = new VerifyTask();
			task.setCallback(verifyCallback);
			task.execute(account);
			showDialog();
		}
	}

	private void register() {
		account = etAccount.getText().toString().trim();
		pwd = etPwd.getText().toString().trim();
		String confirmPwd = etConfirmPwd.getText().toString().trim();
		String verifyCode = etIdentyCode.getText().toString().trim();
		// The checks run in order (blank password, blank code, then matching passwords), and only
		// the first failure is shown.
		if (StringUtils.isBlanck(pwd)) {
			ToastUtils
					.makeText(this, R.string.pwd_not_null, Toast.LENGTH_SHORT)
					.show();
		} else if (StringUtils.isBlanck(verifyCode)) {
			ToastUtils.makeText(this, R.string.verify_first, Toast.LENGTH_SHORT)
					.show();
		} else if (pwd.equals(confirmPwd)) {
			RegisterTask task = new RegisterTask();
			task.setCallback(registerCallback);
			// RegisterTask receives account, password, confirmation and code in this order.
			String[] params = new String[4];
			params[0] = account;
			params[1] = pwd;
			params[2] = confirmPwd;
			params[3] = verifyCode;
			task.execute(params);
			showDialog();
		} else {
			ToastUtils.makeText(this, R.string.pwd_not_same, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Unlike register(), this method does not read the account; only the new password and the code
	 * go to the task.
	 */
	private void foundBack() {
		pwd = etPwd.getText().toString().trim();
		String confirmPwd = etConfirmPwd.getText().toString().trim();
		String verifyCode = etIdentyCode.getText().toString().trim();
		if (StringUtils.isBlanck(pwd)) {
			ToastUtils
					.makeText(this, R.string.pwd_not_null, Toast.LENGTH_SHORT)
					.show();
		} else if (StringUtils.isBlanck(verifyCode)) {
			ToastUtils.makeText(this, R.string.verify_first, Toast.LENGTH_SHORT)
					.show();
		} else if (pwd.equals(confirmPwd)) {
			CodeFoundBackTask task = new CodeFoundBackTask();
			// On code 0 this callback shows a success toast and closes the screen, which returns
			// the user to the screen that opened it.
			task.setCallback(new HTTPCallback() {

				@Override
				public void onGetResult(int resultCode, String msg) {
					dismissDialog();
					switch (resultCode) {
					case 0:
						ToastUtils.makeText(RegisterActivity.this,
								R.string.reset_pwd_succeed).show();
						finish();
						break;
					case 1:
						ToastUtils.makeText(RegisterActivity.this, msg).show();
						break;
					default:
						ToastUtils.makeText(RegisterActivity.this,
								R.string.unknown_err).show();
						break;
					}
				}
			});
			String[] params = new String[2];
			params[0] = pwd;
			params[1] = verifyCode;
			task.execute(params);
			showDialog();
		} else {
			ToastUtils.makeText(this, R.string.pwd_not_same, Toast.LENGTH_SHORT)
					.show();
		}
	}

	HTTPCallback verifyCallback = new HTTPCallback() {

		@Override
		public void onGetResult(int resultCode, String msg) {
			dismissDialog();
			switch (resultCode) {
			case 0:
				isVerifyVaild = true;
				isVerifyCanResend = false;
				// Starts the 60-second countdown with an immediate first tick, and schedules the
				// five-minute expiry.
				time = 60;
				handler.sendEmptyMessage(VERIFY_RESEND_TIME);
				handler.sendEmptyMessageDelayed(VERIFY_OVERTIME, 300000);
				ToastUtils.makeText(RegisterActivity.this,
						getString(R.string.verify_sent), Toast.LENGTH_SHORT)
						.show();
				break;
			case 1:
				ToastUtils.makeText(RegisterActivity.this, msg,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				ToastUtils.makeText(RegisterActivity.this,
						R.string.unknown_err).show();
				break;
			}
		}
	};
	HTTPCallback registerCallback = new HTTPCallback() {

		@Override
		public void onGetResult(int resultCode, String msg) {
			dismissDialog();
			switch (resultCode) {
			case 0:
				// Stores the credentials the same way LoginActivity does after a login, so the
				// login screen prefills this account next time.
				AccountPreferenceUtils.setAccountParam(
						getSharedPreferences(
								"accountPrference",
								MODE_PRIVATE).edit(), account, pwd, null);
				AccountManager.getInstance().setUserAccount(account);
				Intent intent = new Intent(RegisterActivity.this,
						HostActivity.class);
				// Clears the task so that no earlier screen stays behind HostActivity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
				break;
			case 1:
				ToastUtils.makeText(RegisterActivity.this, msg,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				ToastUtils.makeText(RegisterActivity.this,
						R.string.unknown_err).show();
				break;
			}

		}
	};

	/**
	 * The dialog is created once and shown only when it is hidden, so overlapping requests never
	 * show it twice.
	 */
	private void showDialog() {
		if (dialog == null)
			dialog = new MyDialog(this);
		if (!dialog.isShowing())
			dialog.show();
	}

	/**
	 * Checks for null so it can be called even when no dialog was ever created.
	 */
	private void dismissDialog() {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}
}
