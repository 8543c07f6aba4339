package app.melmezo.ui;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The source of the backing file. May be uploaded to a server.
 * 
 */
public final class SourceSelection {

	    /** Source of requirements. */
		public OslcSource requirementSource;
	    /** Source of models. */
		public OslcSource modelSource;
	    /** Source of query suites. */
		public OslcSource suiteSource;
	    /** Source of test suites. */
		public OslcSource testSuiteSource;
	    /** Source of test cases. */
		public OslcSource testCaseSource;
	    /** Source of test scripts. */
		public OslcSource testScriptSource;
	    /** Link for uploading documents to the server. */
		URL                 serverUrl;

    /**
     * Providers handed to the REST clients; a raw set, the element type is not fixed here.
     */
    public Set    providers = new HashSet();

	/**
	 * Uploads the given text as a file to the server.
     * @param filename  The filename presented to the server.
     * @param text      The content of the file uploaded.
	 *
	 * @return The URL where the data is available now after upload.
	 *
	 * @throws IOException When upload crashed.
	 */
    public final URL upload(String filename, String text)
			throws IOException
    {
        URL result = null;

		// Without a server URL nothing is sent and null is returned.
		if (serverUrl != null)
		{
			MultipartRequest request = new MultipartRequest(serverUrl);
            // Each part header line ends with CRLF, and an empty line separates the headers from
            // the body.
            request.writer.append("--" + request.boundary).append("\r\n");
            request.writer.append("Content-Disposition: form-data; name=\"file\"; filename=\"").append(filename).append("\"").append("\r\n");
            request.writer.append("Content-Type: ").append(URLConnection.guessContentTypeFromName(filename)).
	            append("\r\n");
            request.writer.append("Content-Transfer-Encoding: binary").append("\r\n");
            request.writer.append("\r\n");
            // The writer must be flushed before raw bytes go to output, or the buffered headers
            // could end up after the body.
            request.writer.flush();
            // Encodes the text with the platform default charset.
            request.output.write(text.getBytes());
            request.output.flush();
            request.writer.append("\r\n");
            request.writer.flush();

			String lastLine = "";
            // The last line of the reply is taken as the upload URL. An empty reply makes new URL
            // throw MalformedURLException, which is an IOException.
            for (String line : (List<String>) request.readLines())
				lastLine = line;

            result = new URL(lastLine);
        }

        return result;
	}
}
