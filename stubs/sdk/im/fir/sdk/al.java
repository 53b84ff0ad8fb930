// Stand-in for the crash-report SDK, which no registry serves: a caller's callback that gives its
// own data for a report.
package im.fir.sdk;

public interface al {
  String a();
}
