/*
 * STAND-IN: a small stand-in for the verification engine server, which cannot be had. The
 * program starts it as it would start the real server (bin-Linux/server, no arguments) and talks
 * to it over standard input and output; "server --port N" serves the same dialogue over TCP on
 * the loopback address instead. Every answer is computed from the model the client sends. The
 * dialogue is described in com.talvitec.engine.Engine and Parser.
 */
package stub.engine;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** One connection: reads requests, answers them. */
public final class Server {
	private static final String VERSION = "Stand-in engine 1.0 (a small stand-in for the verification server)";
	private static final int[] LIMITS = { 0, 100000, 10000000 };
	private static final String OPTIONS = "<options>"
			+ "<option name=\"order\" title=\"Search Order\" value=\"0\"><choice value=\"0\" title=\"Breadth First\"/>"
			+ "<choice value=\"1\" title=\"Depth First\"/><choice value=\"2\" title=\"Random Depth First\"/></option>"
			+ "<option name=\"trace\" title=\"Diagnostic Trace\" value=\"0\"><choice value=\"0\" title=\"None\"/>"
			+ "<choice value=\"1\" title=\"Some\"/><choice value=\"2\" title=\"Shortest\"/>"
			+ "<choice value=\"3\" title=\"Fastest\"/></option>"
			+ "<option name=\"limit\" title=\"State Limit\" value=\"0\"><choice value=\"0\" title=\"None\"/>"
			+ "<choice value=\"1\" title=\"100 000 States\"/><choice value=\"2\" title=\"10 000 000 States\"/></option>"
			+ "</options>";

	private Model model;
	private Writer out;

	public static void main(String[] args) throws IOException {
		if (args.length == 2 && args[0].equals("--port")) {
			try (ServerSocket server = new ServerSocket(Integer.parseInt(args[1]), 50, InetAddress.getLoopbackAddress())) {
				while (true) {
					Socket s = server.accept();
					new Thread(() -> {
						try (Socket socket = s) {
							new Server().serve(socket.getInputStream(), socket.getOutputStream());
						} catch (IOException e) {
							// the client went away
						}
					}).start();
				}
			}
		}
		new Server().serve(System.in, System.out);
	}

	private void serve(InputStream in, OutputStream o) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		out = new BufferedWriter(new OutputStreamWriter(o, StandardCharsets.UTF_8));
		for (String line = reader.readLine(); line != null; line = reader.readLine()) {
			try {
				handle(fields(line));
				send("OK");
			} catch (RuntimeException e) {
				send("ERR", String.valueOf(e.getMessage()));
			}
			out.flush();
		}
	}

	/** The fields of a line, unescaped (see com.talvitec.engine.Parser). */
	static String[] fields(String line) {
		String[] fields = line.split(" ", -1);
		for (int i = 0; i < fields.length; i++) {
			StringBuilder b = new StringBuilder();
			String s = fields[i];
			for (int j = 0; j < s.length(); j++) {
				char c = s.charAt(j);
				if (c == '\\' && ++j < s.length()) {
					c = s.charAt(j);
					if (c == 'e') {
						continue;
					}
					c = c == 's' ? ' ' : c == 'n' ? '\n' : c;
				}
				b.append(c);
			}
			fields[i] = b.toString();
		}
		return fields;
	}

	private void send(Object... fields) {
		StringBuilder b = new StringBuilder();
		for (Object f : fields) {
			String s = String.valueOf(f);
			b.append(b.length() > 0 ? " " : "").append(s.isEmpty() ? "\\e"
					: s.replace("\\", "\\\\").replace(" ", "\\s").replace("\r", "").replace("\n", "\\n"));
		}
		try {
			out.write(b.append('\n').toString());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private void handle(String[] f) {
		if (f[0].equals("HELLO")) {
			send("VERSION", VERSION);
			send("OPTIONS", OPTIONS);
			return;
		}
		if (f[0].equals("MODEL")) {
			Model m = new Model(f[1]);
			for (String[] p : m.problems.values()) {
				send("PROBLEM", p[0], p[1], p[2], p[3], p[4], p[5], p[6]);
			}
			model = m.hasErrors() ? null : m;
			if (model != null) {
				for (Proc p : m.procs) {
					send("PROCESS", m.templateOf.get(p.index), p.name);
				}
				for (String v : m.varNames) {
					send("VARIABLE", v);
				}
				for (String c : m.clockNames) {
					send("CLOCK", c);
				}
			}
			return;
		}
		if (model == null) {
			throw new IllegalStateException("No model without errors has been sent.");
		}
		try {
			switch (f[0]) {
			case "INIT":
				state(model.start());
				return;
			case "SUCC": {
				Env env = decode(f[1].split(" "), false);
				for (Part[] m : model.moves(env)) {
					Env n = model.succ(m, env);
					if (n != null) {
						move(m);
						state(n);
					}
				}
				return;
			}
			case "CINIT":
				concrete(model.initialState());
				return;
			case "CSUCC":
				successor(new BigDecimal(f[1]), f[2].split(" "));
				return;
			case "QUERY":
				query(f[1], f[2]);
				return;
			default:
				throw new IllegalArgumentException("Unknown request: " + f[0]);
			}
		} catch (EvalError e) {
			eval(e, e.getMessage());
		}
	}

	private void eval(EvalError e, String message) {
		if (e == null) {
			send("EVAL", 0, 0, 0, 0, "", "", message);
		} else {
			send("EVAL", e.at.line, e.at.col, e.at.endLine, e.at.endCol, e.at.path, "", message);
		}
	}

	/** Reads "S locations values zone" or "C locations values clocks limit" from t. */
	private Env decode(String[] t, boolean concrete) {
		int p = model.procs.size(), v = model.varNames.size(), c = model.clockNames.size(), i = 1;
		Env env = new Env(new int[p], new int[v], concrete ? new BigDecimal[c] : null);
		for (int k = 0; k < p; k++) {
			env.locs[k] = Integer.parseInt(t[i++]);
		}
		for (int k = 0; k < v; k++) {
			env.vars[k] = Integer.parseInt(t[i++]);
		}
		for (int k = 0; concrete && k < c; k++) {
			env.clocks[k] = new BigDecimal(t[i++]);
		}
		env.zone = concrete ? null : Zone.read(t, i, c);
		return env;
	}

	private static void ints(List<Object> line, int[] values) {
		for (int v : values) {
			line.add(v);
		}
	}

	private void state(Env env) {
		List<Object> line = new ArrayList<Object>();
		line.add("S");
		ints(line, env.locs);
		ints(line, env.vars);
		for (int[] row : env.zone.d) {
			for (int b : row) {
				line.add(Zone.field(b));
			}
		}
		send(line.toArray());
	}

	private static void edges(List<Object> line, Part[] move) {
		line.add(move.length);
		for (Part part : move) {
			line.add(part.proc.index);
			line.add(part.proc.edges.indexOf(part.edge));
			line.add(part.sel.length);
			ints(line, part.sel);
		}
	}

	private void move(Part[] move) {
		List<Object> line = new ArrayList<Object>();
		line.add("T");
		edges(line, move);
		send(line.toArray());
	}

	private static String lim(Lim l, char direction) {
		return l == null ? "inf" : direction + (l.strict ? "" : "=") + l.value.toPlainString();
	}

	/** Sends a concrete state and the transitions from it. */
	private void concrete(Env env) {
		Lim[] inv = model.invariant(env);
		List<Object> line = new ArrayList<Object>();
		line.add("C");
		ints(line, env.locs);
		ints(line, env.vars);
		for (BigDecimal c : env.clocks) {
			line.add(c.toPlainString());
		}
		line.add(lim(inv[1], '<'));
		send(line.toArray());
		for (Part[] m : model.moves(env)) {
			Lim[] enabled = model.enabled(m, env);
			if (Model.empty(enabled)) {
				continue;
			}
			Lim[] select = { enabled[0], within(enabled[1], inv[1]) };
			model.reach(m, env, select);
			line.clear();
			line.add("CT");
			line.add(Model.empty(select) ? 0 : 1);
			line.add(lim(enabled[0], '>'));
			line.add(lim(enabled[1], '<'));
			line.add(lim(select[0], '>'));
			line.add(lim(select[1], '<'));
			edges(line, m);
			send(line.toArray());
		}
	}

	/** The lower of two upper bounds. */
	static Lim within(Lim a, Lim b) {
		return a == null ? b : b == null ? a : a.value.compareTo(b.value) < 0 || a.value.compareTo(b.value) == 0 && a.strict ? a : b;
	}

	private static boolean allows(Lim[] w, BigDecimal d) {
		int lo = d.compareTo(w[0].value);
		int hi = w[1] == null ? -1 : d.compareTo(w[1].value);
		return (lo > 0 || lo == 0 && !w[0].strict) && (hi < 0 || hi == 0 && !w[1].strict);
	}

	/** Waits the delay in the state, then takes the edges given after it, if any. */
	private void successor(BigDecimal delay, String[] t) {
		Env env = decode(t, true);
		int i = 3 + env.locs.length + env.vars.length + env.clocks.length;
		List<Integer> wanted = new ArrayList<Integer>();
		for (int k = i; k < t.length; k++) {
			wanted.add(Integer.parseInt(t[k]));
		}
		Part[] move = null;
		for (Part[] m : model.moves(env)) {
			List<Object> line = new ArrayList<Object>();
			edges(line, m);
			if (line.toString().equals(wanted.toString())) {
				move = m;
			}
		}
		String error = null;
		Env target = env;
		Lim[] inv = model.invariant(env);
		Lim[] w = move == null ? new Lim[] { inv[0], null } : model.enabled(move, env);
		w[1] = within(w[1], inv[1]);
		if (move != null) {
			model.reach(move, env, w);
		}
		if (move == null && wanted.get(0) > 0) {
			error = "These edges cannot be taken in this state.";
		} else if (!allows(w, delay)) {
			error = move == null ? "The invariants do not allow this delay." : "These edges cannot be taken after this delay.";
		} else {
			Env delayed = Model.delayed(env, delay);
			target = move == null ? delayed : model.fire(move, delayed);
			if (target == null) {
				target = env;
				error = "The state reached breaks an invariant.";
			}
		}
		concrete(target);
		if (error != null) {
			eval(null, error);
			return;
		}
		// The Gantt chart has a row per process; a bar's value is the location it stays in.
		for (Proc p : model.procs) {
			send("G", p.name, env.locs[p.index], target.locs[p.index]);
		}
	}

	private void query(String options, String formula) {
		Map<String, String> o = new HashMap<String, String>();
		for (String line : options.split("\n")) {
			String[] nv = line.trim().split(" ", 2);
			o.put(nv[0], nv.length > 1 ? nv[1].trim() : "");
		}
		int order = Integer.parseInt(o.getOrDefault("order", "0"));
		int trace = Integer.parseInt(o.getOrDefault("trace", "0"));
		int limit = LIMITS[Integer.parseInt(o.getOrDefault("limit", "0"))];
		Syntax s = new Syntax(formula, "", model.queries);
		Expr goal;
		boolean always;
		try {
			Token kind = s.next();
			if (kind.text.equals("simulate")) {
				simulate(s, formula);
				return;
			}
			always = kind.text.equals("A") && s.accept("[") && s.accept("]");
			if (!always && !(kind.text.equals("E") && s.accept("<>"))) {
				String message = "The stand-in engine supports only queries of the form E<> p, A[] p and simulate.";
				send("RESULT", "E", message);
				eval(null, message);
				return;
			}
			goal = s.expr();
			if (!s.atEnd()) {
				throw s.unexpected();
			}
			model.raise(goal, model.initial());
			Model.forbid(goal, Sym.CHAN, "Channels are not allowed here");
		} catch (CompileError e) {
			send("RESULT", "E", e.getMessage());
			send("EVAL", e.line, e.col, e.endLine, e.endCol, "", formula, e.getMessage());
			return;
		}
		if (always) {
			goal = new Expr("!", "", goal.line, goal.col, goal, null);
		}
		List<Object> path;
		try {
			path = model.search(goal, trace >= 2 ? 0 : order, limit);
		} catch (IllegalStateException | EvalError e) {
			send("RESULT", "E", e.getMessage());
			eval(e instanceof EvalError ? (EvalError) e : null, e.getMessage());
			return;
		}
		if (path != null && trace > 0) {
			send("TRACE", always ? "Showing counter example." : "Showing example trace.");
			for (Object step : path) {
				if (step instanceof Env) {
					state((Env) step);
				} else {
					move((Part[]) step);
				}
			}
			send(".");
		}
		boolean holds = always == (path == null);
		send("RESULT", holds ? "T" : "F", holds ? "Property is satisfied." : "Property is not satisfied.");
	}

	private static final String[] COLORS = { "#e00000", "#0000e0", "#00a000", "#c08000", "#a000c0", "#00a0a0" };

	/**
	 * Answers "simulate [N] [<=T] { e1, e2, ... }" with N random concrete runs up to time T: per
	 * expression a data set of its value over time, one series per run.
	 */
	private void simulate(Syntax s, String formula) {
		int runs = s.peek().number ? s.constant(model) : 1;
		s.expect("[");
		s.expect("<=");
		BigDecimal bound = BigDecimal.valueOf(s.constant(model));
		s.expect("]");
		s.expect("{");
		List<Expr> exprs = new ArrayList<Expr>();
		do {
			Expr e = s.expr();
			Model.forbid(e, Sym.CLOCK, "The stand-in engine does not support clocks in queries");
			Model.forbid(e, Sym.CHAN, "Channels are not allowed here");
			exprs.add(e);
		} while (s.accept(","));
		s.expect("}");
		if (!s.atEnd()) {
			throw s.unexpected();
		}
		List<String> lines = java.util.Arrays.asList(formula.split("\n", -1));
		Random random = new Random();
		for (int r = 0; r < runs; r++) {
			List<List<Object>> points;
			try {
				points = model.run(exprs, bound, random);
			} catch (EvalError e) {
				send("RESULT", "E", e.getMessage());
				eval(e, e.getMessage());
				return;
			}
			for (int i = 0; i < exprs.size(); i++) {
				Expr e = exprs.get(i);
				String title = String.join("\n", lines.subList(e.line - 1, e.endLine)).substring(e.col - 1);
				title = title.substring(0, title.length() - lines.get(e.endLine - 1).length() + e.endCol - 1);
				List<Object> line = new ArrayList<Object>(java.util.Arrays.asList("DATA", title, "time", "value",
						"run " + (r + 1), "l", COLORS[r % COLORS.length]));
				line.addAll(points.get(i));
				send(line.toArray());
			}
		}
		send("RESULT", "T", "Simulated " + runs + (runs == 1 ? " run." : " runs."));
	}
}
