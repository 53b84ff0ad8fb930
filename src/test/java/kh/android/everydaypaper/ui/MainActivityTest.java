/*
 * Tests MainActivity against Server and a media provider. A loaded picture shows with its save and
 * wallpaper buttons, and a failed one shows the reason. Saving waits for storage permission and
 * writes one PNG per picture, and set-as-wallpaper starts ACTION_ATTACH_DATA with a media store
 * Uri. The auto dialog toggles the flag and the alarm, and tapping the picture hides the menu.
 */
package kh.android.everydaypaper.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;

import kh.android.everydaypaper.AppCase;
import kh.android.everydaypaper.ApplicationMain;
import kh.android.everydaypaper.R;
import kh.android.everydaypaper.receiver.AutoWallpaperReceiver;
import stubs.MediaProvider;
import stubs.Server;

public class MainActivityTest extends AppCase {
	/**
	 * Kept so the menu test can pause and resume the same activity.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	/** Opens the screen and waits until the first picture arrived or failed. */
	private void load() throws Exception {
		controller = Robolectric.buildActivity(MainActivity.class).create().start().resume();
		activity = controller.get();
		final TextView text = (TextView) activity.findViewById(R.id.text_main);
		// Waits until the text view is gone or its text holds a colon; load itself does not fail
		// on a timeout, the assertions after it do.
		await(50, () -> text.getVisibility() == View.GONE || text.getText().toString().contains(":"));
	}

	private void click(int id) throws Exception {
		activity.findViewById(id).performClick();
		// The condition never holds, so all five rounds run and the click's work can finish.
		await(5, () -> false);
	}

	private void answerDialog() throws Exception {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(1, () -> false);
	}

	/** What MainActivity saved: its PATH is fixed when the class loads. */
	private static File[] saved() throws Exception {
		// PATH is private and static, so it is read by reflection with a null instance.
		Field path = MainActivity.class.getDeclaredField("PATH");
		path.setAccessible(true);
		File[] files = new File((String) path.get(null)).listFiles();
		// listFiles gives null while the directory does not exist, as before any save.
		return files == null ? new File[0] : files;
	}

	private void answerPermission(int result) {
		String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
		assertEquals(permission, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		// Only a grant is also recorded on the app, so later checks by the activity see it.
		if (result == PackageManager.PERMISSION_GRANTED)
			shadowOf(activity.getApplication()).grantPermissions(permission);
		// The answer is delivered by hand with request code 0.
		activity.onRequestPermissionsResult(0, new String[]{permission}, new int[]{result});
	}

	@Test
	public void showsAPictureWithItsButtonsAndOpensAbout() throws Exception {
		load();
		assertTrue(((ImageView) activity.findViewById(R.id.image_main)).getDrawable() != null);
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
		assertEquals(failed, snackbar(activity));
		assertEquals(View.GONE, activity.findViewById(R.id.fab_main_save).getVisibility());
	}

	@Test
	public void savesOnlyOnceGrantedThenSaysSaved() throws Exception {
		load();
		click(R.id.fab_main_save);
		// Counted first, since PATH may already hold files from earlier runs.
		int before = saved().length;
		// A denial shows the save failure and writes nothing.
		answerPermission(PackageManager.PERMISSION_DENIED);
		assertEquals(activity.getString(R.string.text_save_fail), snackbar(activity));
		assertEquals(before, saved().length);
		click(R.id.fab_main_save);
		answerPermission(PackageManager.PERMISSION_GRANTED);
		File[] saved = saved();
		File file = saved[saved.length - 1];
		assertTrue(saved.length == before + 1 && file.getName().endsWith(".png") && file.length() > 0);
		assertEquals(activity.getString(R.string.text_save_ok, file.getPath()), snackbar(activity));
		// A third press for the same picture only says it is saved, and writes no second file.
		click(R.id.fab_main_save);
		assertEquals(activity.getString(R.string.text_saved), snackbar(activity));
		assertEquals(before + 1, saved().length);
	}

	@Test
	public void setAsWallpaperHandsTheMediaStoreUriOn() throws Exception {
		// A provider whose insert returns null makes the first press fail with the save-failure
		// message.
		ShadowContentResolver.registerProviderInternal("media", new MediaProvider() {
			@Override
			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}
		});
		load();
		click(R.id.fab_main_set_wallpaper);
		assertEquals(activity.getString(R.string.text_save_fail), snackbar(activity));
		MediaProvider media = Robolectric.setupContentProvider(MediaProvider.class, "media");
		click(R.id.fab_main_set_wallpaper);
		Intent attach = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		// The attached Uri resolves to a non-empty file in the provider.
		assertTrue(media.file(attach.getData()).length() > 0);
	}

	@Test
	public void autoWallpaperDialogEnablesAndDisables() throws Exception {
		load();
		click(R.id.fab_main_auto);
		answerDialog();
		// The first answer turns auto on with its alarm; the second turns both off.
		assertTrue(ApplicationMain.isAutoEnable() && AutoWallpaperReceiver.isAlarmOn(activity));
		click(R.id.fab_main_auto);
		answerDialog();
		assertFalse(ApplicationMain.isAutoEnable() || AutoWallpaperReceiver.isAlarmOn(activity));
	}

	@Test
	public void tappingThePictureHidesTheMenuUntilTappedOrReturnedTo() throws Exception {
		load();
		View menu = activity.findViewById(R.id.fab_menu_main);
		// One tap hides the menu, and the next shows it again.
		click(R.id.image_main);
		assertEquals(0f, menu.getAlpha(), 0);
		click(R.id.image_main);
		assertEquals(1f, menu.getAlpha(), 0);
		// Hidden once more, the menu comes back when the activity pauses and resumes.
		click(R.id.image_main);
		controller.pause().resume();
		await(5, () -> false);
		assertEquals(1f, menu.getAlpha(), 0);
	}
}
