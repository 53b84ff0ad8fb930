package kh.android.everydaypaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import stubs.Server;

/** Runs under Robolectric, with the stand-in server started before the app. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
	@BeforeClass
	public static void startStubs() throws Exception {
		Server.start();
	}

	@After
	public void serverUp() {
		Server.down = false;
	}

	/** Runs the main looper in steps while other threads work, until done or the rounds are over. */
	public static boolean await(int rounds, BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		return done.getAsBoolean();
	}

	/** The text of the snackbar shown last, or null. */
	public static String snackbar(Activity activity) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		TextView text = content.getChildAt(content.getChildCount() - 1).findViewById(com.nispok.snackbar.R.id.sb__text);
		return text == null ? null : text.getText().toString();
	}

	/** Clicks the view that shows the text, or the nearest of its parents that takes clicks. */
	public static void click(View root, String text) {
		ArrayList<View> found = new ArrayList<>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		View view = found.get(0);
		while (!view.hasOnClickListeners())
			view = (View) view.getParent();
		view.performClick();
	}
}
