package kh.android.everydaypaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import kh.android.everydaypaper.ui.MainActivity;
import stubs.MediaProvider;
import stubs.Server;

/**
 * The start, run by the README's start command (not by the tests): the app under Robolectric
 * against the stand-ins. Waits for the first picture, prints what the screen shows and writes a
 * picture of the screen, drawn by Robolectric's native graphics, to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	@BeforeClass
	public static void startStubs() throws Exception {
		Server.start();
	}

	@Test
	public void start() throws Exception {
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
		final ImageView image = (ImageView) activity.findViewById(R.id.image_main);
		final TextView text = (TextView) activity.findViewById(R.id.text_main);
		TestSupport.await(100, () -> text.getVisibility() == View.GONE || text.getText().toString().contains(":"));
		View screen = activity.getWindow().getDecorView();
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		screen.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: " + (image.getDrawable() == null ? "none, " + text.getText()
				: "loaded, " + image.getDrawable().getIntrinsicWidth() + "x" + image.getDrawable().getIntrinsicHeight()));
		System.out.println("Save and set-wallpaper buttons: "
				+ (activity.findViewById(R.id.fab_main_save).getVisibility() == View.GONE ? "left out of" : "in") + " the menu");
		System.out.println("Install info sent to the crash-report stand-in: " + Server.received("install").size());
		System.out.println("Screen: target/screen.png, " + width + "x" + height);
	}
}
