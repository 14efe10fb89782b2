/*
 * Stand-in for the two servers the app talks to, which cannot be reached here: the chat robot
 * behind AIRobot.TALK_URL and the translation service that google-api-translate-java asks. It
 * listens on 127.0.0.1, the JVM's http.proxyHost and http.proxyPort point the app's requests at
 * it, and each answer is made from its request.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class StandInServer {
	private static StandInServer running;

	/** Translation requests answered so far. */
	public final AtomicInteger translations = new AtomicInteger();

	private StandInServer() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/pandora/talk-xml", exchange -> {
			Map<String, String> form = readForm(exchange);
			String input = form.get("input");
			// Unlike the real robot, the reply only echoes the input and the botid; no
			// conversation logic runs.
			String reply = "You said " + input + " to " + form.get("botid");
			answer(exchange, "text/xml", "<result status=\"0\" botid=\"" + form.get("botid")
					+ "\"><input>" + xml(input) + "</input><that>" + xml(reply)
					+ "</that></result>");
		});
		server.createContext("/ajax/services/language/translate", exchange -> {
			Map<String, String> form = readForm(exchange);
			String to = form.get("langpair").split("\\|")[1];
			translations.incrementAndGet();
			// Every request gets status 200 and the text prefixed by its target language instead
			// of a real translation.
			answer(exchange, "application/json", "{\"responseData\":{\"translatedText\":\""
					+ json("[" + to + "] " + form.get("q"))
					+ "\"},\"responseDetails\":null,\"responseStatus\":200}");
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	/** Starts the server once for this JVM and points the JVM's HTTP proxy at it. */
	public static synchronized StandInServer start() throws IOException {
		if (running == null) {
			running = new StandInServer();
		}
		return running;
	}

	private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.trim().split("&")) {
			String[] kv = pair.split("=", 2);
			form.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		return form;
	}

	private static void answer(HttpExchange exchange, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String xml(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String json(String text) {
		return text.replace("\\", "\\\\").replace("\"", "\\\"");
	}
}
