/*
 * Stand-in for the ad library's HTTP services, for runs and tests on this machine only: it is not
 * the real ad service. It routes by path, whatever the host, so the app reaches it as its HTTP
 * proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT) and keeps its own URLs:
 *   POST /handler/3/1/get     form app_id, b_version, cntr: the ad config JSON from a file
 *   GET  /system/time/get     this machine's clock in epoch seconds
 *   GET  /system/geo/cntr/get the country code it was started with
 *   GET  /ip                  the caller's address as it sees it
 *   POST /usage               JSON app_id, user_id, time_on: the user id, a new one for user_id 0
 *   POST /errors, /statistics keeps and prints the JSON it got
 * Run alone: java stubs/AdServer.java [port] [config file] [country]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdServer {

	private static final Pattern USER_ID = Pattern.compile("\"user_id\"\\s*:\\s*(\\d+)");

	private final HttpServer server;
	private final String configFile;
	private final String country;
	private final Map<String, List<String>> received = new HashMap<String, List<String>>();
	private final AtomicInteger lastUserId = new AtomicInteger();

	public AdServer(int port, String configFile, String country) throws IOException {
		this.configFile = configFile;
		this.country = country;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The bodies received on a path, oldest first. */
	public synchronized List<String> received(String path) {
		return new ArrayList<String>(received.getOrDefault(path, new ArrayList<String>()));
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		synchronized (this) {
			received.computeIfAbsent(path, k -> new ArrayList<String>()).add(body);
		}
		System.out.println("ad server: " + exchange.getRequestMethod() + " " + path + " " + body);

		int status = 200;
		String answer = "";
		switch (exchange.getRequestMethod() + " " + path) {
		case "POST /handler/3/1/get":
			if (form(body).containsKey("app_id")) {
				answer = new String(Files.readAllBytes(Paths.get(configFile)), StandardCharsets.UTF_8);
			} else {
				status = 400;
			}
			break;
		case "GET /system/time/get":
			answer = String.valueOf(System.currentTimeMillis() / 1000);
			break;
		case "GET /system/geo/cntr/get":
			answer = country;
			break;
		case "GET /ip":
			answer = exchange.getRemoteAddress().getAddress().getHostAddress();
			break;
		case "POST /usage":
			Matcher m = USER_ID.matcher(body);
			if (m.find()) {
				int userId = Integer.parseInt(m.group(1));
				if (userId == 0) userId = lastUserId.incrementAndGet();
				answer = "{\"result\":\"success\",\"user_id\":" + userId + "}";
			} else {
				status = 400;
			}
			break;
		case "POST /errors":
		case "POST /statistics":
			break;
		default:
			status = 404;
		}

		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static Map<String, String> form(String body) {
		Map<String, String> fields = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return fields;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		String config = args.length > 1 ? args[1] : "stubs/ad-config.json";
		String country = args.length > 2 ? args[2] : "US";
		new AdServer(port, config, country);
		System.out.println("ad server on 127.0.0.1:" + port + ", config " + config + ", country " + country);
	}
}
