package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the video site and its thumbnail host: an HTTP proxy on this machine that answers
 * each request for http://HOST/PATH with the file ROOT/HOST/PATH (the query is left out), or 404.
 * Start: java stubs/StubSite.java 8089 stubs/site, then run the app with
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8089.
 */
public class StubSite {
	public static HttpServer start(int port, Path root) throws IOException {
		final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			final URI uri = exchange.getRequestURI();
			final Path file = root.resolve(uri.getHost() + uri.getPath());
			final byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
			exchange.sendResponseHeaders((body == null) ? 404 : 200, (body == null) ? -1 : body.length);
			if (body != null) {
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), Paths.get(args[1]));
	}
}
