/*
 * Converts strings to and from Base64 with Android's Base64 DEFAULT flags.
 */
package privavo.com.android.vidlike.utils;

import android.text.TextUtils;
import android.util.Base64;

public class Base64Util {

	public static String encodeToString(String content) {
		String result = null;

		// Null or empty input returns null. trim removes the trailing line break that DEFAULT
		// appends.
		if (!TextUtils.isEmpty(content)) {
			result = new String(Base64.encode(content.getBytes(), Base64.DEFAULT));
		}

		if (!TextUtils.isEmpty(result))
		{
			return result.trim();
		}

		return result;
	}

	public static String decodeToString(String content) {
		return new String(Base64.decode(content.getBytes(), Base64.DEFAULT));
	}
}
