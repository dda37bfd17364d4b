/*
 * Downloads and saves a file in the background through HTTPClient.doDownLoadAndSaveFile with its
 * three string parameters, then reports 0 on a true result and -1 otherwise, always with null
 * data.
 */
package com.garrenia.xuanwheel.https.tasks;

import com.garrenia.xuanwheel.https.BaseAsyncTask;
import com.garrenia.xuanwheel.https.HTTPClient;
import com.garrenia.xuanwheel.utils.StringUtils;

public class WebFileDownloadTask extends BaseAsyncTask<String, Void, Boolean>{



	@Override
	protected Boolean doInBackground(String... params) {
		Boolean result = null;
		if(params == null || params.length<3) {
			return result;
		}
		if(StringUtils.isBlanck(params)) {
			return result;
		}
		
		// From here on result is false rather than null, so an exception during the download ends
		// as false.
		result = false;
		try {
			result = HTTPClient.getInstance().doDownLoadAndSaveFile(params[0], params[1], params[2]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if(callback != null) {
			// Null (bad parameters) and false (failed download) both map to -1; only TRUE gives 0.
			callback.onGetResult( result != null && result?0:-1, null);
		}
	}



}
