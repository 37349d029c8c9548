package com.android.m6.guestlogin.listener;

import org.apache.http.Header;

/**
 * Outcome of an M6_HTTPModel POST, passed on unchanged from the loopj response handler.
 */
public interface M6_HTTPListener {

	void onSuccess(int statusCode, Header[] headers, byte[] response);

	void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e);
}
