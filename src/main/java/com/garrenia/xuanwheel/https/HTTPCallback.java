/*
 * The single callback through which the tasks report a result code and the reply text.
 */
package com.garrenia.xuanwheel.https;

public interface HTTPCallback {
	public void onGetResult(int retCode, String retData);
}
