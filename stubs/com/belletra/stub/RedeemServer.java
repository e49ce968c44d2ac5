// Stand-in for the game's redeem-code server: a small HTTP server on 127.0.0.1 (see the class comment).
package com.belletra.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's redeem-code server (the real one can't be had), on 127.0.0.1 only.
 * The codes file holds one issued code a line, "app code", with " used" appended once it paid out.
 * GET /?app=APP&code=CODE answers 1 (found: pays out now and is marked used), 2 (used) or 0 (not found).
 */
public class RedeemServer {
	private final HttpServer mServer;
	private final File mCodes;

	private RedeemServer(HttpServer server, File codes) {
		mServer = server;
		mCodes = codes;
	}

	public static RedeemServer start(int port, File codes) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		final RedeemServer rs = new RedeemServer(server, codes);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				Map<String, String> params = new HashMap<String, String>();
				String query = ex.getRequestURI().getRawQuery();
				for (String p : query == null ? new String[0] : query.split("&")) {
					int n = p.indexOf('=');
					if (n > 0)
						params.put(p.substring(0, n), URLDecoder.decode(p.substring(n + 1), "UTF-8"));
				}
				byte[] body = String.valueOf(rs.redeem(params.get("app"), params.get("code"))).getBytes("UTF-8");
				ex.sendResponseHeaders(200, body.length);
				OutputStream out = ex.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		return rs;
	}

	private synchronized int redeem(String app, String code) throws IOException {
		List<String> lines = Files.readAllLines(mCodes.toPath(), StandardCharsets.UTF_8);
		for (int i = 0; i < lines.size(); i++) {
			String[] f = lines.get(i).trim().split("\\s+");
			if (f.length >= 2 && f[0].equals(app) && f[1].equals(code)) {
				if (f.length > 2)
					return 2;
				lines.set(i, lines.get(i).trim() + " used");
				Files.write(mCodes.toPath(), lines, StandardCharsets.UTF_8);
				return 1;
			}
		}
		return 0;
	}

	public void stop() {
		mServer.stop(0);
	}

	/** args: port, codes file */
	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("redeem server on 127.0.0.1:" + args[0] + ", codes in " + args[1]);
	}
}
