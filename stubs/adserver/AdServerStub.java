// Stand-in for the ad network's server, which is not rebuilt here: an HTTP server on loopback
// that serves the files of a folder (the ad answer and its material) and records every request
// it receives (method, path, query and body) for the example and the tests to read.
package adserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdServerStub {
  public static class Request {
    public final String method;
    public final String path;
    public final String query;
    public final String body;

    Request(String method, String path, String query, String body) {
      this.method = method;
      this.path = path;
      this.query = query;
      this.body = body;
    }

    @Override
    public String toString() {
      return method + " " + path + (query == null ? "" : "?" + query) + (body.isEmpty() ? "" : " " + body);
    }
  }

  private final HttpServer server;
  private final List<Request> requests = new CopyOnWriteArrayList<>();

  /** Serves folder on the loopback port given; 0 takes a free one. */
  public AdServerStub(int port, File folder) throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", exchange -> {
      URI uri = exchange.getRequestURI();
      String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      requests.add(new Request(exchange.getRequestMethod(), uri.getPath(), uri.getRawQuery(), body));
      File file = new File(folder, uri.getPath());
      byte[] answer = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
      if (answer == null) {
        exchange.sendResponseHeaders(404, -1);
      } else {
        exchange.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
        exchange.getResponseBody().write(answer);
      }
      exchange.close();
    });
    server.start();
  }

  /** The address to give AdConfig.SERVER_URL. */
  public String url() {
    return "http://localhost:" + server.getAddress().getPort() + "/";
  }

  /** The requests received so far on path, in order. */
  public List<Request> requests(String path) {
    List<Request> found = new ArrayList<>();
    for (Request request : requests) {
      if (request.path.equals(path)) found.add(request);
    }
    return found;
  }

  public List<Request> requests() {
    return requests;
  }

  public void stop() {
    server.stop(0);
  }
}
