package jp.dorravel.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

/**
 * Stand-in for the game's server (not rebuilt): answers POST /native/coin/purchase, the receipt
 * check PaymentClient sends, on the loopback address. 200 when the X-Package-Name, X-Version-Code
 * and X-Zaku-Authorization headers and the purchase_data field are all there, 401 without the
 * authorization, 400 when another one is missing.
 * Run alone: java -cp target/classes jp.dorravel.stub.server.GameServerStub [port]
 */
public class GameServerStub {

	public static final int DEFAULT_PORT = 18080;

	private final HttpServer server;

	public GameServerStub(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/native/coin/purchase", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				int status;
				String message;
				if (!"/native/coin/purchase".equals(exchange.getRequestURI().getPath())) {
					status = 404;
					message = "not found";
				} else if (!"POST".equals(exchange.getRequestMethod())) {
					status = 405;
					message = "method not allowed";
				} else if (isEmpty(exchange.getRequestHeaders().getFirst("X-Zaku-Authorization"))) {
					status = 401;
					message = "authorization missing";
				} else if (isEmpty(exchange.getRequestHeaders().getFirst("X-Package-Name"))
						|| isEmpty(exchange.getRequestHeaders().getFirst("X-Version-Code"))
						|| isEmpty(formField(readBody(exchange.getRequestBody()), "purchase_data"))) {
					status = 400;
					message = "package name, version code or purchase_data missing";
				} else {
					status = 200;
					message = "purchase accepted";
				}
				byte[] body = String.format("{\"status\":%d,\"message\":\"%s\"}", status, message).getBytes("UTF-8");
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				exchange.sendResponseHeaders(status, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
	}

	private static boolean isEmpty(String value) {
		return value == null || value.isEmpty();
	}

	private static String readBody(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		for (int n; (n = in.read(chunk)) > 0; ) {
			buffer.write(chunk, 0, n);
		}
		return buffer.toString("UTF-8");
	}

	/**
	 * The value of one field of an application/x-www-form-urlencoded body, or null.
	 */
	private static String formField(String body, String name) throws IOException {
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && name.equals(URLDecoder.decode(pair.substring(0, eq), "UTF-8"))) {
				return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			}
		}
		return null;
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		new GameServerStub(port).start();
		System.out.println("GameServerStub listening on http://127.0.0.1:" + port + "/native/coin/purchase");
	}
}
