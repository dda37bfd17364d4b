/*
 * Collects a feedback message, plus a contact account when none is stored, and posts it on a
 * background task. Submitting checks the network, the text and the account, shows a progress
 * dialog and starts FeedbackTask. The task's response string goes to parseResult, and onGetResult
 * closes the dialog and acts on the result code.
 */
package com.garrenia.xuanwheel.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrenia.xuanwheel.BaseActivity;
import com.garrenia.xuanwheel.R;
import com.garrenia.xuanwheel.https.APIs;
import com.garrenia.xuanwheel.https.BaseAsyncTask;
import com.garrenia.xuanwheel.https.HTTPCallback;
import com.garrenia.xuanwheel.https.HTTPClient;
import com.garrenia.xuanwheel.ui.MyDialog;
import com.garrenia.xuanwheel.utils.AccountPreferenceUtils;
import com.garrenia.xuanwheel.utils.NetStatusUtils;
import com.garrenia.xuanwheel.utils.StringUtils;
import com.garrenia.xuanwheel.utils.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener, HTTPCallback {
	private ImageView butnBack;
	private TextView title;
	private EditText etFeedback;
	private Button butnSubmit;
	private LinearLayout layout;
	private EditText etAccount;
	private String account;
	private MyDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initView();
	}

	private void initView() {
		butnBack = (ImageView) findViewById(R.id.actionbar_butn_back);
		butnBack.setOnClickListener(this);
		title = (TextView) findViewById(R.id.actionbar_text_title);
		title.setText(R.string.feedback_title);

		etFeedback = (EditText) findViewById(R.id.feedback_edit);
		butnSubmit = (Button) findViewById(R.id.feedback_submit);
		butnSubmit.setOnClickListener(this);
		// The account is read once from the "accountPrference" preferences. Only when it is blank
		// is the account input shown and etAccount assigned, which is why feedback reads etAccount
		// only in that case.
		account = AccountPreferenceUtils.getUserAccount(getSharedPreferences("accountPrference", MODE_PRIVATE));
		if(StringUtils.isBlanck(account)){
			layout = (LinearLayout) findViewById(R.id.feedback_account_layout);
			etAccount = (EditText) findViewById(R.id.feedback_account);
			layout.setVisibility(android.view.View.VISIBLE);
		}

	}

	private void feedback() {
		// When the network check fails, the click does nothing further here.
		if (NetStatusUtils.checkNetStatus(this, true)) {
			String feedbackText = etFeedback.getText().toString().trim();
			if (StringUtils.isBlanck(feedbackText)) {
				ToastUtils.makeText(this, R.string.feedback_notnull).show();
			} else {
				if (StringUtils.isBlanck(account)) {
					// Once filled from the input, account keeps the typed value, so later submits
					// skip the field even if it is edited.
					account = etAccount.getText().toString().trim();
					if (StringUtils.isBlanck(account)) {
						ToastUtils.makeText(this, R.string.feedback_account_notnull).show();
						return;
					}
				}
				// A single dialog is created on first submit and reused afterwards.
				if(dialog ==null){
					dialog = new MyDialog(this);
				}
				dialog.show();
				FeedbackTask task = new FeedbackTask();
				task.setCallback(this);
				// The order matters: doInBackground reads the message at index 0 and the account
				// at index 1.
				task.execute(feedbackText, account);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_butn_back:
			finish();
			break;
		case R.id.feedback_submit:
			feedback();
			break;
		}

	}

	@Override
	public void onGetResult(int resultCode, String result) {
		// The dialog is dismissed before the result is handled. Code 0 closes the screen, code 1 shows
		// the server's text, and any other code shows a generic error.
		if(dialog.isShowing()){
			dialog.dismiss();
		}
		switch (resultCode) {
		case 0:
			ToastUtils.makeText(this, R.string.feedback_succeed).show();
			finish();
			break;
		case 1:
			ToastUtils.makeText(this, result).show();
			break;

		default:
			ToastUtils.makeText(this, R.string.unknown_err).show();
			break;
		}
	}

	class FeedbackTask extends BaseAsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String res = null;
			// res stays null with fewer than two parameters or on an IOException, and that null is
			// still handed to parseResult.
			if (params.length >= 2) {
				if (!StringUtils.isBlanck(params)) {
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("message", params[0]));
					nameValuePairs.add(new BasicNameValuePair("phone", params[1]));
					nameValuePairs.add(new BasicNameValuePair("email", params[1]+"@Android.com"));
					nameValuePairs.add(new BasicNameValuePair("name", ""+params[1]));

					try {
						res = HTTPClient.getInstance().doRequest("http://feedback.example", APIs.API_FEEDBACK, nameValuePairs,
								3000);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return res;
		}

		@Override
		protected void onPostExecute(String result) {

			parseResult(result);
		}

	}
}
