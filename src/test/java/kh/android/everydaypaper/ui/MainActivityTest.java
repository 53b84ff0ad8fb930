package kh.android.everydaypaper.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;

import kh.android.everydaypaper.ApplicationMain;
import kh.android.everydaypaper.R;
import kh.android.everydaypaper.TestSupport;
import kh.android.everydaypaper.receiver.AutoWallpaperReceiver;
import stubs.MediaProvider;
import stubs.Server;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MediaProvider media;
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@BeforeClass
	public static void startStubs() throws Exception {
		Server.start();
	}

	@Before
	public void open() throws Exception {
		media = Robolectric.setupContentProvider(MediaProvider.class, "media");
	}

	@After
	public void up() {
		Server.down = false;
	}

	private void load() throws Exception {
		controller = Robolectric.buildActivity(MainActivity.class).create().start().resume();
		activity = controller.get();
		final TextView text = (TextView) activity.findViewById(R.id.text_main);
		TestSupport.await(50, () -> text.getVisibility() == View.GONE || text.getText().toString().contains(":"));
	}

	private void click(int id) throws Exception {
		activity.findViewById(id).performClick();
		TestSupport.await(5, () -> false);
	}

	/** Where MainActivity saves: its PATH, fixed when the class loaded. */
	private static File[] saved() throws Exception {
		Field path = MainActivity.class.getDeclaredField("PATH");
		path.setAccessible(true);
		File[] files = new File((String) path.get(null)).listFiles();
		return files == null ? new File[0] : files;
	}

	private void answerPermission(int result) {
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		if (result == PackageManager.PERMISSION_GRANTED)
			shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{result});
	}

	@Test
	public void showsAPictureWithItsButtonsAndOpensAbout() throws Exception {
		load();
		assertNotNull(((android.widget.ImageView) activity.findViewById(R.id.image_main)).getDrawable());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.fab_main_save).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.fab_main_set_wallpaper).getVisibility());
		click(R.id.fab_main_other);
		assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void failedLoadShowsTheReasonAndNoButtons() throws Exception {
		Server.down = true;
		load();
		String failed = activity.getString(R.string.text_refresh_fail, FailReason.FailType.IO_ERROR);
		assertEquals(failed, ((TextView) activity.findViewById(R.id.text_main)).getText().toString());
		assertEquals(failed, TestSupport.snackbar(activity));
		assertEquals(View.GONE, activity.findViewById(R.id.fab_main_save).getVisibility());
	}

	@Test
	public void savesOnceGrantedThenSaysSaved() throws Exception {
		load();
		click(R.id.fab_main_save);
		int before = saved().length;
		answerPermission(PackageManager.PERMISSION_GRANTED);
		File[] saved = saved();
		assertEquals(before + 1, saved.length);
		File file = saved[saved.length - 1];
		assertTrue(file.getName().endsWith(".png") && file.length() > 0);
		assertEquals(activity.getString(R.string.text_save_ok, file.getPath()), TestSupport.snackbar(activity));
		click(R.id.fab_main_save);
		assertEquals(activity.getString(R.string.text_saved), TestSupport.snackbar(activity));
		assertEquals(before + 1, saved().length);
	}

	@Test
	public void refusedPermissionSavesNothing() throws Exception {
		load();
		click(R.id.fab_main_save);
		int before = saved().length;
		answerPermission(PackageManager.PERMISSION_DENIED);
		assertEquals(activity.getString(R.string.text_save_fail), TestSupport.snackbar(activity));
		assertEquals(before, saved().length);
	}

	@Test
	public void setAsWallpaperHandsTheMediaStoreUriOn() throws Exception {
		load();
		click(R.id.fab_main_set_wallpaper);
		Intent attach = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		assertEquals("media", attach.getData().getAuthority());
		assertTrue(media.file(attach.getData()).length() > 0);
	}

	@Test
	public void autoWallpaperDialogEnablesAndDisables() throws Exception {
		load();
		click(R.id.fab_main_auto);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
		TestSupport.await(1, () -> false);
		assertTrue(ApplicationMain.isAutoEnable() && AutoWallpaperReceiver.isAlarmOn(activity));
		click(R.id.fab_main_auto);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
		TestSupport.await(1, () -> false);
		assertFalse(ApplicationMain.isAutoEnable() || AutoWallpaperReceiver.isAlarmOn(activity));
	}

	@Test
	public void tappingThePictureHidesTheMenuUntilTappedOrReturnedTo() throws Exception {
		load();
		View menu = activity.findViewById(R.id.fab_menu_main);
		click(R.id.image_main);
		assertEquals(0f, menu.getAlpha(), 0);
		click(R.id.image_main);
		assertEquals(1f, menu.getAlpha(), 0);
		click(R.id.image_main);
		controller.pause().resume();
		TestSupport.await(5, () -> false);
		assertEquals(1f, menu.getAlpha(), 0);
	}
}
