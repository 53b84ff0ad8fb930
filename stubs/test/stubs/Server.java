// Stand-in for the servers the app talks to (there is no network here): the picture service,
// CoolApk's app pages and the crash-report API on one local HTTP server, started by the tests and the
// start. An https URL handler, set once per JVM, sends https://HOST/PATH to it as /HOST/PATH.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public final class Server {
  /** CoolApk: the published version name of each package. */
  public static final Map<String, String> published = new ConcurrentHashMap<>();
  /** Crash-report API: what each path got, the app key added. */
  private static final Map<String, List<JSONObject>> received = new ConcurrentHashMap<>();
  /** While true, no server can be reached. */
  public static volatile boolean down;
  private static int port;

  public static synchronized void start() throws IOException {
    if (port != 0) return;
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", Server::handle);
    server.start();
    port = server.getAddress().getPort();
    URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
      @Override
      protected URLConnection openConnection(URL url) throws IOException {
        if (down) throw new ConnectException("The stand-in is down");
        return new URL("http", "127.0.0.1", port, "/" + url.getHost() + url.getFile()).openConnection();
      }
    });
  }

  public static List<JSONObject> received(String path) {
    return received.computeIfAbsent(path, p -> new CopyOnWriteArrayList<>());
  }

  private static void handle(HttpExchange exchange) throws IOException {
    String[] hostAndPath = exchange.getRequestURI().getPath().substring(1).split("/", 2);
    String path = hostAndPath.length > 1 ? hostAndPath[1] : "";
    byte[] answer = null;
    int status = 200;
    try {
      switch (hostAndPath[0]) {
        case "source.unsplash.com":
          answer = picture(path.endsWith("/daily") ? LocalDate.now().toEpochDay() : System.nanoTime());
          break;
        case "www.coolapk.com":
          String version = published.get(path.replace("apk/", ""));
          if (version != null) answer = ("<html><body><h1>" + path + "</h1><p>Version: " + version + "</p></body></html>").getBytes("UTF-8");
          break;
        case "api.bughd.com":
          answer = api(path, exchange.getRequestURI().getQuery().replace("key=", ""),
              new JSONObject(new String(exchange.getRequestBody().readAllBytes(), "UTF-8")));
      }
    } catch (JSONException e) {
      status = 400;
    }
    if (answer == null && status == 200) status = 404;
    exchange.sendResponseHeaders(status, answer == null || answer.length == 0 ? -1 : answer.length);
    if (answer != null) exchange.getResponseBody().write(answer);
    exchange.close();
  }

  /** A new picture for each seed: a gradient between two random colours. */
  private static byte[] picture(long seed) throws IOException {
    Random random = new Random(seed);
    BufferedImage image = new BufferedImage(360, 240, BufferedImage.TYPE_INT_RGB);
    Graphics2D graphics = image.createGraphics();
    graphics.setPaint(new GradientPaint(0, 0, new Color(random.nextInt()), 0, 240, new Color(random.nextInt())));
    graphics.fillRect(0, 0, 360, 240);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(image, "png", out);
    return out.toByteArray();
  }

  /** Records the request; a version check is answered with the highest version recorded for the app. */
  private static byte[] api(String path, String key, JSONObject request) throws JSONException, IOException {
    received(path).add(request.put("key", key));
    JSONObject newest = null;
    for (JSONObject install : path.equals("version") ? received("install") : List.<JSONObject>of()) {
      JSONObject app = install.getJSONObject("app");
      if (install.get("key").equals(key) && app.get("package").equals(request.get("app"))
          && (newest == null || app.getInt("version_code") > newest.getInt("version_code"))) newest = app;
    }
    return newest == null ? new byte[0] : newest.toString().getBytes("UTF-8");
  }
}
