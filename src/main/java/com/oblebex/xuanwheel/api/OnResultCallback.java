/*
 * Generic over the data type; a failure reports only a message, with no code or exception.
 */
package com.oblebex.xuanwheel.api;

/**
 * Answer of a data source or repository call. code tells where the data came from
 * (Constants.ResultCode.LOCAL or REMOTE).
 */
public interface OnResultCallback<T> {

    void onSuccess(T data, int code);

    void onFail(String msg);
}
