package kh.android.everydaypaper.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import kh.android.everydaypaper.R;
import kh.android.everydaypaper.TestSupport;
import stubs.Server;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
	private AboutActivity activity;

	@BeforeClass
	public static void startStubs() throws Exception {
		Server.start();
	}

	private boolean open(String published, int rounds) throws Exception {
		Server.published.clear();
		if (published != null)
			Server.published.put("kh.android.everydaypaper", published);
		activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
		return TestSupport.await(rounds, () -> TestSupport.snackbar(activity) != null);
	}

	@Test
	public void newerPublishedVersionIsShown() throws Exception {
		assertTrue(open("1.1", 50));
		assertEquals(activity.getString(R.string.text_update_available, "1.1"), TestSupport.snackbar(activity));
	}

	@Test
	public void sameVersionShowsNothing() throws Exception {
		assertFalse(open("1.0", 20));
	}

	@Test
	public void failedCheckIsShown() throws Exception {
		assertTrue(open(null, 50));
		assertEquals(activity.getString(R.string.check_update_fail), TestSupport.snackbar(activity));
	}

	@Test
	public void librariesAndCoolApkEntriesOpenTheirPages() throws Exception {
		open("1.0", 1);
		View page = activity.getWindow().getDecorView();
		TestSupport.click(page, activity.getString(R.string.text_about_libs));
		TestSupport.await(2, () -> false);
		String[] libs = activity.getResources().getStringArray(R.array.libs);
		String[] lib = libs[0].split(">");
		ArrayList<View> rows = new ArrayList<>();
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(rows, lib[0], View.FIND_VIEWS_WITH_TEXT);
		ListView list = (ListView) rows.get(0).getParent();
		assertEquals(libs.length, list.getCount());
		list.performItemClick(rows.get(0), 0, 0);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(lib[1], view.getDataString());
		TestSupport.click(page, activity.getString(R.string.action_coolapk));
		assertEquals("http://coolapk.com/u/100000", shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
