package app.melmezo.ui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

/**
 * A multipart/form-data POST. The caller writes the parts through writer (headers) and output
 * (bodies); readLines ends the request and returns the reply.
 */
final class MultipartRequest {
	final String boundary = "----" + Long.toHexString(System.nanoTime());
	private final HttpURLConnection connection;
	final OutputStream output;
	final PrintWriter writer;

	MultipartRequest(URL url) throws IOException {
		connection = (HttpURLConnection) url.openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		output = connection.getOutputStream();
		writer = new PrintWriter(new OutputStreamWriter(output, StandardCharsets.UTF_8));
	}

	/**
	 * Writes the closing boundary and reads the reply; a status other than 2xx throws.
	 */
	List<String> readLines() throws IOException {
		writer.append("--" + boundary + "--").append("\r\n");
		writer.close();
		try (BufferedReader reader = new BufferedReader(
				new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
			return reader.lines().collect(Collectors.toList());
		}
	}
}
