/*
 * Builds a reporter from an application context and a key taken from the argument or, failing
 * that, from the manifest meta-data entry BUG_HD_SDK_GENERAL_KEY, and shares the resulting k with
 * the helpers it creates. Reports and version checks are packaged into objects handed to b.a. The
 * static access methods run a request's a() and send each exception type to a log line, to
 * e.a(report), or to the main-thread callback.
 */
package im.fir.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

/** Core of the BugHD SDK: sets up error reporting, pending sends and version checks. */
public final class c {

  private final Context context;
  final p e;
  final k settings;
  final a c;
  private final l d;

  c(Context context) {
    this(context, null);
  }



  c(Context context, String token) {
    this(context, token, true);
  }

  c(Context appContext, String token, boolean register) {
    if (appContext == null)
      throw new NullPointerException("You must set a non-null context");
    // Only the application context is kept, so the reporter never holds on to an activity or other
    // short-lived context.
    context = appContext.getApplicationContext();

    if (TextUtils.isEmpty(token)) {
      try {
        // Any failure here, including a missing meta-data bundle, is printed and leaves token
        // unchanged; the null check below then decides.
        ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        token = ai.metaData.getString("BUG_HD_SDK_GENERAL_KEY");
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    if (token == null)
      throw new NullPointerException("You must provide a BugHD General key");

    // settings is built first because c and e are constructed from it.
    settings = new k(token);
    c = new a(context, settings);
    d = new l(context);
    e = new p(settings, context);

    if (register) {
      r.a(this);
    }
    e.a();

    aa collector = new aa(context, settings);
    collector.a(d);
    collector.a(c);
    final ab builder = new ab(settings);
    builder.a(collector);
    b.a(new e(this, builder));

    y extraCollector = new y(settings);
    extraCollector.a(d);
    extraCollector.a(c);
    final z reportBatcher = new z(settings);
    reportBatcher.a(extraCollector);
    b.a(new g(this, reportBatcher));

    aq reportPolicy = new aq(context);
    reportPolicy.a(settings.f);
    reportPolicy.a(settings.e);
    if (reportPolicy.e()) {
      final ar scheduler = new ar(context, settings);
      scheduler.a(reportPolicy);
      b.a(new h(this, scheduler));
    }

  }

  public final void a(Throwable t, al callback) {
    n report = new n(settings, t);
    report.a(callback);
    a(report);
  }

  /**
   * Attaches d, c and a fresh m to the report, wraps the report in an o built from settings, and
   * passes d(this, enqueuer, report) to b.a.
   */
  private void a(n report) {
    report.a(d);
    report.a(c);
    report.a(new m(context));

    final o enqueuer = new o(settings);
    enqueuer.a(report);
    b.a(new d(this, enqueuer, report));
  }

  public final void a(String id, int versionCode,
                      VersionCheckCallback callback) {
    // callback must be non-null, because onStart() runs on the caller's thread before the check is
    // handed to b.a.
    callback.onStart();
    b.a(new f(this, id, versionCode, callback));
  }

  public final void a(Throwable t) {
    n report = new n(settings, t);
    report.a();
    a(report);
  }

  /**
   * Returns the result of request.a(), or null when it throws; w, v and other exceptions differ
   * only in what is logged.
   */
  static String b(ak request) {

    String res;
    try {
      res = request.a();
    } catch (w re) {
      Log.w("FIR", "Could not send install info to BugHD, saving to disk to send later");
      res = null;
    } catch (v be) {
      Log.w("FIR", "Bad response when sending data to BugHD");
      res = null;
    } catch (Exception e) {
      ah.a("Problem sending error to BugHD", e);
      res = null;
    }

    return res;
  }

  public final t a() {
    return settings.g;
  }

  public final void a(t listener) {
    settings.g = listener;
  }

  /**
   * Does nothing for a null callback; otherwise posts i, carrying the exception, to the main
   * looper so that it runs on the main thread.
   */
  private void a(Exception e, VersionCheckCallback callback) {
    if (callback != null) {
      new Handler(Looper.getMainLooper()).post(new i(this, callback, e));
    }
  }

  /** Sends a report; when the send has to be retried the report is kept for later. */
  static void access$4900(c reporter, ak request, n report) {
    try {
      request.a();
    } catch (w re) {
      // Only w leads to e.a(report) keeping the report; after v or any other exception the report
      // is logged and dropped.
      Log.w("FIR", "Could not send error(s) to BugHD, saving to disk to send later");
      reporter.e.a(report);
    } catch (v be) {
      Log.w("FIR", "Bad response when sending data to BugHD");
    } catch (Exception e) {
      ah.a("Problem sending error to BugHD", e);
    }
  }

  /** Runs the version check and hands its result or failure to the callback on the main thread. */
  static void access$5600(c reporter, String id, int versionCode, VersionCheckCallback callback) {
    try {
      // The callback hears nothing when result is null and nothing was thrown; every branch
      // tolerates a null callback.
      String result = u.a(new as(reporter.settings, reporter.c.a(), id, versionCode).b());
      if (result != null && callback != null) {
        new Handler(Looper.getMainLooper()).post(new j(reporter, callback, result));
      }
    } catch (w re) {
      reporter.a(re, callback);
    } catch (v be) {
      reporter.a(be, callback);
    } catch (Exception e) {
      reporter.a(e, callback);
    }
  }
}
