/*
 * Signs a user in. The login button reads the account and password and checks them. It then runs a
 * LoginTask and shows a busy dialog, and the task's result comes back to loginCallback. On code 0
 * the credentials are stored in the "accountPrference" preferences and in AccountManager, and
 * HostActivity opens in a fresh task once the dialog has been up for at least MAXTIME
 * milliseconds. Code 1 shows the returned message and any other code shows a generic error. On
 * creation the last stored account prefills the account field, and the other two links open
 * RegisterActivity in sign-up or found-back mode.
 */
package com.garrenia.xuanwheel.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garrenia.xuanwheel.BaseActivity;
import com.garrenia.xuanwheel.R;
import com.garrenia.xuanwheel.account.AccountManager;
import com.garrenia.xuanwheel.https.HTTPCallback;
import com.garrenia.xuanwheel.https.tasks.LoginTask;
import com.garrenia.xuanwheel.ui.MyDialog;
import com.garrenia.xuanwheel.utils.AccountPreferenceUtils;
import com.garrenia.xuanwheel.utils.NetStatusUtils;
import com.garrenia.xuanwheel.utils.StringUtils;
import com.garrenia.xuanwheel.utils.ToastUtils;

public class LoginActivity extends BaseActivity implements View.OnClickListener{
	private Button btnConfirm;
	private EditText etUserAccount;
	private EditText etUserPassword;
	private TextView tvRegister;
	private TextView tvFindBackPwd;
	private String account;
	private String password;
	private View tvTry;
	private MyDialog dialog;
	/**
	 * Moment the busy dialog was shown, set right after login() starts the task; the success
	 * branch measures from it.
	 */
	private long showTime = 0;
	/**
	 * Shortest time in milliseconds the busy dialog stays up after a successful login before the
	 * main screen opens.
	 */
	private int MAXTIME = 1500;
	/**
	 * Created in initView and used to post the delayed switch to HostActivity; onDestroy clears
	 * what it still holds.
	 */
	private Handler mHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
	}

	@Override
	protected void onDestroy() {
		// The delayed start of the main screen goes with this one.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	private void initView() {
		etUserAccount = (EditText) findViewById(R.id.user_account);
		etUserPassword = (EditText) findViewById(R.id.user_password);
		btnConfirm = (Button) findViewById(R.id.login_btn);
		btnConfirm.setOnClickListener(this);
		
		tvRegister = (TextView) findViewById(R.id.text_register);
		tvRegister.setOnClickListener(this);
		
		tvFindBackPwd = (TextView) findViewById(R.id.text_find_pwd);
		tvFindBackPwd.setOnClickListener(this);
		mHandler = new Handler();
		// This is the same preferences file the success branch writes to, so the account saved by
		// the last successful login shows up here.
		String account = AccountPreferenceUtils.getUserAccount(getSharedPreferences("accountPrference", MODE_PRIVATE));
		if(!StringUtils.isBlanck(account)){
			etUserAccount.setText(account);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			login();
			break;
		case R.id.text_find_pwd:
			RegisterActivity.startActivity(this, RegisterActivity.MODEL_FOUNDBACK);
			break;
		case R.id.text_register:
			RegisterActivity.startActivity(this, RegisterActivity.MODEL_REGISTER);
			break;
		default:
			break;
		}
	}
	private void login(){
		//获取用户名
		account = etUserAccount.getText().toString().trim();
		// The trimmed values are kept in the fields because the callback stores exactly these on
		// success; an input of only spaces counts as blank.
		if(StringUtils.isBlanck(account)){
			ToastUtils.makeText(this, R.string.account_not_null, Toast.LENGTH_SHORT).show();
			return;
		}
		password = etUserPassword.getText().toString().trim();
		if(StringUtils.isBlanck(password)){
			ToastUtils.makeText(this, R.string.pwd_not_null, Toast.LENGTH_SHORT).show();
			return;
		}
		// The task starts and the dialog shows only when the network check passes; otherwise
		// login() ends here.
		if(NetStatusUtils.checkNetStatus(this, true)){
			LoginTask task = new LoginTask();
			task.setCallback(loginCallback);
			task.execute(account, password);
			// One dialog is made on the first attempt and reused for later ones.
			if(dialog==null)
				dialog = new MyDialog(this);
			dialog.show();
			showTime = System.currentTimeMillis();
		}
	}
	private HTTPCallback loginCallback = new HTTPCallback() {
		@Override
		public void onGetResult(int resultCode, String msg) {
			switch (resultCode) {
			case 0:
				AccountPreferenceUtils.setAccountParam(getSharedPreferences("accountPrference", MODE_PRIVATE).edit(),
						account, password, null);
				AccountManager.getInstance().setUserAccount(account);
				// Example: a reply after 400 ms gives a delay of 1500 - 400 = 1100 ms, while a
				// reply after 2000 ms gives 0, so the main screen opens at once.
				long time = System.currentTimeMillis() - showTime;
				if(time >= MAXTIME){
					time = 0;
				}else {
					time = MAXTIME - time;
				}
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if(dialog.isShowing())
							dialog.dismiss();
						Intent intent = new Intent(LoginActivity.this, HostActivity.class);
						// NEW_TASK together with CLEAR_TASK drops this screen and any others in
						// the task, so Back from the main screen does not return here.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
					}
				}, time);
				break;
			// Code 1 carries a message from the task that is shown as it is, and the dialog closes
			// so the user can try again.
			case 1:
				ToastUtils.makeText(LoginActivity.this, msg).show();
				if(dialog.isShowing())
					dialog.dismiss();
				break;
	
			default:
				ToastUtils.makeText(LoginActivity.this, R.string.unknown_err).show();
				if(dialog.isShowing())
					dialog.dismiss();
				break;
			}
		}
	};
}
