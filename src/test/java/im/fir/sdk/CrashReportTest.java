/*
 * Checks FIR.reporter after FIR.init against Server. A report carries the throwable's class, with
 * app, device and state data and any caller data. Unsent reports are kept in a file and sent as
 * one batch on the next init. The uncaught handler reports a crash and then passes it on, and
 * version checks answer on the main thread.
 */
package im.fir.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kh.android.everydaypaper.AppCase;
import stubs.Server;

public class CrashReportTest extends AppCase {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Waits up to 50 rounds for a request on the path whose text holds the message, and returns
	 * the first match; Optional.get throws if none came.
	 */
	private static JSONObject received(String path, String message) throws Exception {
		await(50, () -> Server.received(path).toString().contains(message));
		return Server.received(path).stream().filter(r -> r.toString().contains(message)).findFirst().get();
	}

	@Test
	public void reportsReachTheServerWithTheirInfos() throws Exception {
		FIR.init(app);
		List<String> heard = new ArrayList<>();
		FIR.reporter.a(heard::add);
		FIR.reporter.a(new IllegalStateException("plain"));
		FIR.reporter.a(new IllegalArgumentException("custom"), () -> "caller's data");
		JSONObject plain = received("crash", "plain");
		assertEquals(IllegalStateException.class.getName(), plain.getString("class"));
		assertEquals(app.getPackageName(), plain.getJSONObject("app").getString("package"));
		assertTrue(plain.getJSONObject("device").has("model") && plain.getJSONObject("state").has("time"));
		assertEquals("caller's data", received("crash", "custom").getString("custom"));
		// One entry in heard for each report sent above.
		assertEquals(2, heard.size());
	}

	@Test
	public void unsentReportIsKeptAndSentInABatchAtTheNextStart() throws Exception {
		Server.down = true;
		FIR.init(app);
		FIR.reporter.a(new IllegalStateException("kept"));
		// The keep file is named fir- plus the app key.
		File kept = new File(app.getFilesDir(), "fir-daily-wallpaper");
		assertTrue(await(50, () -> kept.length() > 0));
		Server.down = false;
		// A second init with the server up reads the kept lines and sends them in one batch
		// request.
		FIR.init(app);
		assertEquals("kept", received("batch", "kept").getJSONArray("reports").getJSONObject(0).getString("message"));
		// The file is deleted once the batch went through.
		assertTrue(await(50, () -> !kept.exists()));
	}

	@Test
	public void uncaughtCrashIsReportedAndHandedOn() throws Exception {
		// The default handler is JVM-wide, so it is restored in finally.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		List<Throwable> handedOn = new ArrayList<>();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
		try {
			FIR.init(app);
			RuntimeException crash = new RuntimeException("uncaught");
			// Calls the handler that init installed, as a crashing thread would.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
			assertEquals(List.of(crash), handedOn);
			received("crash", "uncaught");
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void versionCheckAnswersOnTheMainThread() throws Exception {
		FIR.init(app);
		List<Object> heard = new ArrayList<>();
		VersionCheckCallback callback = new VersionCheckCallback() {
			@Override
			public void onStart() {
				heard.add("start");
			}

			@Override
			public void onSuccess(String version) {
				heard.add(Looper.myLooper() == Looper.getMainLooper() ? version : "off the main thread");
			}

			@Override
			public void onFail(Exception e) {
				heard.add(Looper.myLooper() == Looper.getMainLooper() ? e : "off the main thread");
			}
		};
		// onStart is heard at once, on the calling thread, before the answer arrives.
		FIR.reporter.a("app-id", 1, callback);
		assertEquals("start", heard.get(0));
		assertTrue(await(50, () -> heard.size() == 2));
		assertEquals("1.0", new JSONObject((String) heard.get(1)).getString("version_name"));
		Server.down = true;
		FIR.reporter.a("app-id", 1, callback);
		assertTrue(await(50, () -> heard.size() == 4));
		// A string here would mean the answer came off the main thread; w marks the unreachable
		// server.
		assertTrue(heard.get(3) instanceof w);
	}
}
