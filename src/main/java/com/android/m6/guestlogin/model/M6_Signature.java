/*
 * Signs by joining the values with no separator, so ["ab","c"] is signed as "abc", and hashing the
 * UTF-8 bytes. Any failure yields an empty string.
 */
package com.android.m6.guestlogin.model;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Request signature: the hex MD5 digest of the values joined in their order.
 */
public class M6_Signature {

	public static String sign(String[] values) {
		StringBuilder joined = new StringBuilder();
		for (String value : values)
			joined.append(value);
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(joined.toString().getBytes("UTF-8"));
			// BigInteger drops leading zero bytes, so %032x pads back to 32 hex digits; a digest
			// whose first byte is 0x0A starts "0a".
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			return "";
		}
	}
}
