/*
 * Fetches a market's web page for a package on a new thread, takes the first version after
 * "Version:" from its text, and hands either the result or the exception to the listener through a
 * Handler on the main looper. onStartCheck runs on the caller's thread before the thread starts,
 * and done gets exactly one non-null argument.
 */
package kh.android.updatecheckerlib;

import android.content.Context;
import android.os.Handler;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdateChecker {
	/**
	 * Group 1 stops at whitespace or '<', so "Version: 1.2</p>" yields "1.2".
	 */
	private static final Pattern VERSION = Pattern.compile("Version:\\s*([^<\\s]+)");

	public enum Market {
		MARKET_COOLAPK("https://www.coolapk.com/apk/");

		private final String mPageUrl;

		Market(String pageUrl) {
			mPageUrl = pageUrl;
		}
	}

	public interface OnCheckListener {
		void onStartCheck();

		void done(UpdateInfo info, Exception e);
	}

	public static class UpdateInfo {
		private final String mVersionName;

		UpdateInfo(String versionName) {
			mVersionName = versionName;
		}

		public String getVersionName() {
			return mVersionName;
		}
	}

	/**
	 * Reads the market's page of the package off the main thread; the listener hears the result
	 * or the failure on the main thread.
	 */
	public static void checkSync(final Market market, final String packageName, Context context,
								 final OnCheckListener listener) {
		listener.onStartCheck();
		final Handler handler = new Handler(context.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				UpdateInfo info = null;
				Exception error = null;
				try {
					info = new UpdateInfo(readVersion(market.mPageUrl + packageName));
				} catch (Exception e) {
					error = e;
				}
				final UpdateInfo result = info;
				final Exception failure = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.done(result, failure);
					}
				});
			}
		}).start();
	}

	private static String readVersion(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			// The \A delimiter makes next() return the whole stream as one token; an empty page
			// throws, and the listener gets that exception.
			Matcher matcher = VERSION.matcher(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			if (!matcher.find())
				throw new Exception("No version on " + url);
			return matcher.group(1);
		} finally {
			in.close();
		}
	}
}
