// Stand-in for the crash-report SDK, which no registry serves: the tasks c runs on the worker, and
// those that answer a version check on the main thread.
package im.fir.sdk;

final class d implements Runnable {
  private final c reporter;
  private final o request;
  private final n report;

  d(c reporter, o request, n report) {
    this.reporter = reporter;
    this.request = request;
    this.report = report;
  }

  @Override
  public void run() {
    c.access$4900(reporter, request, report);
  }
}

/** Sends the install info; as h, the scheduled ping. */
class e implements Runnable {
  private final ak request;

  e(c reporter, ak request) {
    this.request = request;
  }

  @Override
  public void run() {
    c.b(request);
  }
}

/** Sends the kept reports, and empties the store once they went through. */
final class g implements Runnable {
  private final c reporter;
  private final z request;

  g(c reporter, z request) {
    this.reporter = reporter;
    this.request = request;
  }

  @Override
  public void run() {
    if (reporter.e.kept.isEmpty()) return;
    request.a(reporter.e.kept);
    if (c.b(request) != null) reporter.e.b();
  }
}

final class h extends e {
  h(c reporter, ar request) {
    super(reporter, request);
  }
}

final class f implements Runnable {
  private final c reporter;
  private final String id;
  private final int versionCode;
  private final VersionCheckCallback callback;

  f(c reporter, String id, int versionCode, VersionCheckCallback callback) {
    this.reporter = reporter;
    this.id = id;
    this.versionCode = versionCode;
    this.callback = callback;
  }

  @Override
  public void run() {
    c.access$5600(reporter, id, versionCode, callback);
  }
}

final class i implements Runnable {
  private final VersionCheckCallback callback;
  private final Exception failure;

  i(c reporter, VersionCheckCallback callback, Exception failure) {
    this.callback = callback;
    this.failure = failure;
  }

  @Override
  public void run() {
    callback.onFail(failure);
  }
}

final class j implements Runnable {
  private final VersionCheckCallback callback;
  private final String result;

  j(c reporter, VersionCheckCallback callback, String result) {
    this.callback = callback;
    this.result = result;
  }

  @Override
  public void run() {
    callback.onSuccess(result);
  }
}
