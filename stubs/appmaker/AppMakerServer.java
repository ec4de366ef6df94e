/*
 * Stand-in for the maker's server (BaseActivity.APPS_URL, host apps.appmaker.example), which cannot be
 * had here. A small HTTP server on 127.0.0.1:80 (stubs/hosts maps the host name there) that answers
 * from the data files beside it:
 *   POST /apps/{lang}/{store}               -> apps-{store}.json, {"rset":[...]} (lang is not used)
 *   GET  /img/app_icon/{file}                -> img/{file}
 *   POST /ad_type/{lang}/{store}/{package}   -> {"prior": N}, N from ad_type.properties by package
 * Anything else is 404. The tests that need it start and stop it.
 */
package appmaker;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

public class AppMakerServer {
	/** The data files in this folder, from the project root (the tests' working directory). */
	public static final File DATA = new File("stubs/appmaker");

	private final File data;
	private HttpServer server;

	public AppMakerServer(File data) {
		this.data = data;
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		exchange.getRequestBody().readAllBytes();
		String[] path = exchange.getRequestURI().getPath().split("/");
		boolean post = "POST".equals(exchange.getRequestMethod());
		String type = "application/json; charset=utf-8";
		byte[] body = null;
		if (post && path.length == 4 && path[1].equals("apps")) {
			body = read(new File(data, "apps-" + path[3] + ".json"));
		} else if (post && path.length == 5 && path[1].equals("ad_type")) {
			String prior = priors().getProperty(path[4]);
			if (prior != null) body = ("{\"prior\":" + Integer.parseInt(prior.trim()) + "}").getBytes(StandardCharsets.UTF_8);
		} else if ("GET".equals(exchange.getRequestMethod()) && path.length == 4 && path[1].equals("img") && path[2].equals("app_icon")) {
			body = read(new File(data, "img/" + path[3]));
			type = "image/png";
		}
		int status = 200;
		if (body == null) {
			status = 404;
			type = "text/plain";
			body = "404 Not Found".getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private Properties priors() throws IOException {
		Properties priors = new Properties();
		File file = new File(data, "ad_type.properties");
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				priors.load(in);
			}
		}
		return priors;
	}

	private static byte[] read(File file) throws IOException {
		return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
	}
}
