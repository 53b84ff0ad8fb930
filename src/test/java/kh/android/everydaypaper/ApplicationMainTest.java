package kh.android.everydaypaper;

import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kh.android.everydaypaper.receiver.AutoWallpaperReceiver;
import stubs.Server;

@RunWith(RobolectricTestRunner.class)
public class ApplicationMainTest {
	@BeforeClass
	public static void startStubs() throws Exception {
		Server.start();
	}

	@Test
	public void startSetsUpAndRearmsTheSavedAlarm() throws Exception {
		ApplicationMain app = (ApplicationMain) RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("auto", true).commit();
		Server.received("install").clear();
		app.onCreate();
		assertTrue(AutoWallpaperReceiver.isAlarmOn(app));
		assertTrue(ImageLoader.getInstance().isInited());
		assertTrue(TestSupport.await(50, () -> !Server.received("install").isEmpty()));
	}
}
