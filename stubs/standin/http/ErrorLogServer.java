/*
 * A stand-in for the error-log upload service the app names
 * (http://errorlog.example:8888/errorLogUpload/errorUpLoad): a local HTTP server that keeps the
 * body of each report POSTed to /errorLogUpload/errorUpLoad (the app's form: remark, error, type)
 * and answers 200 "ok"; other paths get 404 and other methods 405. getReports() returns the kept
 * bodies in arrival order; main() also prints each one.
 * The app reaches it through the base address it is given in place of http://errorlog.example:8888.
 * Start: java -cp <classes> standin.http.ErrorLogServer <port>
 */
package standin.http;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ErrorLogServer extends LocalHttpServer {

	private final List<String> reports = new ArrayList<String>();
	private final boolean print;

	public ErrorLogServer(int port) {
		this(port, false);
	}

	private ErrorLogServer(int port, boolean print) {
		super(port);
		this.print = print;
	}

	public synchronized List<String> getReports() {
		return new ArrayList<String>(reports);
	}

	@Override
	protected void handle(HttpExchange exchange) throws IOException {
		if (!exchange.getRequestURI().getPath().equals("/errorLogUpload/errorUpLoad")) {
			send(exchange, 404, "not found");
			return;
		}
		if (!"POST".equals(exchange.getRequestMethod())) {
			send(exchange, 405, "POST only");
			return;
		}
		String body = readBody(exchange);
		synchronized (this) {
			reports.add(body);
		}
		if (print) {
			System.out.println("error report: " + body);
		}
		send(exchange, 200, "ok");
	}

	public static void main(String[] args) throws IOException {
		ErrorLogServer server = new ErrorLogServer(args.length > 0 ? Integer.parseInt(args[0]) : 0,
				true);
		server.start();
		System.out.println("error-log stand-in at " + server.getBaseAddress());
	}
}
