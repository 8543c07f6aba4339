/*
 * STAND-IN for an OSLC server, so that the program's OSLC dialogs and the test-suite upload can be
 * tried on this machine; it is not part of the program and keeps everything in memory.
 *
 * Usage: java -cp <program class path> stubs.oslc.OslcServer PORT FOLDER
 * It listens on localhost:PORT and serves, as RDF/XML:
 *   GET  /oslc/registry                  a service provider catalog: one provider with a publisher
 *                                        and one query capability per resource type below
 *   GET  /oslc/services/KIND             all resources of a kind (the query base)
 *   GET  /oslc/services/KIND/N           one resource
 *   POST /oslc/services/KIND             creates a resource (201, the resource with its new URI)
 *   PUT  /oslc/services/KIND             updates the resource named by its rdf:about (200)
 *   POST /oslc/upload                    multipart/form-data: stores the file, answers its URL
 *   GET  /oslc/files/ , /oslc/files/NAME the stored file names, one file
 * KIND is requirementSuites, talvitecModels, talvitecSuites, testSuites, testCases or testScripts.
 * At start every *.xml, *.xta and *.ta file of FOLDER becomes a model and every *.q file a query
 * suite (linked to the model with the same base name); their contents are served under files/.
 */
package stubs.oslc;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.ModelFactory;
import org.eclipse.lyo.oslc4j.core.model.Link;
import org.eclipse.lyo.oslc4j.core.model.Publisher;
import org.eclipse.lyo.oslc4j.core.model.QueryCapability;
import org.eclipse.lyo.oslc4j.core.model.Service;
import org.eclipse.lyo.oslc4j.core.model.ServiceProvider;
import org.eclipse.lyo.oslc4j.core.model.ServiceProviderCatalog;
import org.eclipse.lyo.oslc4j.core.model.TypeFactory;
import org.eclipse.lyo.oslc4j.provider.jena.JenaModelHelper;
import org.talvitec.oslc.AuthoredVersionedResource;
import org.talvitec.oslc.am.TalvitecModel;
import org.talvitec.oslc.qm.TalvitecSuite;
import org.talvitec.oslc.qm.TalvitecTestCase;
import org.talvitec.oslc.qm.TalvitecTestScript;
import org.talvitec.oslc.qm.TalvitecTestSuite;
import org.talvitec.oslc.rm.RequirementSuite;

public final class OslcServer {
	private static final Map<String, Class<?>> KINDS = new LinkedHashMap<>();
	static {
		KINDS.put("requirementSuites", RequirementSuite.class);
		KINDS.put("talvitecModels", TalvitecModel.class);
		KINDS.put("talvitecSuites", TalvitecSuite.class);
		KINDS.put("testSuites", TalvitecTestSuite.class);
		KINDS.put("testCases", TalvitecTestCase.class);
		KINDS.put("testScripts", TalvitecTestScript.class);
	}

	private final String base;
	/** Resources per kind, by URI. */
	private final Map<String, Map<URI, AuthoredVersionedResource>> store = new LinkedHashMap<>();
	/** Stored files by name. */
	private final Map<String, byte[]> files = new TreeMap<>();

	private OslcServer(int port, File folder) throws IOException {
		base = "http://localhost:" + port + "/oslc";
		for (String kind : KINDS.keySet())
			store.put(kind, new LinkedHashMap<>());
		File[] list = folder.listFiles();
		Arrays.sort(list);
		Map<String, URI> models = new LinkedHashMap<>();
		for (File f : list)
			if (f.getName().matches(".*\\.(xml|xta|ta)"))
				models.put(stem(f.getName()), add("talvitecModels", new TalvitecModel(), f).getAbout());
		for (File f : list)
			if (f.getName().endsWith(".q")) {
				TalvitecSuite suite = (TalvitecSuite) add("talvitecSuites", new TalvitecSuite(), f);
				URI model = models.get(stem(f.getName()));
				if (model != null)
					suite.setSubjectComponent(new Link[] { new Link(model, stem(f.getName())) });
			}
	}

	/** Stores a file of the folder and the resource describing it. */
	private AuthoredVersionedResource add(String kind, AuthoredVersionedResource r, File f) throws IOException {
		String name = f.getName();
		files.put(name, Files.readAllBytes(f.toPath()));
		r.setTitle(name);
		r.setShortTitle(stem(name));
		r.setDescription("File " + name + " of " + f.getParentFile().getAbsolutePath());
		r.setCreated(new Date(f.lastModified()));
		r.setModified(new Date(f.lastModified()));
		r.setSource(new Link(URI.create(base + "/files/" + name), name));
		return store(kind, r);
	}

	private static String stem(String name) {
		return name.replaceFirst("\\.[^.]*$", "");
	}

	/** Gives a new resource its URI and dates, and keeps it. */
	private AuthoredVersionedResource store(String kind, AuthoredVersionedResource r) {
		Map<URI, AuthoredVersionedResource> m = store.get(kind);
		r.setAbout(URI.create(base + "/services/" + kind + "/" + (m.size() + 1)));
		if (r.getCreated() == null)
			r.setCreated(new Date());
		if (r.getModified() == null)
			r.setModified(r.getCreated());
		m.put(r.getAbout(), r);
		return r;
	}

	private ServiceProviderCatalog catalog() {
		Publisher publisher = new Publisher("OSLC stand-in", "localhost");
		Service service = new Service(URI.create("http://open-services.net/ns/qm#"));
		for (Map.Entry<String, Class<?>> e : KINDS.entrySet()) {
			QueryCapability q = new QueryCapability(e.getValue().getSimpleName(),
					URI.create(base + "/services/" + e.getKey()));
			q.addResourceType(URI.create(TypeFactory.getQualifiedName(e.getValue())));
			service.addQueryCapability(q);
		}
		ServiceProvider provider = new ServiceProvider();
		provider.setAbout(URI.create(base + "/provider"));
		provider.setTitle("Stand-in provider");
		provider.setPublisher(publisher);
		provider.addService(service);
		ServiceProviderCatalog catalog = new ServiceProviderCatalog();
		catalog.setAbout(URI.create(base + "/registry"));
		catalog.setTitle("Stand-in catalog");
		catalog.setPublisher(publisher);
		catalog.addServiceProvider(provider);
		return catalog;
	}

	private synchronized void handle(HttpExchange x) throws IOException {
		try {
			String method = x.getRequestMethod(), path = x.getRequestURI().getPath();
			String[] p = path.split("/");
			System.out.println(method + " " + x.getRequestURI());
			if (path.equals("/oslc/registry") && method.equals("GET")) {
				rdf(x, 200, catalog());
			} else if (path.equals("/oslc/upload") && method.equals("POST")) {
				upload(x);
			} else if (path.startsWith("/oslc/files/") && method.equals("GET")) {
				String name = URLDecoder.decode(path.substring(12), StandardCharsets.UTF_8);
				byte[] data = name.isEmpty() ? String.join("\n", files.keySet()).getBytes(StandardCharsets.UTF_8)
						: files.get(name);
				reply(x, data == null ? 404 : 200, "text/plain", data == null ? new byte[0] : data);
			} else if (p.length >= 4 && p[2].equals("services") && KINDS.containsKey(p[3])) {
				Map<URI, AuthoredVersionedResource> m = store.get(p[3]);
				if (method.equals("GET") && p.length == 4) {
					rdf(x, 200, m.values().toArray());
				} else if (method.equals("GET") && m.containsKey(URI.create(base + path.substring(5)))) {
					rdf(x, 200, m.get(URI.create(base + path.substring(5))));
				} else if (method.equals("POST") && p.length == 4) {
					rdf(x, 201, store(p[3], read(x, p[3])));
				} else if (method.equals("PUT") && p.length == 4) {
					AuthoredVersionedResource r = read(x, p[3]);
					if (r.getAbout() == null || m.replace(r.getAbout(), r) == null)
						reply(x, 404, "text/plain", new byte[0]);
					else
						rdf(x, 200, r);
				} else {
					reply(x, 404, "text/plain", new byte[0]);
				}
			} else {
				reply(x, 404, "text/plain", new byte[0]);
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private AuthoredVersionedResource read(HttpExchange x, String kind) throws Exception {
		Model model = ModelFactory.createDefaultModel();
		model.read(x.getRequestBody(), base, "RDF/XML");
		return (AuthoredVersionedResource) JenaModelHelper.unmarshalSingle(model, KINDS.get(kind));
	}

	/** Stores the first part of a multipart/form-data body under a new name; answers its URL. */
	private void upload(HttpExchange x) throws IOException {
		String type = x.getRequestHeaders().getFirst("Content-Type");
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
		String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		int start = body.indexOf(boundary), headersEnd = body.indexOf("\r\n\r\n", start);
		String headers = body.substring(start, headersEnd);
		String name = headers.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1");
		name = (files.size() + 1) + "-" + (name.equals(headers) ? "file" : name);
		String data = body.substring(headersEnd + 4, body.indexOf("\r\n" + boundary, headersEnd));
		files.put(name, data.getBytes(StandardCharsets.ISO_8859_1));
		reply(x, 200, "text/plain", ("Stored\n" + base + "/files/" + name + "\n").getBytes(StandardCharsets.UTF_8));
	}

	private static void rdf(HttpExchange x, int status, Object... resources) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		JenaModelHelper.createJenaModel(resources).write(out, "RDF/XML-ABBREV");
		reply(x, status, "application/rdf+xml", out.toByteArray());
	}

	private static void reply(HttpExchange x, int status, String type, byte[] data) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		try (OutputStream out = x.getResponseBody()) {
			out.write(data);
		}
	}

	public static void main(String[] args) throws IOException {
		if (args.length != 2) {
			System.err.println("usage: OslcServer PORT FOLDER");
			System.exit(2);
		}
		OslcServer server = new OslcServer(Integer.parseInt(args[0]), new File(args[1]));
		HttpServer http = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		http.createContext("/oslc", server::handle);
		http.start();
		System.out.println("OSLC stand-in: registry " + server.base + "/registry");
	}
}
