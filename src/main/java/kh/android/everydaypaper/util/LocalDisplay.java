/*
 * Converts dp to whole pixels, rounding to nearest, with the density that init must store first.
 */
package kh.android.everydaypaper.util;

import android.content.Context;

public class LocalDisplay {
	private static float density;

	public static void init(Context context) {
		density = context.getResources().getDisplayMetrics().density;
	}

	public static int dp2px(float dp) {
		return (int) (dp * density + 0.5f);
	}
}
