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

  private final Context a;
  final p e;
  final k b_2;
  final a c;
  private final l d;

  c(Context context) {
    this(context, (String) null);
  }



  c(Context context, String token) {
    this(context, token, true);
  }

  c(Context appContext, String token, boolean register) {
    if (appContext == null)
      throw new NullPointerException("You must set a non-null context");
    // Keeps the application context rather than the caller's, so this object never holds on to an
    // activity.
    this.a = appContext.getApplicationContext();

    // A null or empty token falls back to the manifest meta-data key BUG_HD_SDK_GENERAL_KEY; any
    // lookup failure is only printed.
    if (TextUtils.isEmpty(token)) {
      try {
        ApplicationInfo ai = this.a.getPackageManager().getApplicationInfo(this.a.getPackageName(), PackageManager.GET_META_DATA);
        token = ai.metaData.getString("BUG_HD_SDK_GENERAL_KEY");
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    // Reached with null when neither the argument nor the manifest gave a key.
    if (token == null)
      throw new NullPointerException("You must provide a BugHD General key");

    // b_2 is built first because c and e are constructed from it.
    b_2 = new k(token);
    c = new a(this.a, b_2);
    d = new l(this.a);
    e = new p(b_2, this.a);

    // With register false only r.a(this) is skipped; e.a() runs either way.
    if (register) {
      r.a(this);
    }
    e.a();

    aa collector = new aa(this.a, b_2);
    collector.a(d);
    collector.a(c);
    final ab builder = new ab(b_2);
    builder.a(collector);
    b.a(new e(this, builder));

    y extraCollector = new y(b_2);
    extraCollector.a(d);
    extraCollector.a(c);
    final z reportBatcher = new z(b_2);
    reportBatcher.a(extraCollector);
    b.a(new g(this, reportBatcher));

    aq reportPolicy = new aq(this.a);
    reportPolicy.a(b_2.f);
    reportPolicy.a(b_2.e);
    // The third task is posted only when reportPolicy.e() returns true.
    if (reportPolicy.e()) {
      final ar scheduler = new ar(this.a, b_2);
      scheduler.a(reportPolicy);
      b.a(new h(this, scheduler));
    }

  }

  public final void a(Throwable t, al callback) {
    n report = new n(b_2, t);
    report.a(callback);
    a(report);
  }

  private void a(n report) {
    report.a(d);
    report.a(c);
    report.a(new m(a));

    final o enqueuer = new o(b_2);
    enqueuer.a(report);
    b.a(new d(this, enqueuer, report));
  }

  /**
   * callback must not be null: onStart runs on the caller's thread before the check is queued.
   */
  public final void a(String id, int versionCode,
                      VersionCheckCallback callback) {
    callback.onStart();
    b.a(new f(this, id, versionCode, callback));
  }

  public final void a(Throwable t) {
    n report = new n(b_2, t);
    report.a();
    a(report);
  }

  /**
   * Every failure becomes null, so callers cannot tell the three failure kinds apart from the
   * result.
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
    return b_2.g;
  }

  public final void a(t listener) {
    b_2.g = listener;
  }

  /**
   * Does nothing for a null callback; otherwise the failure is posted to the main looper.
   */
  private void a(Exception e, VersionCheckCallback callback) {
    if (callback != null) {
      Handler handler = new Handler(Looper.getMainLooper());
      i r = new i(this, callback, e);
      handler.post(r);
    }
  }

  /** Sends a report; when the send has to be retried the report is kept for later. */
  static void access$4900(c reporter, ak request, n report) {
    try {
      request.a();
    } catch (w re) {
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
      String result = u.a(new as(reporter.b_2, reporter.c.a(), id, versionCode).b());
      // A null result or a null callback delivers nothing.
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
