package br.com.pelretra.imn.core;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.stream.Stream;

/**
 * A REST client as the program's users have one: its own session cookie, JSON bodies.
 */
class Api {

	static final ObjectMapper JSON = new ObjectMapper();

	private final String base;
	private final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

	Api(int port) {
		this.base = "http://localhost:" + port;
	}

	int login(String username, String password) throws IOException, InterruptedException {
		String form = "username=" + URLEncoder.encode(username, StandardCharsets.UTF_8) + "&password="
				+ URLEncoder.encode(password, StandardCharsets.UTF_8);
		return send(HttpRequest.newBuilder(URI.create(base + "/login"))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(form))).statusCode();
	}

	HttpResponse<String> call(String method, String path, String json) throws IOException, InterruptedException {
		return send(HttpRequest.newBuilder(URI.create(base + path)).header("Content-Type", "application/json")
				.method(method, json == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(json)));
	}

	/**
	 * The JSON of a call that must answer 200.
	 */
	JsonNode ok(String method, String path, String json) throws IOException, InterruptedException {
		HttpResponse<String> response = call(method, path, json);
		if (response.statusCode() != 200) {
			throw new AssertionError(method + " " + path + " answered " + response.statusCode() + ": " + response.body());
		}
		return response.body().isEmpty() ? null : JSON.readTree(response.body());
	}

	JsonNode get(String path) throws IOException, InterruptedException {
		return ok("GET", path, null);
	}

	/**
	 * A multipart/form-data request with one part named field per file (name and content).
	 */
	HttpResponse<String> upload(String method, String path, String field, String... namesAndContents)
			throws IOException, InterruptedException {
		String boundary = "imn-test-boundary";
		StringBuilder body = new StringBuilder();
		for (int i = 0; i + 1 < namesAndContents.length; i += 2) {
			body.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(field)
					.append("\"; filename=\"").append(namesAndContents[i]).append("\"\r\nContent-Type: application/octet-stream\r\n\r\n")
					.append(namesAndContents[i + 1]).append("\r\n");
		}
		body.append("--").append(boundary).append("--\r\n");
		return send(HttpRequest.newBuilder(URI.create(base + path)).header("Content-Type", "multipart/form-data; boundary=" + boundary)
				.method(method, HttpRequest.BodyPublishers.ofString(body.toString())));
	}

	/**
	 * Runs a command on the OLT's web console and ends the console session, which otherwise keeps
	 * one of the OLT's pooled connections.
	 */
	String console(int oltId, String command) throws IOException, InterruptedException {
		String output = call("POST", "/api/olts/console/" + oltId + "/sendcmd", command).body();
		call("POST", "/api/olts/console/" + oltId + "/disconnect", null);
		return output;
	}

	/**
	 * The first line of a GET's answer that contains the text, read as the answer arrives.
	 */
	String firstLine(String path, String text) throws IOException, InterruptedException {
		try (Stream<String> lines = client.send(HttpRequest.newBuilder(URI.create(base + path)).build(),
				HttpResponse.BodyHandlers.ofLines()).body()) {
			return lines.filter(line -> line.contains(text)).findFirst().orElse("");
		}
	}

	private HttpResponse<String> send(HttpRequest.Builder request) throws IOException, InterruptedException {
		return client.send(request.build(), HttpResponse.BodyHandlers.ofString());
	}
}
