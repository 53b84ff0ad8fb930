/*
 * Tests ApplicationMain's start and AutoWallpaperReceiver. A saved auto flag rearms a daily alarm
 * on start and on boot, and start sets up the image loader and sends install info to Server. The
 * alarm sets the system wallpaper only when a network is active.
 */
package kh.android.everydaypaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.WallpaperManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import kh.android.everydaypaper.receiver.AutoWallpaperReceiver;
import stubs.Server;

/** The app's start and the auto-wallpaper receiver. */
public class ApplicationMainTest extends AppCase {
	private final ApplicationMain app = (ApplicationMain) RuntimeEnvironment.getApplication();

	/**
	 * True once Robolectric's WallpaperManager shadow holds a system bitmap.
	 */
	private boolean wallpaperSet() {
		return shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM) != null;
	}

	@Test
	public void startSetsUpAndRearmsTheSavedAlarm() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("auto", true).commit();
		// Cleared so the wait below only sees this start's install request.
		Server.received("install").clear();
		// Called by hand so onCreate runs after the flag was saved.
		app.onCreate();
		assertTrue(AutoWallpaperReceiver.isAlarmOn(app) && ImageLoader.getInstance().isInited());
		assertTrue(await(50, () -> !Server.received("install").isEmpty()));
	}

	@Test
	public void alarmSetsTheDailyPictureAsWallpaper() throws Exception {
		new AutoWallpaperReceiver().onReceive(app, new Intent(app, AutoWallpaperReceiver.class));
		assertTrue(await(50, this::wallpaperSet));
	}

	@Test
	public void withoutNetworkNothingIsSet() throws Exception {
		// A null active network means no connection.
		shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		new AutoWallpaperReceiver().onReceive(app, new Intent(app, AutoWallpaperReceiver.class));
		// Fewer rounds, since this wait is expected to time out.
		assertFalse(await(20, this::wallpaperSet));
	}

	@Test
	public void bootRearmsTheAlarmFromTheSavedFlag() {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("auto", true).commit();
		new AutoWallpaperReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertTrue(AutoWallpaperReceiver.isAlarmOn(app));
		// The alarm repeats once a day.
		assertEquals(AlarmManager.INTERVAL_DAY, shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().interval);
	}
}
