package kh.android.everydaypaper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kh.android.everydaypaper.receiver.AutoWallpaperReceiver;
import stubs.Server;

@RunWith(RobolectricTestRunner.class)
public class AutoWallpaperReceiverTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void startStubs() throws Exception {
		Server.start();
	}

	private boolean wallpaperSet() {
		return shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM) != null;
	}

	@Test
	public void alarmSetsTheDailyPictureAsWallpaper() throws Exception {
		new AutoWallpaperReceiver().onReceive(app, new Intent(app, AutoWallpaperReceiver.class));
		assertTrue(TestSupport.await(50, this::wallpaperSet));
	}

	@Test
	public void withoutNetworkNothingIsSet() throws Exception {
		shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		new AutoWallpaperReceiver().onReceive(app, new Intent(app, AutoWallpaperReceiver.class));
		assertFalse(TestSupport.await(10, this::wallpaperSet));
	}

	@Test
	public void bootRearmsTheAlarmFromTheSavedFlag() {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("auto", true).commit();
		new AutoWallpaperReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertTrue(AutoWallpaperReceiver.isAlarmOn(app));
	}
}
