/*
 * Changes a password given the old one. The confirm button checks the network, requires the old,
 * new and confirmation fields to be non-blank and the new two to match, then shows a busy dialog
 * and runs CodeResetTask with the old and new passwords. The activity is its own HTTPCallback, so
 * onGetResult closes the dialog and either finishes with a success toast (code 0), shows the
 * returned message (code 1) or shows a generic error.
 */
package com.garrenia.xuanwheel.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garrenia.xuanwheel.BaseActivity;
import com.garrenia.xuanwheel.R;
import com.garrenia.xuanwheel.https.HTTPCallback;
import com.garrenia.xuanwheel.https.tasks.CodeResetTask;
import com.garrenia.xuanwheel.ui.MyDialog;
import com.garrenia.xuanwheel.utils.NetStatusUtils;
import com.garrenia.xuanwheel.utils.StringUtils;
import com.garrenia.xuanwheel.utils.ToastUtils;

public class ResetPwdActivity extends BaseActivity implements View.OnClickListener,HTTPCallback{
	private TextView oldPwd;
	private TextView newPwd;
	private TextView confirmPwd;
	private MyDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_pwd);
		initView();
	}
	private void initView() {
		findViewById(R.id.actionbar_butn_back).setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar_text_title)).setText(R.string.reset_pwd);
		findViewById(R.id.bt_confirm).setOnClickListener(this);
		oldPwd = (TextView) findViewById(R.id.edit_old_pwd);
		newPwd = (TextView) findViewById(R.id.edit_new_pwd);
		confirmPwd = (TextView) findViewById(R.id.edit_confirm_pwd);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_butn_back:
			finish();
			break;
		case R.id.bt_confirm:
			resetPwd();
			break;
		}
	}
	
	private void resetPwd(){
		if(NetStatusUtils.checkNetStatus(this, true)){
			String pwdOldString = oldPwd.getText().toString().trim();
			String pwdNewString = newPwd.getText().toString().trim();
			String pwdConfirmString = confirmPwd.getText().toString().trim();
			// One toast covers a blank value in any of the three fields.
			if(StringUtils.isBlanck(pwdOldString)
					||StringUtils.isBlanck(pwdNewString)
					||StringUtils.isBlanck(pwdConfirmString)){
				ToastUtils.makeText(this, R.string.pwd_not_null).show();
				return;
			}
			if(!pwdNewString.equals(pwdConfirmString)){
				ToastUtils.makeText(this, R.string.pwd_not_same).show();
				return;
			}
			// The dialog is made on the first attempt and reused; it exists before the task
			// starts, which onGetResult relies on when it closes it.
			if(dialog == null)
				dialog = new MyDialog(this);
			dialog.show();
			CodeResetTask task = new CodeResetTask();
			task.setCallback(this);
			task.execute(pwdOldString,pwdNewString);
		}
	}
	@Override
	public void onGetResult(int resultCode, String msg) {
		if(dialog.isShowing())
			dialog.dismiss();
		switch (resultCode) {
		case 0:
			ToastUtils.makeText(ResetPwdActivity.this, R.string.reset_pwd_succeed).show();
			finish();
			break;
		// For code 1 the task's msg text is shown to the user as it is.
		case 1:
			ToastUtils.makeText(ResetPwdActivity.this, msg).show();
			break;
	
		default:
			ToastUtils.makeText(ResetPwdActivity.this, R.string.unknown_err).show();
			break;
		}
	}
	
}
