/*
 * Stand-in for the portal.example and feed.example servers, which can't be had here. It keeps the
 * messages in memory and answers on the port given on its command line (the app reaches it through
 * Java's proxy setting, its URLs unchanged):
 *   ?a=messageapi&titile=..&img=..&content=..  stores a message: {"code":1}, or {"code":0} when titile is empty
 *   ?a=showmessageapi                          {"user":[{"id":..,"titile":..,"img":..,"content":..}, ...]}, oldest first
 *   /m1/                                       {"id":..,"title":..} of the newest message
 * Run: java stubs/test/example/PortalServer.java 8080
 */
package example;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PortalServer {
	/** Each message as its titile, img and content; its id is its place in the list plus one. */
	public final List<String[]> messages = new ArrayList<>();
	private final HttpServer server;

	public PortalServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void answer(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		Map<String, String> query = new HashMap<>();
		if (uri.getRawQuery() != null) {
			for (String pair : uri.getRawQuery().split("&")) {
				String[] nameValue = pair.split("=", 2);
				query.put(nameValue[0], URLDecoder.decode(nameValue.length > 1 ? nameValue[1] : "", "UTF-8"));
			}
		}
		String body = null;
		if (uri.getPath().startsWith("/m1")) {
			if (!messages.isEmpty()) {
				body = "{\"id\":" + messages.size() + ",\"title\":" + quote(messages.get(messages.size() - 1)[0]) + "}";
			}
		} else if ("messageapi".equals(query.get("a"))) {
			String titile = query.getOrDefault("titile", "");
			if (!titile.isEmpty()) {
				messages.add(new String[] {titile, query.getOrDefault("img", ""), query.getOrDefault("content", "")});
			}
			body = "{\"code\":" + (titile.isEmpty() ? 0 : 1) + "}";
		} else if ("showmessageapi".equals(query.get("a"))) {
			StringBuilder users = new StringBuilder();
			for (int i = 0; i < messages.size(); i++) {
				String[] message = messages.get(i);
				users.append(i == 0 ? "" : ",").append("{\"id\":").append(i + 1).append(",\"titile\":").append(quote(message[0]))
						.append(",\"img\":").append(quote(message[1])).append(",\"content\":").append(quote(message[2])).append("}");
			}
			body = "{\"user\":[" + users + "]}";
		}
		byte[] bytes = (body == null ? "{}" : body).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	static String quote(String text) {
		StringBuilder quoted = new StringBuilder("\"");
		for (char c : text.toCharArray()) {
			if (c == '"' || c == '\\') {
				quoted.append('\\').append(c);
			} else if (c < ' ') {
				quoted.append(String.format("\\u%04x", (int) c));
			} else {
				quoted.append(c);
			}
		}
		return quoted.append('"').toString();
	}

	public static void main(String[] args) throws IOException {
		System.out.println("portal.example and feed.example stand-in on port " + new PortalServer(Integer.parseInt(args[0])).port());
	}
}
