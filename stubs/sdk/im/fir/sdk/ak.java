// Stand-in for the crash-report SDK, which no registry serves: the requests to its API.
package im.fir.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/** Posts a map as JSON to one path of the API, the app key in the query. */
abstract class ak {
  final k settings;
  private final String path;
  Map<String, Object> body = new HashMap<>();

  ak(k settings, String path) {
    this.settings = settings;
    this.path = path;
  }

  /** Sends and returns the answer; w when the server can't be reached, v on a bad answer. */
  String a() throws w, v {
    try {
      HttpURLConnection connection = (HttpURLConnection) new URL(settings.d + path + "?key=" + settings.a).openConnection();
      connection.setDoOutput(true);
      connection.setRequestProperty("Content-Type", "application/json");
      OutputStream out = connection.getOutputStream();
      out.write(new JSONObject(body).toString().getBytes("UTF-8"));
      out.close();
      if (connection.getResponseCode() != 200)
        throw new v("HTTP " + connection.getResponseCode());
      Scanner answer = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
      return answer.hasNext() ? answer.next() : "";
    } catch (IOException e) {
      throw new w(e);
    }
  }
}

/** Sends one report; the listener hears of it first. */
final class o extends ak {
  o(k settings) {
    super(settings, "crash");
  }

  void a(n report) {
    body = report;
    if (settings.g != null) settings.g.a(new JSONObject(report).toString());
  }
}

/** Sends the kept reports in one batch. */
final class z extends ak {
  z(k settings) {
    super(settings, "batch");
  }

  void a(y infos) {
    body = infos;
  }

  void a(List<JSONObject> reports) {
    body.put("reports", reports);
  }
}

/** Sends the install info. */
final class ab extends ak {
  ab(k settings) {
    super(settings, "install");
  }

  void a(aa infos) {
    body = infos;
  }
}

/** The scheduled ping, with the time the one before it went. */
final class ar extends ak {
  ar(Context context, k settings) {
    super(settings, "ping");
    body.put("package", context.getPackageName());
  }

  void a(aq policy) {
    body.put("last", policy.last);
  }
}

/** Asks for the newest build of the app. */
final class as extends ak {
  as(k settings, String app, String id, int versionCode) {
    super(settings, "version");
    body.put("app", app);
    body.put("id", id);
    body.put("version_code", versionCode);
  }

  String b() throws w, v {
    return a();
  }
}

final class u {
  /** The version check's answer for the callback: its JSON, or null when the server knows no build. */
  static String a(String answer) throws JSONException {
    return answer.trim().isEmpty() ? null : new JSONObject(answer).toString();
  }
}

/** Whether the scheduled ping is due: on, and the last one longer ago than the interval. */
final class aq {
  private final SharedPreferences prefs;
  private boolean on;
  private long interval;
  long last;

  aq(Context context) {
    prefs = context.getSharedPreferences("fir", Context.MODE_PRIVATE);
  }

  void a(long interval) {
    this.interval = interval;
  }

  void a(boolean on) {
    this.on = on;
  }

  /** When due, the ping counts as gone now. */
  boolean e() {
    long now = System.currentTimeMillis();
    last = prefs.getLong("ping", 0);
    if (!on || now - last < interval) return false;
    prefs.edit().putLong("ping", now).apply();
    return true;
  }
}
