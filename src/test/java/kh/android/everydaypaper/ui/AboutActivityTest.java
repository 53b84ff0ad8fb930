/*
 * Tests AboutActivity. The version Server publishes for the package decides the snackbar: newer
 * version, same version or failed check. The libraries dialog and the CoolApk entry open their
 * pages with ACTION_VIEW.
 */
package kh.android.everydaypaper.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import kh.android.everydaypaper.AppCase;
import kh.android.everydaypaper.R;
import stubs.Server;

public class AboutActivityTest extends AppCase {
	private AboutActivity activity;

	/** Opens the page with the version CoolApk publishes, if any; true once a snackbar shows. */
	private boolean open(String published, int rounds) throws Exception {
		// Cleared each time so an earlier test's version does not carry over; with nothing
		// published the check fails.
		Server.published.clear();
		if (published != null)
			Server.published.put("kh.android.everydaypaper", published);
		activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
		return await(rounds, () -> snackbar(activity) != null);
	}

	@Test
	public void newerPublishedVersionIsShown() throws Exception {
		assertTrue(open("1.1", 50));
		assertEquals(activity.getString(R.string.text_update_available, "1.1"), snackbar(activity));
	}

	@Test
	public void sameVersionShowsNothing() throws Exception {
		// Fewer rounds, since no snackbar is expected and the wait must time out.
		assertFalse(open("1.0", 20));
	}

	@Test
	public void failedCheckIsShown() throws Exception {
		assertTrue(open(null, 50));
		assertEquals(activity.getString(R.string.check_update_fail), snackbar(activity));
	}

	@Test
	public void librariesAndCoolApkEntriesOpenTheirPages() throws Exception {
		// One round is enough; the check's result does not matter here.
		open("1.0", 1);
		View page = activity.getWindow().getDecorView();
		click(page, activity.getString(R.string.text_about_libs));
		// Two looper rounds let the dialog show.
		await(2, () -> false);
		String[] libs = activity.getResources().getStringArray(R.array.libs);
		// Each libs entry is a name and a URL joined by '>'.
		String[] lib = libs[0].split(">");
		ArrayList<View> rows = new ArrayList<>();
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(rows, lib[0], View.FIND_VIEWS_WITH_TEXT);
		// The parent of the matched row is the dialog's list, with one row per libs entry.
		ListView list = (ListView) rows.get(0).getParent();
		assertEquals(libs.length, list.getCount());
		list.performItemClick(rows.get(0), 0, 0);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(lib[1], view.getDataString());
		click(page, activity.getString(R.string.action_coolapk));
		// The CoolApk entry opens a fixed profile link.
		assertEquals("http://coolapk.com/u/100000", shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
