/*
 * Fetches the buy endpoint with a GET and reports through the callback; unlike the base parser, it
 * reads a status field and, on success, hands back the whole reply.
 */
package com.garrenia.xuanwheel.https.tasks;

import com.garrenia.xuanwheel.https.APIs;
import com.garrenia.xuanwheel.https.BaseAsyncTask;
import com.garrenia.xuanwheel.https.HTTPClient;
import com.garrenia.xuanwheel.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyTask extends BaseAsyncTask<String, Void, String>{

	

	@Override
	protected String doInBackground(String... params) {
		// Takes no parameters; the path from APIs.API_BUY is appended to a fixed host.
		return  HTTPClient.getInstance().sendGet(
				  "http://pyversion.server.example"+APIs.API_BUY.method, null);
	}

	@Override
	protected void onPostExecute(String result) {
		parseResult(result);
	}

	@Override
	protected void parseResult(String result) {
		if(callback != null) {
			if(StringUtils.isBlanck(result)) {
				callback.onGetResult(-1,null);
				return;
			}
			try {
				JSONObject ob = new JSONObject(result);
				// Status 0 passes on the raw JSON text so the caller can read any field; other
				// codes pass errMsg, e.g. status 2 gives (2, errMsg), and a missing errMsg throws
				// and ends as -1.
				int code = ob.getInt("status");
				if(code == 0) {
					callback.onGetResult(code, result);
				} else {
					callback.onGetResult(code, ob.getString("errMsg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				callback.onGetResult(-1, null);
			}
		}
	}
}
