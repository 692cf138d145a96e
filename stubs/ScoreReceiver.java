/*
 * Stands in for the game's score server, which is not rebuilt here: a plain receiver for what
 * GameUtil.uploadScore sends. Start it with `java stubs/ScoreReceiver.java PORT` (0 takes a free
 * port). It listens on 127.0.0.1, answers GET /ScoreReceiver.aspx with 200 and prints each score it
 * receives on one line, its fields decoded. The game reaches it through the JVM's HTTP proxy
 * setting (see the README).
 */
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class ScoreReceiver {

	public static void main(String[] args) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/ScoreReceiver.aspx", exchange -> {
			String query = exchange.getRequestURI().getRawQuery();
			int status = 405;
			if ("GET".equals(exchange.getRequestMethod())) {
				status = 200;
				StringBuilder line = new StringBuilder("score:");
				for (String field : (query == null ? "" : query).split("&")) {
					line.append(' ').append(URLDecoder.decode(field, StandardCharsets.UTF_8)).append(';');
				}
				System.out.println(line);
			}
			byte[] body = (status == 200 ? "OK" : "GET only").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.out.println("listening on 127.0.0.1:" + server.getAddress().getPort());
	}
}
