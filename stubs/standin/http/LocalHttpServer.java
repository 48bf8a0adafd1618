/*
 * Stand-in support: the common part of the local HTTP stand-ins in this package (plain Java,
 * com.sun.net.httpserver). Each listens on 127.0.0.1 at the port given to its constructor
 * (0 = any free port; getPort() tells which after start()).
 */
package standin.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class LocalHttpServer {

	private final int port;
	private HttpServer server;

	protected LocalHttpServer(int port) {
		this.port = port;
	}

	public synchronized void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (RuntimeException e) {
				send(exchange, 500, e.toString());
			} finally {
				exchange.close();
			}
		});
		server.start();
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public synchronized int getPort() {
		return server != null ? server.getAddress().getPort() : port;
	}

	/** "http://127.0.0.1:<port>", the base address to give the app. */
	public String getBaseAddress() {
		return "http://127.0.0.1:" + getPort();
	}

	protected abstract void handle(HttpExchange exchange) throws IOException;

	protected static String readBody(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	/** The URL-encoded parameters of the query string and of a form body, the body's last. */
	protected static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		decode(exchange.getRequestURI().getRawQuery(), params);
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			decode(readBody(exchange), params);
		}
		return params;
	}

	private static void decode(String s, Map<String, String> params)
			throws UnsupportedEncodingException {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	protected static void send(HttpExchange exchange, int code, String body) throws IOException {
		sendAs(exchange, code, "text/plain; charset=UTF-8", body);
	}

	protected static void sendJson(HttpExchange exchange, String json) throws IOException {
		sendAs(exchange, 200, "application/json; charset=UTF-8", json);
	}

	private static void sendAs(HttpExchange exchange, int code, String type, String body)
			throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
