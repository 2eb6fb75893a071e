/*
 * Runs a local HTTP server for the tests on a port the system picks. Every request path is
 * recorded in order in asked. /feed.xml returns the text last given to serve, and any other path
 * is read from the stubs/feed folder. serve rewrites the fixed local address inside the feed to
 * this server's port, so the photo links in the feed are also fetched from here.
 */
package com.obnolix.comarcadelasidra;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves a feed and the sample photos of stubs/feed on this machine, on a free port, and records
 * the paths asked for. "localhost:8000" in a feed is pointed at that port.
 */
class FeedServer {

	final HttpServer server;
	final List<String> asked = new ArrayList<String>();
	private String feed;

	FeedServer() throws IOException {
		// Port 0 lets the system choose a free port, so test runs do not collide.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			asked.add(path);
			// For example, /images/foto1.jpg is read from stubs/feed/images/foto1.jpg.
			byte[] body = path.equals("/feed.xml") ? feed.getBytes(StandardCharsets.UTF_8)
					: Files.readAllBytes(Paths.get("stubs/feed" + path));
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	void serve(String xml) {
		// serve must be called before /feed.xml is requested, because feed starts out unset.
		feed = xml.replace("localhost:8000", "localhost:" + server.getAddress().getPort());
	}

	String feedUrl() {
		return "http://localhost:" + server.getAddress().getPort() + "/feed.xml";
	}

	static String sample() throws IOException {
		return Files.readString(Paths.get("stubs/feed/feed.xml"));
	}
}
