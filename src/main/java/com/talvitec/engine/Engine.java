package com.talvitec.engine;

import app.melmezo.ui.EngineTask;

import com.talvitec.model.core2.AbstractLocation;
import com.talvitec.model.core2.Data2D;
import com.talvitec.model.core2.DataSet2D;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Query;
import com.talvitec.model.core2.Template;
import com.talvitec.model.lscsystem.LscProcess;
import com.talvitec.model.system.GanttChart;
import com.talvitec.model.system.Process;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.concrete.ConcreteState;
import com.talvitec.model.system.concrete.ConcreteSuccessor;
import com.talvitec.model.system.concrete.ConcreteTransition;
import com.talvitec.model.system.symbolic.SymbolicState;
import com.talvitec.model.system.symbolic.SymbolicTrace;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The client of the verification engine. Jobs submitted with submit run one after another on the
 * engine's own thread; the requests themselves may be made from any thread, one at a time. The
 * connection is opened by connect or by the first request, and opened again after cancel.
 *
 * The dialogue (see Parser for how lines, states and transitions are written): the client sends
 * a request line and the server answers with lines ending in "OK", or in "ERR message" when the
 * request failed. A state or transition sent as an argument is one field.
 * <pre>
 * HELLO                   VERSION text; OPTIONS xml
 * MODEL model             PROBLEM type line column line column xpath message (any number); when
 *                         there is no error, PROCESS template-number name, VARIABLE name and
 *                         CLOCK name for each process, variable and clock
 * INIT                    a state line, or EVAL
 * SUCC state              for each enabled transition a transition line and a state line, or EVAL
 * CINIT                   a concrete state line and its concrete transition lines, or EVAL
 * CSUCC delay cstate+transition
 *                         the concrete state after the delay and the edges, a concrete
 *                         transition line for each transition from it, and EVAL on an error;
 *                         without one, G label value-before value-after for each row of the
 *                         Gantt chart (the bar values during the delay and after the step)
 * QUERY options formula   TRACE text and a trace (if one is asked for and there is one), DATA
 *                         title xlabel ylabel series type colour x y x y ... for each series of
 *                         the data sets the query gives, then RESULT T|F|E message, with EVAL for E
 * </pre>
 * EVAL line column line column xpath context message tells of an evaluation error. The model is
 * one field holding lines, whose fields are escaped in turn: LABEL kind xpath text for the global
 * declarations (kind "declaration") and the system declarations ("system"); TEMPLATE name xpath,
 * and after it its LABELs (parameter, declaration), LOCATION name flags xpath (flags: "i"
 * initial, "u" urgent, "c" committed, "-" none) with its invariant LABEL, and EDGE source target
 * xpath (location numbers in the template, -1 for a branch point) with its LABELs (select, guard,
 * synchronisation, assignment).
 */
public class Engine {
	protected EngineStub stub = new EngineStub();
	private Parser in;
	private Writer out;
	private boolean announced;
	private volatile boolean cancelled;
	/** Counts the calls of disconnect, so that a task whose connection it closed stays silent. */
	private volatile int disconnects;
	private String version = "";
	private String optionsInfo = "<options/>";
	private TalvitecSystem system;
	/** The system whose document the server holds. */
	private TalvitecSystem uploaded;
	/** The Gantt rows (G lines) of the last concrete step, and the time it started at. */
	private final List<String[]> gantt = new ArrayList<String[]>();
	private BigDecimal ganttFrom;
	private final LinkedBlockingQueue<EngineTask> tasks = new LinkedBlockingQueue<EngineTask>();
	private Thread worker;

	public void setServerPath(String path) {
		stub.serverPath = path;
	}

	public void setServerHost(String host) {
		stub.serverHost = host;
	}

	public void setServerPort(int port) {
		stub.serverPort = port;
	}

	public void setConnectionMode(int mode) {
		stub.mode = mode;
	}

	/** Called after the connection is made. */
	public void connected() {
	}

	/** Called after the connection is closed by disconnect. */
	public void disconnected() {
	}

	public String getVersion() {
		return version;
	}

	/** The options the engine offers, as XML. */
	public String getOptionsInfo() {
		return optionsInfo;
	}

	/** Opens the connection unless it is open. */
	public synchronized void connect() throws IOException {
		if (in != null) {
			return;
		}
		stub.open();
		in = new Parser(stub.getInputStream());
		out = new BufferedWriter(new OutputStreamWriter(stub.getOutputStream(), StandardCharsets.UTF_8));
		uploaded = null;
		try {
			for (String[] l : request("HELLO")) {
				if (l[0].equals("VERSION")) {
					version = l[1];
				} else if (l[0].equals("OPTIONS")) {
					optionsInfo = l[1];
				}
			}
		} catch (EngineException e) {
			drop();
			throw e;
		}
		if (!announced) {
			announced = true;
			connected();
		}
	}

	/** Closes the connection. */
	public void disconnect() {
		disconnects++;
		drop();
		if (announced) {
			announced = false;
			disconnected();
		}
	}

	/** Stops the request that runs, by closing the connection; the next request opens a new one. */
	public void cancel() {
		cancelled = true;
		drop();
	}

	private void drop() {
		in = null;
		out = null;
		stub.close();
	}

	/** Runs the task on the engine's thread after the tasks submitted before it. */
	public void submit(EngineTask task) {
		synchronized (tasks) {
			if (worker == null) {
				worker = new Thread(this::work, "Engine");
				worker.setDaemon(true);
				worker.start();
			}
		}
		tasks.add(task);
	}

	private void work() {
		while (true) {
			EngineTask task;
			try {
				task = tasks.take();
			} catch (InterruptedException e) {
				return;
			}
			int before = disconnects;
			try {
				task.run(this);
			} catch (Throwable e) {
				// a task of the system given up when disconnect closed its connection
				if (disconnects == before)
					task.error(e);
			}
		}
	}

	/** Sends a request and returns the lines of the answer before "OK". */
	private List<String[]> request(String... fields) {
		List<String[]> lines = new ArrayList<String[]>();
		try {
			send(fields);
			for (String[] l = read(); !l[0].equals("OK"); l = read()) {
				lines.add(l);
			}
		} catch (IOException e) {
			throw lost(e);
		}
		return lines;
	}

	private void send(String... fields) throws IOException {
		if (in == null) {
			connect();
		}
		Writer w = out;
		if (w == null) {
			throw new IOException("The connection to the engine was closed.");
		}
		StringBuilder b = new StringBuilder();
		for (String f : fields) {
			b.append(b.length() > 0 ? " " : "").append(Parser.escape(f));
		}
		w.write(b.append('\n').toString());
		w.flush();
	}

	private String[] read() throws IOException {
		Parser parser = in;
		String[] l = parser == null ? null : parser.next();
		if (l == null) {
			throw new IOException("The engine closed the connection.");
		}
		if (l[0].equals("ERR")) {
			throw new EngineException(l[1]);
		}
		return l;
	}

	private EngineException lost(Exception e) {
		drop();
		return new EngineException(e.getMessage());
	}

	private static CannotEvaluateException eval(String[] l) {
		return new CannotEvaluateException(l[7], l[5], Integer.parseInt(l[1]), Integer.parseInt(l[2]),
				Integer.parseInt(l[3]), Integer.parseInt(l[4]), l[6]);
	}

	/** Throws the evaluation error among the lines, if any. */
	private static List<String[]> evaluated(List<String[]> lines) {
		for (String[] l : lines) {
			if (l[0].equals("EVAL")) {
				throw eval(l);
			}
		}
		return lines;
	}

	/**
	 * Sends the document and builds its system. The problems found are added to the list; the
	 * result is null when one of them is an error. The result is also the engine's current system.
	 */
	public synchronized TalvitecSystem getSystem(Document document, ArrayList problems) {
		ArrayList<Template> templates = new ArrayList<Template>();
		StringBuilder model = new StringBuilder();
		label(model, document, "declaration");
		for (Node t = document.getFirst(); t != null; t = t.getNext()) {
			if (t instanceof Template) {
				templates.add((Template) t);
				write(model, t);
			}
		}
		label(model, document, "system");
		ArrayList<String> variables = new ArrayList<String>(), clocks = new ArrayList<String>();
		ArrayList<String[]> processes = new ArrayList<String[]>();
		boolean error = false;
		uploaded = null;
		for (String[] l : request("MODEL", model.toString())) {
			if (l[0].equals("PROBLEM")) {
				problems.add(new Problem(l[1], l[6], Integer.parseInt(l[2]), Integer.parseInt(l[3]),
						Integer.parseInt(l[4]), Integer.parseInt(l[5]), l[7]));
				error |= !l[1].equals("warning");
			} else if (l[0].equals("PROCESS")) {
				processes.add(l);
			} else if (l[0].equals("VARIABLE")) {
				variables.add(l[1]);
			} else if (l[0].equals("CLOCK")) {
				clocks.add(l[1]);
			}
		}
		system = null;
		if (!error) {
			system = new TalvitecSystem(document, variables, clocks);
			for (String[] l : processes) {
				system.getProcesses().add(new Process(system.getNoOfProcesses(), l[2], templates.get(Integer.parseInt(l[1]))));
			}
			uploaded = system;
		}
		return system;
	}

	/** The system last built by getSystem(Document, ArrayList). */
	public TalvitecSystem getSystem() {
		return system;
	}

	/** Live sequence charts are not translated by the engine: there is never an LSC process. */
	public LscProcess getLscProcess(Document document, ArrayList problems) {
		return null;
	}

	private static void write(StringBuilder model, Node template) {
		ArrayList<AbstractLocation> locations = new ArrayList<AbstractLocation>();
		line(model, "TEMPLATE", String.valueOf(template.getPropertyValue("name")).trim(), template.getXPath());
		label(model, template, "parameter");
		label(model, template, "declaration");
		for (Node n = template.getFirst(); n != null; n = n.getNext()) {
			if (n instanceof Location) {
				locations.add((Location) n);
				String flags = (n.hasFlag("init") ? "i" : "") + (n.hasFlag("urgent") ? "u" : "")
						+ (n.hasFlag("committed") ? "c" : "");
				Object name = n.getPropertyValue("name");
				line(model, "LOCATION", name == null ? "" : name.toString().trim(), flags.isEmpty() ? "-" : flags,
						n.getXPath());
				label(model, n, "invariant");
			}
		}
		for (Node n = template.getFirst(); n != null; n = n.getNext()) {
			if (n instanceof Edge) {
				Edge e = (Edge) n;
				line(model, "EDGE", String.valueOf(locations.indexOf(e.getSource())),
						String.valueOf(locations.indexOf(e.getTarget())), e.getXPath());
				for (String kind : new String[] { "select", "guard", "synchronisation", "assignment" }) {
					label(model, e, kind);
				}
			}
		}
	}

	private static void label(StringBuilder model, Element e, String kind) {
		Object text = e.getPropertyValue(kind);
		if (text != null && !text.toString().trim().isEmpty()) {
			line(model, "LABEL", kind, e.getXPath() + "/" + kind, text.toString());
		}
	}

	private static void line(StringBuilder model, String... fields) {
		for (String f : fields) {
			model.append(Parser.escape(f)).append(' ');
		}
		model.setCharAt(model.length() - 1, '\n');
	}

	/** Makes sure the server holds the document of the system. */
	private void use(TalvitecSystem sys) {
		if (uploaded != sys || in == null) {
			TalvitecSystem current = system;
			if (getSystem(sys.getDocument(), new ArrayList()) == null) {
				throw new EngineException("The system has errors.");
			}
			system = current;
			uploaded = sys;
		}
	}

	public synchronized SymbolicState getInitialState(TalvitecSystem sys) {
		use(sys);
		try {
			return Parser.state(sys, evaluated(request("INIT")).get(0));
		} catch (ProtocolException e) {
			throw lost(e);
		}
	}

	/** The transitions enabled in the state, each with the state it leads to. */
	public synchronized ArrayList getTransitions(TalvitecSystem sys, SymbolicState state) {
		use(sys);
		ArrayList<SymbolicTransition> transitions = new ArrayList<SymbolicTransition>();
		try {
			StringWriter s = new StringWriter();
			BufferedWriter w = new BufferedWriter(s);
			state.writeXTRFormat(w);
			w.flush();
			List<String[]> lines = evaluated(request("SUCC", s.toString().trim()));
			for (int i = 0; i + 1 < lines.size(); i += 2) {
				transitions.add(new SymbolicTransition(state, Parser.edges(sys, lines.get(i), 1),
						Parser.state(sys, lines.get(i + 1))));
			}
		} catch (IOException | ProtocolException e) {
			throw lost(e);
		}
		return transitions;
	}

	public synchronized ConcreteState getConcreteInitialState(TalvitecSystem sys) {
		use(sys);
		try {
			return Parser.concreteState(sys, evaluated(request("CINIT")).get(0));
		} catch (ProtocolException e) {
			throw lost(e);
		}
	}

	/**
	 * The state reached from the given one by waiting delay and then taking the edges (none: only
	 * the delay), with the transitions from it. An evaluation error is kept in the result.
	 */
	public synchronized ConcreteSuccessor getConcreteSuccessor(TalvitecSystem sys, ConcreteState state,
			SystemEdgeSelect[] edges, BigDecimal timeOffset, BigDecimal delay) {
		use(sys);
		StringBuilder s = new StringBuilder("C");
		for (SystemLocation l : state.getLocations()) {
			s.append(' ').append(l.getIndex());
		}
		for (int v : state.getValues()) {
			s.append(' ').append(v);
		}
		for (BigDecimal c : state.getClocks()) {
			s.append(' ').append(c.toPlainString());
		}
		s.append(' ').append(Parser.limit(state.getInvariant(), '<')).append(" T");
		SymbolicTransition.appendEdges(s, edges);
		ConcreteState target = null;
		ArrayList<ConcreteTransition> transitions = new ArrayList<ConcreteTransition>();
		CannotEvaluateException error = null;
		gantt.clear();
		ganttFrom = timeOffset;
		try {
			for (String[] l : request("CSUCC", delay.toPlainString(), s.toString())) {
				if (l[0].equals("C")) {
					target = Parser.concreteState(sys, l);
				} else if (l[0].equals("CT")) {
					transitions.add(Parser.concreteTransition(sys, l));
				} else if (l[0].equals("EVAL")) {
					error = eval(l);
				} else if (l[0].equals("G")) {
					gantt.add(l);
				}
			}
		} catch (ProtocolException e) {
			throw lost(e);
		}
		return new ConcreteSuccessor(target, transitions.toArray(new ConcreteTransition[0]), error);
	}

	/**
	 * The Gantt chart of the system up to the time, the end of the last concrete step: the bars
	 * after the step's start give way to the step's bars (to the time, then open).
	 */
	public synchronized GanttChart getGanttChart(TalvitecSystem sys, BigDecimal time) {
		GanttChart chart = sys.getGanttChart();
		if (!gantt.isEmpty()) {
			chart.truncate(ganttFrom);
		}
		for (String[] l : gantt) {
			chart.add(l[1], Integer.parseInt(l[2]), ganttFrom, time);
			chart.add(l[1], Integer.parseInt(l[3]), time, null);
		}
		return chart;
	}

	/**
	 * Checks a query. options are "name value" lines, one per option the engine offers. A trace
	 * the engine finds goes to the feedback. A cancelled check gives the result 'N'.
	 */
	public synchronized QueryResult query(TalvitecSystem sys, String options, Query query, QueryFeedback feedback) {
		cancelled = false;
		char result = 'N';
		String message = "", traceText = "";
		SymbolicTrace trace = null;
		CannotEvaluateException error = null;
		LinkedHashMap<String, DataSet2D> sets = new LinkedHashMap<String, DataSet2D>();
		feedback.setProgressAvail(false);
		try {
			use(sys);
			send("QUERY", options, query.getFormula());
			for (String[] l = read(); !l[0].equals("OK"); l = read()) {
				if (l[0].equals("TRACE")) {
					traceText = l[1];
					trace = in.parseXTRTrace(sys);
				} else if (l[0].equals("DATA")) {
					if (!sets.containsKey(l[1])) {
						sets.put(l[1], new DataSet2D(l[1], l[2], l[3]));
					}
					Data2D series = new Data2D(l[4]);
					series.setType(l[5]);
					series.setColor(Color.decode(l[6]));
					for (int i = 7; i + 1 < l.length; i += 2) {
						series.addPoint(Double.parseDouble(l[i]), Double.parseDouble(l[i + 1]));
					}
					sets.get(l[1]).addData2D(series);
				} else if (l[0].equals("RESULT")) {
					result = l[1].charAt(0);
					message = l[2];
				} else if (l[0].equals("EVAL")) {
					error = eval(l);
				}
			}
		} catch (IOException | ProtocolException | EngineException e) {
			if (cancelled) {
				return new QueryResult();
			}
			throw e instanceof EngineException ? (EngineException) e : lost(e);
		}
		QueryResult r = new QueryResult(result, message, error);
		r.getData().sets.putAll(sets);
		if (trace != null) {
			feedback.setTrace(result, traceText, trace, r);
		}
		return r;
	}
}
