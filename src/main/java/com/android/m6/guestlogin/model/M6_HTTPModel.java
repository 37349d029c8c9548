/*
 * Wraps loopj's AsyncHttpClient for form POSTs. Both public methods make a new client per call,
 * and the timed one sets its timeout first; post then forwards success and failure to an
 * M6_HTTPListener unchanged.
 */
package com.android.m6.guestlogin.model;

import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * Form POSTs to the SDK's server; the reply reaches the listener on the calling thread's looper.
 */
public class M6_HTTPModel {

	public static void doPost(String url, RequestParams params, M6_HTTPListener listener) {
		post(new AsyncHttpClient(), url, params, listener);
	}

	public static void doPostWithTimeOut(int seconds, String url, RequestParams params, M6_HTTPListener listener) {
		AsyncHttpClient client = new AsyncHttpClient();
		// Seconds become milliseconds, so 15 gives 15000; doPost keeps the client's default
		// timeout.
		client.setTimeout(seconds * 1000);
		post(client, url, params, listener);
	}

	private static void post(AsyncHttpClient client, String url, RequestParams params, final M6_HTTPListener listener) {
		// An error status or a transport failure reaches onFailure, and the listener gets exactly
		// the arguments the handler got.
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				listener.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				listener.onFailure(statusCode, headers, errorResponse, e);
			}
		});
	}
}
