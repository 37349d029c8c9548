/*
 * Stand-in for AdWords conversion tracking (an ad service, not rebuilt): logs what it is given
 * under the tag "AdWords".
 */
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

public class AdWordsConversionReporter {

	public static void reportWithConversionId(Context context, String conversionId, String label, String value,
			boolean repeatable) {
		// No ping is sent, unlike Google's reporter.
		Log.i("AdWords", "conversion " + conversionId + " " + label + " " + value + " " + repeatable);
	}
}
