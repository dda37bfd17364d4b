/*
 * Base for the app's background HTTP tasks: a subclass fetches a reply string off the UI thread,
 * then onPostExecute feeds it to parseResult, which turns the JSON into one call on the shared
 * callback.
 */
package com.garrenia.xuanwheel.https;

import android.os.AsyncTask;

import com.garrenia.xuanwheel.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseAsyncTask<Params, Progress,Result> extends AsyncTask<Params, Progress, Result>{

	protected HTTPCallback callback = null;
	public void setCallback(HTTPCallback callback) {
		this.callback = callback;
	}

	@Override
	protected Result doInBackground(Params... params) {
		// Returns null here; each subclass overrides this with its own request.
		return null;
	}

	/**
	 * Blank text or bad JSON reports -1 with no message, and so does a reply without errMsg, since
	 * getString throws; e.g. {"errCode":3,"errMsg":"x"} gives (3, "x"). With no callback set,
	 * nothing happens.
	 */
	protected void parseResult(String result) {
		if(callback != null) {
			if(StringUtils.isBlanck(result)) {
				callback.onGetResult(-1,null);
				return;
			}
			try {
				JSONObject ob = new JSONObject(result);
				int code = ob.getInt("errCode");
				callback.onGetResult(code, ob.getString("errMsg"));
			} catch (JSONException e) {
				e.printStackTrace();
				callback.onGetResult(-1, null);
			}
		}
	}


}
