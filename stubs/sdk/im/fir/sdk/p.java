// Stand-in for the crash-report SDK, which no registry serves: the reports that could not be sent,
// kept on disk one JSON a line until a batch of them went through.
package im.fir.sdk;

import android.content.Context;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class p {
  private final File file;
  /** What was kept when the SDK started. */
  final List<JSONObject> kept = new ArrayList<>();

  p(k settings, Context context) {
    file = new File(context.getFilesDir(), "fir-" + settings.a);
  }

  void a() {
    try (BufferedReader in = new BufferedReader(new FileReader(file))) {
      for (String line; (line = in.readLine()) != null; ) kept.add(new JSONObject(line));
    } catch (Exception e) {
      // none kept
    }
  }

  void a(n report) {
    try (FileWriter out = new FileWriter(file, true)) {
      out.write(new JSONObject(report) + "\n");
    } catch (IOException e) {
      ah.a("Could not keep the report", e);
    }
  }

  void b() {
    kept.clear();
    file.delete();
  }
}
