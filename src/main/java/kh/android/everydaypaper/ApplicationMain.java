/*
 * Runs once per process start: it sets up the image loader, the display helper and the FIR SDK,
 * stores the default preferences and the application context in static fields, and re-arms the
 * daily wallpaper alarm when the "auto" preference is on. The static helpers read those fields, so
 * they work only after onCreate has run.
 */
package kh.android.everydaypaper;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import im.fir.sdk.FIR;

import kh.android.everydaypaper.receiver.AutoWallpaperReceiver;
import kh.android.everydaypaper.util.LocalDisplay;

public class ApplicationMain extends Application {
	private static final String PREFS_ENABLE_AUTO = "auto";
	private static Context context;
	private static SharedPreferences prefs;

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).build());
		LocalDisplay.init(this);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		context = this;
		FIR.init(this);
		//判断是否启用定时器
		if (isAutoEnable()) {
			AutoWallpaperReceiver.setAlarm(this, true);
		}
	}


	public static boolean isAutoEnable() {
		return prefs.getBoolean(PREFS_ENABLE_AUTO, false);
	}

	public static void setAutoEnable(boolean enable) {
		prefs.edit().putBoolean(PREFS_ENABLE_AUTO, enable).apply();
		// The flag is written before the alarm changes, so a later boot re-arm reads the new
		// value.
		AutoWallpaperReceiver.setAlarm(context, enable);
	}
}
