/*
 * Sends the old code and a new code to the code-reset API in the background, then reports errCode
 * and errMsg through the inherited parseResult.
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

public class CodeResetTask extends BaseAsyncTask<String, Void, String>{

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		// Needs at least two parameters, with params[0] sent as oldCode and params[1] as newCode;
		// fewer, or a true blank check on the array, returns null, which parseResult reports as
		// -1.
		if(params == null || params.length<2)
			return result;
		if(StringUtils.isBlanck(params))
			return result;
		
		List<NameValuePair> paramList=new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("oldCode", params[0]));
		paramList.add(new BasicNameValuePair("newCode", params[1]));
		try {
			result = HTTPClient.getInstance().doRequest("http://server.example", APIs.API_CODE_RESET, paramList,3000);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	@Override
	protected void onPostExecute(String result) {
		parseResult(result);
	}


}
