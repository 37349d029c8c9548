/* Stand-in for Zalo's payment MAC helper: a real hex HMAC (javax.crypto) by the algorithm's name. */
package com.zing.zalo.zalosdk.payment.direct;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HMACHelper {

	public static final List<String> HMACS = Arrays.asList("HmacMD5", "HmacSHA256", "HmacSHA512");

	public static String HMacHexStringEncode(String algorithm, String key, String data) {
		try {
			Mac mac = Mac.getInstance(algorithm);
			mac.init(new SecretKeySpec(key.getBytes("UTF-8"), algorithm));
			byte[] digest = mac.doFinal(data.getBytes("UTF-8"));
			return String.format("%0" + digest.length * 2 + "x", new BigInteger(1, digest));
		} catch (Exception e) {
			return null;
		}
	}
}
