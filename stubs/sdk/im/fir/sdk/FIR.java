// Stand-in for the crash-report SDK, which no registry serves: its entry point and plumbing,
// written from what c.java calls. The rest of the stand-in is in the other files of this folder.
package im.fir.sdk;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class FIR {
  static c reporter;

  public static void init(Context context) {
    reporter = new c(context);
  }
}

/** The settings for one app key. */
final class k {
  final String a;
  /** The API's address. */
  final String d = "https://api.bughd.com/";
  /** Whether the daily ping is sent, and how often. */
  final boolean e = true;
  final long f = 24 * 60 * 60 * 1000L;
  t g;

  k(String key) {
    a = key;
  }
}

/** The SDK's one worker thread. */
final class b {
  private static final ExecutorService worker = Executors.newSingleThreadExecutor();

  static void a(Runnable task) {
    worker.execute(task);
  }
}

/** Reports uncaught crashes, then hands them on to the handler that was there before. */
final class r {
  static void a(final c reporter) {
    final Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
      reporter.a(e);
      if (before != null) before.uncaughtException(thread, e);
    });
  }
}

final class ah {
  static void a(String message, Exception e) {
    Log.e("FIR", message, e);
  }
}

/** The server can't be reached: what was sent is kept for later. */
final class w extends Exception {
  w(Exception cause) {
    super(cause);
  }
}

/** The server gave a bad answer. */
final class v extends Exception {
  v(String message) {
    super(message);
  }
}
