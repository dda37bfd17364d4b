/*
 * Sends params[0] as the version field to APIs.API_VERSION in the background; on errCode 0 the
 * callback gets the data field's text, other codes get errMsg, and any failure gets -1 with no
 * message.
 */
package com.garrenia.xuanwheel.https.tasks;

import com.garrenia.xuanwheel.https.APIs;
import com.garrenia.xuanwheel.https.BaseAsyncTask;
import com.garrenia.xuanwheel.https.HTTPClient;
import com.garrenia.xuanwheel.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareImgTask extends BaseAsyncTask<String, Void, String>{

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		if(params == null)
			return result;
		// Only params[0] is read; when it is blank, no request is made and null comes back, which
		// parseResult turns into -1.
		if(StringUtils.isBlanck(params[0])) 
			return result;
		List<NameValuePair> paramList=new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("version", params[0]));
		try {
			result = HTTPClient.getInstance().doRequest("http://server.example", APIs.API_VERSION, paramList,3000);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	@Override
	protected void onPostExecute(String result) {
		parseResult(result);
	}
	/**
	 * Replaces the base parser so success carries the data text, e.g. {"errCode":0,"data":"abc"}
	 * gives (0, "abc") and {"errCode":5,"errMsg":"no"} gives (5, "no"); a missing data or errMsg
	 * key throws and ends as -1.
	 */
	@Override
	protected void parseResult(String result) {
		if(callback != null) {
			if(StringUtils.isBlanck(result)) {
				callback.onGetResult(-1,null);
				return;
			}
			try {
				JSONObject ob = new JSONObject(result);
				int code = ob.getInt("errCode");
				if(code == 0) {
					callback.onGetResult(code, ob.getString("data"));
				} else {
					String errMsg = ob.getString("errMsg");
					callback.onGetResult(code, errMsg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				callback.onGetResult(-1, null);
			}
		}
	}
	
}
