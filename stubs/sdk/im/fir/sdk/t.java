// Stand-in for the crash-report SDK, which no registry serves: the listener told of each report.
package im.fir.sdk;

public interface t {
  void a(String report);
}
