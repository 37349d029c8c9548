package com.android.m6.guestlogin.listener;

/**
 * Result of a login: user id, name, session id and isMapping, or an error code with its
 * description.
 */
public interface M6_GuestLoginListener {

	void onResult(String userID, String userName, String sessionId, int isMapping);

	void onError(String errorCode, String description);
}
