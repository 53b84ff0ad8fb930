// Stand-in for the crash-report SDK, which no registry serves: hears a version check's answer.
package im.fir.sdk;

public interface VersionCheckCallback {
  void onStart();

  /** The newest build the server knows of, as JSON. */
  void onSuccess(String version);

  void onFail(Exception e);
}
