// Stand-in for Google AdWords conversion tracking SDK: analytics service not available here; records nothing
package com.google.ads.conversiontracking;

import android.content.Context;

public class AdWordsConversionReporter {

	public static void reportWithConversionId(Context context, String conversionId, String label, String value, boolean isRepeatable) {
	}
}
