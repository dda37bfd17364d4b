/*
 * Requests one page of image entries of a given type and turns the JSON reply into
 * BitmapSampleEntity objects, reporting through its own Callback, which also carries the parsed
 * list, instead of HTTPCallback. The request runs in doInBackground and parsing runs on the UI
 * thread in onPostExecute, with each outcome ending in an onLoadFinished call.
 */
package com.garrenia.xuanwheel.https.tasks;

import android.os.AsyncTask;

import com.garrenia.xuanwheel.common.entities.BitmapSampleEntity;
import com.garrenia.xuanwheel.https.APIs;
import com.garrenia.xuanwheel.https.HTTPClient;
import com.garrenia.xuanwheel.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class WebImgListTask extends AsyncTask<String, Void, String> {

	/**
	 * Set only in the constructor; when it is null, onPostExecute skips parsing entirely.
	 */
	private Callback callback;

	public WebImgListTask(Callback callback) {
		this.callback = callback;
	}
	

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		// params[0] is sent as page and params[1] as type; fewer than two, or a true blank check
		// on the array, returns null, which is later reported as -1.
		if(params == null || params.length <2)
			return result;
		if(StringUtils.isBlanck(params))
			return result;
		List<NameValuePair> paramList=new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("page", params[0]));
		paramList.add(new BasicNameValuePair("type", params[1]));
		try {
			result = HTTPClient.getInstance().doRequest("http://server.example", APIs.API_WEBIMGLIST, paramList,3000);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		if(callback != null) {
			parserResult(result);
		}
	}
	/**
	 * Reports (-1, null, null) for a blank reply, (0, null, list) when errCode is 0, and (errCode,
	 * errMsg, null) otherwise; a missing errMsg throws and falls to the catch.
	 */
	private void parserResult(String result) {
		if(StringUtils.isBlanck(result)) {
			if(callback != null)
				callback.onLoadFinished(-1,null,null);
			return;
		}
		
		try {
			JSONObject ob = new JSONObject(result);
			int code = ob.getInt("errCode");
			if(code == 0) {
				List<BitmapSampleEntity> bitmaps = new ArrayList<BitmapSampleEntity>();
				JSONArray ja = ob.getJSONArray("data");
				// Each element must be an object holding id, time, use, down and url; a missing
				// key or a non-object element throws and discards the whole page rather than
				// skipping that entry.
				for(int i=0; i< ja.length(); i++) {
					JSONObject o = (JSONObject) ja.get(i);
					BitmapSampleEntity entity = new BitmapSampleEntity(o.getInt("id"),
							o.getString("time"),
							o.getInt("use"),
							o.getInt("down"),
							o.getString("url"));
					bitmaps.add(entity);
				}
				// An empty data array still reports 0, with an empty list rather than null.
				callback.onLoadFinished(0, null, bitmaps);
			} else {
				
				String str = ob.getString("errMsg");
				callback.onLoadFinished(ob.getInt("errCode"), str, null);
			}
			
		} catch (Exception e) {
			// A reply that is no list ends the load as a failure.
			e.printStackTrace();
			callback.onLoadFinished(-1, null, null);
		}
	}

	
	
    /**
     * Receives the result code, an error message or null, and the parsed list or null.
     */
    public interface Callback {
        public void onLoadFinished(int retCode, String retData, List<BitmapSampleEntity> bitmaps);
    }
	
}
