/*
 * Receives the outcome of a request as a success flag and a result, which may be null.
 */
package com.dordevio.android.base.http;

public interface BaseReqCallback<T> {
    void onResult(boolean isSuccess, T result);
}
