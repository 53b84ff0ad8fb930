/*
 * Builds MainActivity against the media provider and waits for the load. It then renders the decor
 * view at the display size into a PNG, and prints the load result and how many install requests
 * Server received.
 */
package kh.android.everydaypaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import kh.android.everydaypaper.ui.MainActivity;
import stubs.MediaProvider;
import stubs.Server;

/**
 * The start (the README's start command, not a test): the app under Robolectric against the
 * stand-ins. Waits for the first picture, prints what the screen shows and draws it to
 * target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends AppCase {
	@Test
	public void start() throws Exception {
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
		final ImageView image = (ImageView) activity.findViewById(R.id.image_main);
		final TextView text = (TextView) activity.findViewById(R.id.text_main);
		// A load ends when the text view is gone or its text holds a colon; the wait's result is
		// ignored, so a timeout still renders and prints.
		await(100, () -> text.getVisibility() == View.GONE || text.getText().toString().contains(":"));
		View screen = activity.getWindow().getDecorView();
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		// Measuring and laying out exactly at the display size gives the view tree real bounds for
		// the draw.
		screen.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// FileOutputStream throws if the target directory does not exist.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Without a drawable, the text view's message is printed in place of the size.
		System.out.println("Picture: " + (image.getDrawable() == null ? "none, " + text.getText()
				: "loaded, " + image.getDrawable().getIntrinsicWidth() + "x" + image.getDrawable().getIntrinsicHeight()));
		System.out.println("Screen: target/screen.png; install info sent: " + Server.received("install").size());
	}
}
