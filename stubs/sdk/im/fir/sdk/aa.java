// Stand-in for the crash-report SDK, which no registry serves: what is sent, each a map that
// goes out as JSON.
package im.fir.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import java.util.HashMap;

/** Install info: the device and the app. */
class aa extends HashMap<String, Object> {
  aa(Context context, k settings) {
    put("time", System.currentTimeMillis());
  }

  final void a(l device) {
    put("device", device);
  }

  final void a(a app) {
    put("app", app);
  }
}

/** The device and the app, sent with a batch of kept reports. */
final class y extends aa {
  y(k settings) {
    super(null, settings);
  }
}

/** One report: the throwable, with the infos added to it. */
final class n extends aa {
  n(k settings, Throwable t) {
    super(null, settings);
    put("class", t.getClass().getName());
    put("message", t.getMessage());
    put("stack", Log.getStackTraceString(t));
  }

  void a(m state) {
    put("state", state);
  }

  void a() {
    put("kind", "error");
  }

  void a(al callback) {
    put("kind", "custom");
    put("custom", callback == null ? null : callback.a());
  }
}

final class a extends HashMap<String, Object> {
  a(Context context, k settings) {
    put("package", context.getPackageName());
    try {
      PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      put("version_name", info.versionName);
      put("version_code", info.versionCode);
    } catch (Exception e) {
      ah.a("No package info", e);
    }
  }

  /** What the version check sends as the app. */
  String a() {
    return (String) get("package");
  }
}

final class l extends HashMap<String, Object> {
  l(Context context) {
    put("model", Build.MODEL);
    put("release", Build.VERSION.RELEASE);
    put("sdk", Build.VERSION.SDK_INT);
  }
}

/** The state at the time of a report. */
final class m extends HashMap<String, Object> {
  m(Context context) {
    put("time", System.currentTimeMillis());
    put("free_memory", Runtime.getRuntime().freeMemory());
  }
}
