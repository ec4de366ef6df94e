/*
 * Stand-in for the ad servers (SdkConfig.baseUrl, host portal.service-one.example on port 80, and
 * SdkConfig.inappRequestUrl, host gateway.service-one.example on port 15000), an ad service that is
 * not rebuilt here. stubs/hosts maps both names to 127.0.0.1. It answers from the data files in its
 * folder, read on every request:
 *   GET  /appinfo.do?...           -> appinfo.txt, the app-status line
 *   GET  /privateinfo.do?...       -> privateinfo.xml, the privacy-policy answer
 *   POST /bin/InappRequest/        -> ads/{ResourceId}.xml (the format that request2.ResponseParser
 *                                     documents), or the body "null" when there is no such file
 *   GET  /img/{file}               -> img/{file}
 *   POST /event...                 -> 200 with <Response><Cookie>c{n}</Cookie></Response>, n counting
 *   POST /vod/report               -> 200 with "000"
 * Anything else is 404. Every request is kept in requests(), so a run can read what the SDK sent.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class AdServer {
	/** The data files in this folder, from the project root (the tests' working directory). */
	public static final File DATA = new File("stubs/adserver");

	/** One request as it arrived: "GET /appinfo.do?appid=...", and the body. */
	public static class Request {
		public final String line;
		public final String body;

		Request(String line, String body) {
			this.line = line;
			this.body = body;
		}

		/** The value of a key=value parameter in the query or the body, or null. */
		public String param(String key) {
			for (String pair : (line.replaceFirst("^[^?]*\\??", "") + "&" + body).split("&")) {
				if (pair.startsWith(key + "=")) return pair.substring(key.length() + 1);
			}
			return null;
		}

		@Override
		public String toString() {
			return line + (body.isEmpty() ? "" : " " + body);
		}
	}

	private final File data;
	private final List<Request> requests = new ArrayList<Request>();
	private final List<HttpServer> servers = new ArrayList<HttpServer>();
	private int cookies;

	public AdServer(File data) {
		this.data = data;
	}

	public void start() throws IOException {
		for (int port : new int[] {80, 15000}) {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			server.createContext("/", this::handle);
			server.start();
			servers.add(server);
		}
	}

	public void stop() {
		for (HttpServer server : servers) server.stop(0);
		servers.clear();
	}

	/** The requests received so far, oldest first. */
	public synchronized List<Request> requests() {
		return new ArrayList<Request>(requests);
	}

	/** The requests whose path starts with the given one. */
	public List<Request> requests(String path) {
		List<Request> found = new ArrayList<Request>();
		for (Request request : requests()) {
			if (request.line.startsWith(path, request.line.indexOf(' ') + 1)) found.add(request);
		}
		return found;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String path = exchange.getRequestURI().getPath();
		Request request = new Request(exchange.getRequestMethod() + " " + exchange.getRequestURI(), body);
		String type = "text/plain; charset=utf-8";
		byte[] answer = null;
		synchronized (this) {
			requests.add(request);
			if (path.equals("/appinfo.do")) {
				answer = read("appinfo.txt");
			} else if (path.equals("/privateinfo.do")) {
				answer = read("privateinfo.xml");
				type = "text/xml; charset=utf-8";
			} else if (path.startsWith("/bin/InappRequest")) {
				answer = read("ads/" + request.param("ResourceId") + ".xml");
				if (answer == null) answer = "null".getBytes(StandardCharsets.UTF_8);
				type = "text/xml; charset=utf-8";
			} else if (path.startsWith("/img/")) {
				answer = read(path.substring(1));
				type = path.endsWith(".jpg") ? "image/jpeg" : "image/png";
			} else if (path.startsWith("/event")) {
				answer = ("<Response><Cookie>c" + (++cookies) + "</Cookie></Response>").getBytes(StandardCharsets.UTF_8);
				type = "text/xml; charset=utf-8";
			} else if (path.equals("/vod/report")) {
				answer = "000".getBytes(StandardCharsets.UTF_8);
			}
		}
		int status = 200;
		if (answer == null) {
			status = 404;
			type = "text/plain";
			answer = "404 Not Found".getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}

	private byte[] read(String name) throws IOException {
		File file = new File(data, name);
		return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
	}
}
