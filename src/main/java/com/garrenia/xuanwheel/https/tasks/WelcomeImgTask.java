/*
 * Asks the welcome API for an image using the timestamp in params[0], downloads and saves the
 * image, and hands the caller the reply's timestamp. The network call, the bitmap download and the
 * file save all happen in doInBackground; onPostExecute calls back only on success, so failures
 * produce no callback at all.
 */
package com.garrenia.xuanwheel.https.tasks;

import android.graphics.Bitmap;

import com.garrenia.xuanwheel.common.Constant;
import com.garrenia.xuanwheel.https.APIs;
import com.garrenia.xuanwheel.https.BaseAsyncTask;
import com.garrenia.xuanwheel.https.HTTPClient;
import com.garrenia.xuanwheel.utils.FileUtils;
import com.garrenia.xuanwheel.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeImgTask extends BaseAsyncTask<String, Void, String> {

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		// Runs only when the blank check on the array is false; params[0] is sent as timestamp,
		// with 5000 as the last argument instead of the 3000 the other tasks pass.
		if(!StringUtils.isBlanck(params)) {
			List<NameValuePair> paramList=new ArrayList<NameValuePair>();
			paramList.add(new BasicNameValuePair("timestamp", params[0]));
			try {
				String strResult = HTTPClient.getInstance().doRequest("http://server.example", APIs.API_WELCOME, paramList, 5000);
				if(!StringUtils.isBlanck(strResult)) {
						result = parseResultForUrl(strResult);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	@Override
	protected void onPostExecute(String result) {
		// Success is reported as code 0 with the timestamp text; a null or blank result calls
		// nothing.
		if(callback != null && !StringUtils.isBlanck(result)) {
			callback.onGetResult(0, result);
		}
		super.onPostExecute(result);
	}
	
	/**
	 * Returns data.timestamp only after the image at data.url was downloaded and saved as
	 * Constant.WELCOME_IMG_NAME under Constant.FILE_COMMON_PATH; a nonzero errCode, a missing key,
	 * a blank url, an IO error or a failed save gives null.
	 */
	protected String parseResultForUrl(String result) {
		if(!StringUtils.isBlanck(result)) {
			try {
				JSONObject ob = new JSONObject(result);
				int code = ob.getInt("errCode");
				if(code == 0) {
					JSONObject data = ob.getJSONObject("data");
					if(data != null) {
						String path = data.getString("url");
						String time = data.getString("timestamp");
						if(!StringUtils.isBlanck(path)) {
							// The url gets a leading slash before fetching, e.g. img/w.png becomes
							// /img/w.png.
							Bitmap bitmap = HTTPClient.getInstance().doDownLoadBitmaps("/"+path);
							if(FileUtils.saveBitmap(Constant.FILE_COMMON_PATH, Constant.WELCOME_IMG_NAME, bitmap))
								return time;
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	

}
