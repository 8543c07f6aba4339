/*
 * STAND-IN: part of a small stand-in for the verification engine server, which cannot be had.
 * It reads a model, reports its problems, and computes states, transitions and query answers.
 */
package stub.engine;

import java.math.BigDecimal;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** A line of the model as the client sent it, with its labels (kind to {xpath, text}). */
final class Item {
	final String[] head;
	final Map<String, String[]> labels = new HashMap<String, String[]>();
	final List<Item> locations = new ArrayList<Item>(), edges = new ArrayList<Item>();
	List<Sym> params;

	Item(String[] head) {
		this.head = head;
	}
}

/** A process: an instance of a template with its own local names. */
final class Proc {
	final String name;
	final int index;
	final Scope scope;
	final Map<String, Integer> locIndex = new HashMap<String, Integer>();
	final List<Loc> locs = new ArrayList<Loc>();
	final List<Edge> edges = new ArrayList<Edge>();
	int init = -1;

	Proc(String name, int index, Scope scope) {
		this.name = name;
		this.index = index;
		this.scope = scope;
	}
}

/** A location: its kind and its invariant, split into data conjuncts and clock bounds. */
final class Loc {
	boolean urgent, committed;
	final List<Expr> data = new ArrayList<Expr>(), clocks = new ArrayList<Expr>();
}

/** An edge: select variables, guard (as in Loc), synchronisation and assignments. */
final class Edge {
	int src, dst;
	final List<Sym> selects = new ArrayList<Sym>();
	final List<Expr> data = new ArrayList<Expr>(), clocks = new ArrayList<Expr>(), assigns = new ArrayList<Expr>();
	Expr sync;
	boolean send;
}

/** An edge taken with its select values. */
final class Part {
	final Proc proc;
	final Edge edge;
	final int[] sel;

	Part(Proc proc, Edge edge, int[] sel) {
		this.proc = proc;
		this.edge = edge;
		this.sel = sel;
	}
}

/** A bound on a delay; null stands for no bound. */
final class Lim {
	final BigDecimal value;
	final boolean strict;

	Lim(BigDecimal value, boolean strict) {
		this.value = value;
		this.strict = strict;
	}
}

/**
 * A model read from the client's lines: names, processes and the semantics. Variables are ints
 * (bools are ints in 0..1) stored one after another; clocks are numbered from 1 (0 is the
 * reference clock); channels are numbered too. Symbolic states keep a zone of the clocks,
 * concrete states exact clock values.
 */
final class Model {
	final Scope global = new Scope(null);
	final List<Item> templates = new ArrayList<Item>();
	final List<String> varNames = new ArrayList<String>(), clockNames = new ArrayList<String>();
	final List<Integer> init = new ArrayList<Integer>(), templateOf = new ArrayList<Integer>();
	final List<Proc> procs = new ArrayList<Proc>();
	final List<Expr> afterUpdate = new ArrayList<Expr>();
	/** Problems as {type, line, col, endLine, endCol, xpath, message}, without repeats. */
	final Map<String, String[]> problems = new LinkedHashMap<String, String[]>();
	final Scope queries = new Scope(global);
	private int chans;
	/** For each clock the largest constant it is compared with, by which zones are extrapolated. */
	private int[] max;

	Model(String text) {
		clockNames.add("t(0)");
		Item doc = new Item(null), item = doc, template = null;
		for (String line : text.split("\n")) {
			String[] f = Server.fields(line);
			if (f[0].equals("LABEL")) {
				(f[1].equals("system") ? doc : item).labels.put(f[1], new String[] { f[2], f[3] });
			} else if (f[0].equals("TEMPLATE")) {
				templates.add(template = item = new Item(f));
			} else if (f[0].equals("LOCATION")) {
				template.locations.add(item = new Item(f));
			} else if (f[0].equals("EDGE")) {
				template.edges.add(item = new Item(f));
			}
		}
		declarations(doc.labels.get("declaration"), global, "", true);
		String[] system = doc.labels.get("system");
		if (system == null) {
			problem("error", new CompileError("There is no system declaration", "/nta/system", 1, 1, 1, 1), null);
		} else {
			system(system);
		}
		for (int t = 0; t < templates.size(); t++) {
			if (!templateOf.contains(t)) {
				// Not instantiated: read it only for its problems, then forget its names.
				int v = varNames.size(), c = clockNames.size();
				instantiate(templates.get(t), templates.get(t).head[1], null);
				varNames.subList(v, varNames.size()).clear();
				init.subList(v, init.size()).clear();
				clockNames.subList(c, clockNames.size()).clear();
			}
		}
		max = new int[clockNames.size()];
		Env env = initial();
		for (Proc p : hasErrors() ? new ArrayList<Proc>() : procs) {
			for (Loc l : p.locs) {
				for (Expr b : l.clocks) {
					raise(b, env);
				}
			}
			for (Edge e : p.edges) {
				env.sel = e.selects.stream().mapToInt(sym -> sym.lo).toArray();
				for (Expr b : e.clocks) {
					raise(b, env);
				}
			}
		}
	}

	boolean hasErrors() {
		for (String[] p : problems.values()) {
			if (p[0].equals("error")) {
				return true;
			}
		}
		return false;
	}

	private void problem(String type, CompileError e, String path) {
		String[] p = { type, "" + e.line, "" + e.col, "" + e.endLine, "" + e.endCol, e.path != null ? e.path : path,
				e.getMessage() };
		problems.put(String.join("\u0000", p), p);
	}

	/** The values of the variables declared so far, for constant expressions. */
	Env initial() {
		int[] vars = new int[init.size()];
		for (int i = 0; i < vars.length; i++) {
			vars[i] = init.get(i);
		}
		int[] locs = new int[procs.size()];
		for (Proc p : procs) {
			locs[p.index] = p.init;
		}
		return new Env(locs, vars, null);
	}

	static boolean has(Expr e, int kind) {
		if (e == null) {
			return false;
		}
		if (e.op.equals("ref") && e.sym.kind == kind) {
			return true;
		}
		if (e.idx != null) {
			for (Expr i : e.idx) {
				if (has(i, kind)) {
					return true;
				}
			}
		}
		return has(e.a, kind) || has(e.b, kind) || has(e.c, kind);
	}

	static void forbid(Expr e, int kind, String message) {
		if (has(e, kind)) {
			throw new CompileError(message, e);
		}
	}

	private Item template(String name) {
		for (Item t : templates) {
			if (t.head[1].equals(name)) {
				return t;
			}
		}
		return null;
	}

	// ---- declarations

	private void declarations(String[] label, Scope scope, String prefix, boolean global) {
		if (label == null) {
			return;
		}
		Syntax s = new Syntax(label[1], label[0], scope);
		try {
			while (!s.atEnd()) {
				declaration(s, scope, prefix, global);
			}
		} catch (CompileError e) {
			problem("error", e, label[0]);
		}
	}

	private static boolean isType(Token t) {
		return t.word && java.util.Arrays.asList("const", "int", "bool", "clock", "chan", "urgent", "broadcast").contains(t.text);
	}

	/** Reads a type: {kind, lo, hi}. */
	private int[] type(Syntax s) {
		Token t = s.name();
		switch (t.text) {
		case "int":
			if (s.accept("[")) {
				int lo = s.constant(this);
				s.expect(",");
				int hi = s.constant(this);
				s.expect("]");
				return new int[] { Sym.VAR, lo, hi };
			}
			return new int[] { Sym.VAR, -32768, 32767 };
		case "bool":
			return new int[] { Sym.VAR, 0, 1 };
		case "clock":
			return new int[] { Sym.CLOCK, 0, 0 };
		case "chan":
			return new int[] { Sym.CHAN, 0, 0 };
		case "urgent":
		case "broadcast":
			throw new CompileError("The stand-in engine supports only plain channels", t);
		default:
			throw new CompileError("syntax error, unexpected '" + t.text + "'", t);
		}
	}

	private void declaration(Syntax s, Scope scope, String prefix, boolean global) {
		if (global && s.accept("after_update")) {
			s.expect("{");
			while (!s.accept("}")) {
				afterUpdate.add(update(s.expr()));
				if (!s.accept(",") && !s.accept(";")) {
					s.expect("}");
					break;
				}
			}
			return;
		}
		if (!isType(s.peek())) {
			throw s.unexpected();
		}
		boolean constant = s.accept("const");
		int[] type = type(s);
		do {
			Token n = s.name();
			Sym sym = new Sym(constant ? Sym.CONST : type[0], n.text);
			List<Integer> dims = new ArrayList<Integer>();
			int count = 1;
			while (s.accept("[")) {
				Token at = s.peek();
				dims.add(s.constant(this));
				s.expect("]");
				if (dims.get(dims.size() - 1) <= 0) {
					throw new CompileError("Bad array size", at);
				}
				count *= dims.get(dims.size() - 1);
			}
			if (scope.names.containsKey(n.text)) {
				throw new CompileError("Duplicate definition: " + n.text, n);
			}
			sym.dims = dims.stream().mapToInt(Integer::intValue).toArray();
			sym.lo = type[1];
			sym.hi = type[2];
			if (constant) {
				if (type[0] != Sym.VAR || count != 1 || dims.size() > 0) {
					throw new CompileError("The stand-in engine supports only int and bool constants", n);
				}
				s.expect("=");
				sym.value = s.constant(this);
			} else if (type[0] == Sym.VAR) {
				sym.base = varNames.size();
				List<Expr> values = new ArrayList<Expr>();
				if (s.accept("=")) {
					initializer(s, values);
					if (values.size() != count) {
						throw new CompileError("Wrong number of initial values for " + n.text, n);
					}
				}
				Env env = initial();
				for (int i = 0; i < count; i++) {
					varNames.add(prefix + n.text + suffix(sym.dims, i));
					int v = values.isEmpty() ? 0 : value(values.get(i), env);
					if (v < sym.lo || v > sym.hi) {
						throw new CompileError("Value out of range", values.isEmpty() ? null : values.get(i).path,
								n.line, n.col, n.endLine, n.endCol);
					}
					init.add(v);
				}
			} else if (type[0] == Sym.CLOCK) {
				sym.base = clockNames.size();
				for (int i = 0; i < count; i++) {
					clockNames.add(prefix + n.text + suffix(sym.dims, i));
				}
			} else {
				sym.base = chans;
				chans += count;
			}
			scope.names.put(n.text, sym);
		} while (s.accept(","));
		s.expect(";");
	}

	private void initializer(Syntax s, List<Expr> values) {
		if (s.accept("{")) {
			do {
				initializer(s, values);
			} while (s.accept(","));
			s.expect("}");
		} else {
			values.add(s.expr());
		}
	}

	/** The value of an expression without clocks and channels; an error in it is a CompileError. */
	static int value(Expr e, Env env) {
		forbid(e, Sym.CLOCK, "Clocks are not allowed here");
		forbid(e, Sym.CHAN, "Channels are not allowed here");
		try {
			return e.eval(env);
		} catch (EvalError x) {
			throw new CompileError(x.getMessage(), x.at);
		}
	}

	/** "[i][j]" of element k of an array. */
	private static String suffix(int[] dims, int k) {
		String s = "";
		for (int i = dims.length - 1; i >= 0; i--) {
			s = "[" + k % dims[i] + "]" + s;
			k /= dims[i];
		}
		return s;
	}

	// ---- system, templates and processes

	private void system(String[] label) {
		Syntax s = new Syntax(label[1], label[0], global);
		Map<String, Object[]> instances = new HashMap<String, Object[]>();
		try {
			while (!s.accept("system")) {
				if (s.atEnd()) {
					throw new CompileError("There is no system line", s.peek());
				}
				if (isType(s.peek())) {
					declaration(s, global, "", false);
					continue;
				}
				Token n = s.name();
				s.expect("=");
				Token t = s.name();
				Item template = template(t.text);
				if (template == null) {
					throw new CompileError("Unknown identifier: " + t.text, t);
				}
				List<Expr> args = new ArrayList<Expr>();
				s.expect("(");
				if (!s.accept(")")) {
					do {
						args.add(s.expr());
					} while (s.accept(","));
					s.expect(")");
				}
				if (params(template).size() != args.size()) {
					throw new CompileError("Wrong number of arguments for " + t.text, t);
				}
				s.expect(";");
				instances.put(n.text, new Object[] { template, args });
			}
			List<Object[]> system = new ArrayList<Object[]>();
			do {
				Token n = s.name();
				Object[] instance = instances.get(n.text);
				Item template = template(n.text);
				if (instance == null && template == null) {
					throw new CompileError("Unknown identifier: " + n.text, n);
				}
				if (instance == null && !params(template).isEmpty()) {
					throw new CompileError("Wrong number of arguments for " + n.text, n);
				}
				if (global.find(n.text) != null || queries.names.containsKey(n.text)) {
					throw new CompileError("Duplicate definition: " + n.text, n);
				}
				Object[] p = { n.text, instance == null ? template : instance[0], instance == null ? null : instance[1] };
				system.add(p);
				Sym sym = new Sym(Sym.PROC, n.text);
				queries.names.put(n.text, sym);
			} while (s.accept(","));
			s.expect(";");
			if (!s.atEnd()) {
				throw s.unexpected();
			}
			for (Object[] p : system) {
				Proc proc = instantiate((Item) p[1], (String) p[0], p[2] == null ? new ArrayList<Expr>() : (List<Expr>) p[2]);
				queries.names.get(p[0]).proc = proc;
			}
		} catch (CompileError e) {
			problem("error", e, label[0]);
		}
	}

	/** The parameters of a template: constants or references, in order. */
	private List<Sym> params(Item t) {
		if (t.params == null) {
			t.params = new ArrayList<Sym>();
			String[] label = t.labels.get("parameter");
			Syntax s = new Syntax(label == null ? "" : label[1], label == null ? "" : label[0], global);
			try {
				while (!s.atEnd()) {
					boolean constant = s.accept("const");
					int[] type = type(s);
					boolean ref = s.accept("&");
					Token n = s.name();
					if (!ref && !constant && type[0] != Sym.VAR) {
						throw new CompileError("A " + (type[0] == Sym.CLOCK ? "clock" : "channel")
								+ " parameter must be a reference", n);
					}
					Sym p = new Sym(ref ? type[0] : Sym.CONST, n.text);
					p.lo = type[1];
					p.hi = type[2];
					t.params.add(p);
					if (!s.accept(",")) {
						break;
					}
				}
				if (!s.atEnd()) {
					throw s.unexpected();
				}
			} catch (CompileError e) {
				problem("error", e, label[0]);
			}
		}
		return t.params;
	}

	/**
	 * Makes a process of the template with the arguments; with none (null) the template is only
	 * read for its problems.
	 */
	private Proc instantiate(Item t, String name, List<Expr> args) {
		Proc p = new Proc(name, args == null ? -1 : procs.size(), new Scope(global));
		String prefix = name + ".";
		List<Sym> params = params(t);
		Env env = initial();
		for (int i = 0; i < params.size(); i++) {
			Sym param = params.get(i), bound = new Sym(param.kind, param.name);
			bound.lo = param.lo;
			bound.hi = param.hi;
			if (args == null) {
				if (param.kind == Sym.VAR || param.kind == Sym.CLOCK) {
					List<String> names = param.kind == Sym.VAR ? varNames : clockNames;
					bound.base = names.size();
					names.add(prefix + param.name);
					if (param.kind == Sym.VAR) {
						init.add(0);
					}
				}
			} else {
				Expr arg = args.get(i);
				if (param.kind == Sym.CONST) {
					bound.value = value(arg, env);
					if (bound.value < param.lo || bound.value > param.hi) {
						throw new CompileError("Value out of range", arg);
					}
				} else if (!arg.op.equals("ref") || arg.sym.kind != param.kind) {
					throw new CompileError("Incompatible argument to " + name, arg);
				} else {
					try {
						bound.base = arg.slot(env);
					} catch (EvalError x) {
						throw new CompileError(x.getMessage(), x.at);
					}
					bound.lo = arg.sym.lo;
					bound.hi = arg.sym.hi;
				}
			}
			p.scope.names.put(param.name, bound);
		}
		if (args != null) {
			procs.add(p);
			templateOf.add(templates.indexOf(t));
		}
		declarations(t.labels.get("declaration"), p.scope, prefix, false);
		for (Item l : t.locations) {
			Loc loc = new Loc();
			loc.urgent = l.head[2].contains("u");
			loc.committed = l.head[2].contains("c");
			if (l.head[2].contains("i")) {
				if (p.init >= 0) {
					problem("error", new CompileError("More than one initial location", l.head[3], 1, 1, 1, 1), null);
				}
				p.init = p.locs.size();
			}
			if (!l.head[1].isEmpty()) {
				p.locIndex.put(l.head[1], p.locs.size());
			}
			conjuncts(l.labels.get("invariant"), p.scope, loc.data, loc.clocks, true);
			p.locs.add(loc);
		}
		if (p.init < 0) {
			problem("error", new CompileError("There is no initial location", t.head[2], 1, 1, 1, 1), null);
		}
		for (Item i : t.edges) {
			edge(i, p);
		}
		return p;
	}

	private void edge(Item i, Proc p) {
		Edge e = new Edge();
		e.src = Integer.parseInt(i.head[1]);
		e.dst = Integer.parseInt(i.head[2]);
		if (e.src < 0 || e.dst < 0) {
			problem("error", new CompileError("The stand-in engine does not support branch points", i.head[3], 1, 1, 1, 1), null);
		}
		Scope scope = new Scope(p.scope);
		String[] label = i.labels.get("select");
		if (label != null) {
			Syntax s = new Syntax(label[1], label[0], scope);
			try {
				do {
					Token n = s.name();
					s.expect(":");
					int[] type = type(s);
					if (type[0] != Sym.VAR) {
						throw new CompileError("A select must range over integers", n);
					}
					Sym sym = new Sym(Sym.SELECT, n.text);
					sym.base = e.selects.size();
					sym.lo = type[1];
					sym.hi = type[2];
					e.selects.add(sym);
					scope.names.put(n.text, sym);
				} while (s.accept(","));
				if (!s.atEnd()) {
					throw s.unexpected();
				}
			} catch (CompileError x) {
				problem("error", x, label[0]);
			}
		}
		conjuncts(i.labels.get("guard"), scope, e.data, e.clocks, false);
		label = i.labels.get("synchronisation");
		if (label != null) {
			Syntax s = new Syntax(label[1], label[0], scope);
			try {
				e.sync = s.operand();
				if (!e.sync.op.equals("ref") || e.sync.sym.kind != Sym.CHAN) {
					throw new CompileError("Not a channel", e.sync);
				}
				e.send = s.accept("!");
				if (!e.send && !s.accept("?") || !s.atEnd()) {
					throw s.unexpected();
				}
			} catch (CompileError x) {
				e.sync = null;
				problem("error", x, label[0]);
			}
		}
		label = i.labels.get("assignment");
		if (label != null) {
			Syntax s = new Syntax(label[1], label[0], scope);
			try {
				do {
					e.assigns.add(update(s.expr()));
				} while (s.accept(","));
				if (!s.atEnd()) {
					throw s.unexpected();
				}
			} catch (CompileError x) {
				problem("error", x, label[0]);
			}
		}
		p.edges.add(e);
	}

	/** Checks an update: clocks may only be set, e.g. "x = 0". */
	private static Expr update(Expr e) {
		forbid(e, Sym.CHAN, "Channels are not allowed here");
		forbid(e.op.equals("=") && e.a.sym.kind == Sym.CLOCK ? e.b : e, Sym.CLOCK, "A clock can only be set, e.g. x = 0");
		return e;
	}

	/** Splits a guard or invariant into data conjuncts and clock bounds "clock op expression". */
	private void conjuncts(String[] label, Scope scope, List<Expr> data, List<Expr> clocks, boolean invariant) {
		if (label == null) {
			return;
		}
		Syntax s = new Syntax(label[1], label[0], scope);
		try {
			Expr e = s.expr();
			if (!s.atEnd()) {
				throw s.unexpected();
			}
			split(e, data, clocks, invariant);
		} catch (CompileError x) {
			problem("error", x, label[0]);
		}
	}

	private static final String[] FLIP = { "<", ">", "<=", ">=", ">", "<", ">=", "<=", "==", "==" };

	private void split(Expr e, List<Expr> data, List<Expr> clocks, boolean invariant) {
		if (e.op.equals("&&")) {
			split(e.a, data, clocks, invariant);
			split(e.b, data, clocks, invariant);
			return;
		}
		forbid(e, Sym.CHAN, "Channels are not allowed here");
		if (!has(e, Sym.CLOCK)) {
			data.add(e);
			return;
		}
		Expr bound = bound(e);
		if (bound == null) {
			throw new CompileError("The stand-in engine supports clock constraints only of the form clock op expression", e);
		}
		if (invariant && !bound.op.startsWith("<")) {
			throw new CompileError("An invariant can only bound clocks from above", e);
		}
		clocks.add(bound);
	}

	/** e as a bound "clock op expression" (turned round where the clock is on the right), or null. */
	private static Expr bound(Expr e) {
		int op = -1;
		for (int i = 0; i < FLIP.length; i += 2) {
			op = FLIP[i].equals(e.op) ? i : op;
		}
		boolean left = e.a != null && e.a.op.equals("ref") && e.a.sym.kind == Sym.CLOCK && !has(e.b, Sym.CLOCK);
		boolean right = e.b != null && e.b.op.equals("ref") && e.b.sym.kind == Sym.CLOCK && !has(e.a, Sym.CLOCK);
		if (op < 0 || !left && !right) {
			return null;
		}
		Expr bound = new Expr(left ? e.op : FLIP[op + 1], e.path, e.line, e.col, left ? e.a : e.b, left ? e.b : e.a);
		bound.endLine = e.endLine;
		bound.endCol = e.endCol;
		return bound;
	}

	/**
	 * Checks that clocks occur in e only in bounds "clock op expression" joined by !, && and ||,
	 * and raises the clocks' largest constants by these bounds as far as env can evaluate them.
	 */
	void raise(Expr e, Env env) {
		if (!has(e, Sym.CLOCK)) {
			return;
		}
		Expr b = bound(e);
		if (b != null) {
			try {
				constrain(new Zone(clockNames.size()), b, b.op, env);
			} catch (EvalError x) {
				// raised when a state meets it
			}
		} else if (e.op.equals("!") || e.op.equals("&&") || e.op.equals("||")) {
			raise(e.a, env);
			raise(e.b, env);
		} else {
			throw new CompileError("The stand-in engine supports clocks only in bounds of the form clock op expression", e);
		}
	}

	// ---- semantics

	Env initialState() {
		Env env = initial();
		env.clocks = new BigDecimal[clockNames.size()];
		java.util.Arrays.fill(env.clocks, BigDecimal.ZERO);
		return env;
	}

	/** The initial symbolic state: every clock 0, then the delays the locations allow. */
	Env start() {
		Env env = initial();
		env.zone = new Zone(clockNames.size());
		return settle(env);
	}

	/** Narrows the zone to where the clock bound b, with the operator op, holds in the state's data. */
	private void constrain(Zone z, Expr b, String op, Env env) {
		int c = b.a.slot(env), k = b.b.eval(env);
		max[c] = Math.max(max[c], Math.abs(k));
		if (op.startsWith("<") || op.equals("==")) {
			z.constrain(c, 0, Zone.bound(k, op.equals("<")));
		}
		if (op.startsWith(">") || op.equals("==")) {
			z.constrain(0, c, Zone.bound(-k, op.equals(">")));
		}
	}

	private void invariants(Env env) {
		for (Proc p : procs) {
			for (Expr b : p.locs.get(env.locs[p.index]).clocks) {
				constrain(env.zone, b, b.op, env);
			}
		}
	}

	/**
	 * Narrows the zone of a state just reached to its invariants, lets time pass unless a location
	 * is urgent or committed, narrows it again and extrapolates it; null when it is empty.
	 */
	private Env settle(Env env) {
		invariants(env);
		boolean wait = true;
		for (Proc p : procs) {
			Loc l = p.locs.get(env.locs[p.index]);
			wait &= !l.urgent && !l.committed;
		}
		if (wait) {
			env.zone.up();
			invariants(env);
		}
		if (env.zone.empty()) {
			return null;
		}
		env.zone.extrapolate(max);
		return env;
	}

	/** The symbolic state after the move, or null when its zone is empty or an invariant breaks. */
	Env succ(Part[] move, Env env) {
		Env g = new Env(env.locs, env.vars, null);
		g.zone = env.zone.copy();
		for (Part part : move) {
			g.sel = part.sel;
			for (Expr b : part.edge.clocks) {
				constrain(g.zone, b, b.op, g);
			}
		}
		Env n = g.zone.empty() ? null : fire(move, g);
		return n == null ? null : settle(n);
	}

	private static final Map<String, String[]> NOT = Map.of("<", new String[] { ">=" }, "<=", new String[] { ">" },
			">", new String[] { "<=" }, ">=", new String[] { "<" }, "==", new String[] { "<", ">" });

	/** The parts of zone z where e holds (where it fails, when not) in the state's data. */
	private List<Zone> where(Expr e, Env env, Zone z, boolean not) {
		List<Zone> parts = new ArrayList<Zone>();
		Expr b = bound(e);
		if (!has(e, Sym.CLOCK)) {
			if ((e.eval(env) != 0) != not) {
				parts.add(z);
			}
		} else if (e.op.equals("!")) {
			return where(e.a, env, z, !not);
		} else if (e.op.equals(not ? "||" : "&&")) {
			for (Zone part : where(e.a, env, z, not)) {
				parts.addAll(where(e.b, env, part, not));
			}
		} else if (b == null) {
			// the other of && and || (raise allows no more)
			parts.addAll(where(e.a, env, z, not));
			parts.addAll(where(e.b, env, z, not));
		} else {
			for (String op : not ? NOT.get(b.op) : new String[] { b.op }) {
				Zone part = z.copy();
				constrain(part, b, op, env);
				if (!part.empty()) {
					parts.add(part);
				}
			}
		}
		return parts;
	}

	private static boolean holds(List<Expr> conjuncts, Env env) {
		for (Expr e : conjuncts) {
			if (e.eval(env) == 0) {
				return false;
			}
		}
		return true;
	}

	/** The edge combinations whose data guards hold: single edges and channel pairs. */
	List<Part[]> moves(Env env) {
		List<Part[]> moves = new ArrayList<Part[]>();
		List<Part> senders = new ArrayList<Part>(), receivers = new ArrayList<Part>();
		List<Integer> sent = new ArrayList<Integer>(), received = new ArrayList<Integer>();
		boolean committed = false;
		for (Proc p : procs) {
			committed |= p.locs.get(env.locs[p.index]).committed;
			for (Edge e : p.edges) {
				if (e.src != env.locs[p.index]) {
					continue;
				}
				int[] sel = new int[e.selects.size()];
				for (int i = 0; i < sel.length; i++) {
					sel[i] = e.selects.get(i).lo;
				}
				while (true) {
					env.sel = sel;
					if (holds(e.data, env)) {
						Part part = new Part(p, e, sel.clone());
						if (e.sync == null) {
							moves.add(new Part[] { part });
						} else {
							(e.send ? senders : receivers).add(part);
							(e.send ? sent : received).add(e.sync.slot(env));
						}
					}
					int i = sel.length - 1;
					while (i >= 0 && sel[i] == e.selects.get(i).hi) {
						sel[i] = e.selects.get(i).lo;
						i--;
					}
					if (i < 0) {
						break;
					}
					sel[i]++;
				}
			}
		}
		for (int i = 0; i < senders.size(); i++) {
			for (int j = 0; j < receivers.size(); j++) {
				if (sent.get(i).equals(received.get(j)) && senders.get(i).proc != receivers.get(j).proc) {
					moves.add(new Part[] { senders.get(i), receivers.get(j) });
				}
			}
		}
		if (committed) {
			moves.removeIf(m -> {
				for (Part part : m) {
					if (part.proc.locs.get(env.locs[part.proc.index]).committed) {
						return false;
					}
				}
				return true;
			});
		}
		return moves;
	}

	/** The state after taking the edges, or null when it breaks an invariant. */
	Env fire(Part[] move, Env env) {
		Env n = new Env(env.locs.clone(), env.vars.clone(), env.clocks == null ? null : env.clocks.clone());
		n.zone = env.zone == null ? null : env.zone.copy();
		for (Part part : move) {
			n.sel = part.sel;
			for (Expr a : part.edge.assigns) {
				a.eval(n);
			}
		}
		for (Part part : move) {
			n.locs[part.proc.index] = part.edge.dst;
		}
		for (Expr a : afterUpdate) {
			a.eval(n);
		}
		for (Proc p : procs) {
			if (!holds(p.locs.get(n.locs[p.index]).data, n)) {
				return null;
			}
		}
		return n;
	}

	/** Narrows the window {lower, upper} of delays to those at which the clock bound holds. */
	private static void bound(Expr b, Env env, Lim[] w) {
		BigDecimal d = BigDecimal.valueOf(b.b.eval(env)).subtract(env.clocks[b.a.slot(env)]);
		if (b.op.startsWith("<") || b.op.equals("==")) {
			boolean strict = b.op.equals("<");
			if (w[1] == null || d.compareTo(w[1].value) < 0 || d.compareTo(w[1].value) == 0 && strict) {
				w[1] = new Lim(d, strict);
			}
		}
		if (b.op.startsWith(">") || b.op.equals("==")) {
			boolean strict = b.op.equals(">");
			if (d.compareTo(w[0].value) > 0 || d.compareTo(w[0].value) == 0 && strict) {
				w[0] = new Lim(d, strict);
			}
		}
	}

	static boolean empty(Lim[] w) {
		return w[1] != null && (w[0].value.compareTo(w[1].value) > 0 || w[0].value.compareTo(w[1].value) == 0 && (w[0].strict || w[1].strict));
	}

	/** The delays the invariants of the state allow. */
	Lim[] invariant(Env env) {
		Lim[] w = { new Lim(BigDecimal.ZERO, false), null };
		for (Proc p : procs) {
			Loc l = p.locs.get(env.locs[p.index]);
			if (l.urgent || l.committed) {
				w[1] = new Lim(BigDecimal.ZERO, false);
			}
		}
		for (Proc p : procs) {
			for (Expr b : p.locs.get(env.locs[p.index]).clocks) {
				bound(b, env, w);
			}
		}
		return w;
	}

	/** The delays at which the clock bounds of the guards hold. */
	Lim[] enabled(Part[] move, Env env) {
		Lim[] w = { new Lim(BigDecimal.ZERO, false), null };
		for (Part part : move) {
			env.sel = part.sel;
			for (Expr b : part.edge.clocks) {
				bound(b, env, w);
			}
		}
		return w;
	}

	/** The state after waiting the delay. */
	static Env delayed(Env env, BigDecimal delay) {
		Env n = new Env(env.locs, env.vars, env.clocks.clone());
		for (int k = 1; k < n.clocks.length; k++) {
			n.clocks[k] = n.clocks[k].add(delay);
		}
		return n;
	}

	/**
	 * Narrows the window {lower, upper} of delays to those after which the move reaches a state
	 * whose invariants hold: a clock the move resets must meet its bound at once, the others after
	 * the delay.
	 */
	void reach(Part[] move, Env env, Lim[] w) {
		Env now = fire(move, env), later = fire(move, delayed(env, BigDecimal.ONE));
		boolean broken = now == null;
		for (Proc p : broken ? new ArrayList<Proc>() : procs) {
			for (Expr b : p.locs.get(now.locs[p.index]).clocks) {
				int c = b.a.slot(now);
				Lim[] at = { new Lim(BigDecimal.ZERO, false), null };
				bound(b, now, later.clocks[c].compareTo(now.clocks[c]) == 0 ? at : w);
				broken |= empty(at);
			}
		}
		if (broken) {
			w[1] = new Lim(w[0].value, true);
		}
	}

	// ---- queries

	/**
	 * Searches the symbolic states reachable from the initial one (breadth-first, depth-first or in
	 * random depth-first order) for one where goal holds for some clock values of its zone; a state
	 * whose zone lies in that of one seen with the same locations and variables is not searched
	 * again. Returns the path to it as alternating states and moves, or null.
	 */
	List<Object> search(Expr goal, int order, int limit) {
		Map<String, List<Object[]>> seen = new HashMap<String, List<Object[]>>();
		ArrayDeque<Object[]> open = new ArrayDeque<Object[]>();
		Object[] start = { start(), null, null };
		Object[] found = where(goal, (Env) start[0], ((Env) start[0]).zone, false).isEmpty() ? null : start;
		seen.computeIfAbsent(key((Env) start[0]), k -> new ArrayList<Object[]>()).add(start);
		open.add(start);
		Random random = new Random();
		int states = 1;
		while (found == null && !open.isEmpty()) {
			Object[] node = order == 0 ? open.pollFirst() : open.pollLast();
			Env env = (Env) node[0];
			List<Part[]> moves = moves(env);
			if (order == 2) {
				Collections.shuffle(moves, random);
			}
			for (Part[] m : moves) {
				Env n = succ(m, env);
				List<Object[]> same = n == null ? null : seen.computeIfAbsent(key(n), k -> new ArrayList<Object[]>());
				if (n == null || same.stream().anyMatch(o -> n.zone.within(((Env) o[0]).zone))) {
					continue;
				}
				if (limit > 0 && states++ >= limit) {
					throw new IllegalStateException("The state limit of " + limit + " states is reached.");
				}
				Object[] next = { n, m, node };
				same.add(next);
				open.add(next);
				if (!where(goal, n, n.zone, false).isEmpty()) {
					found = next;
					break;
				}
			}
		}
		List<Object> path = new ArrayList<Object>();
		for (Object[] node = found; node != null; node = (Object[]) node[2]) {
			path.add(0, node[0]);
			if (node[1] != null) {
				path.add(0, node[1]);
			}
		}
		return found == null ? null : path;
	}

	/**
	 * A random concrete run from the initial state up to time bound: in each state one of the
	 * transitions that the guards and invariants allow, after a delay drawn evenly from its window
	 * (plus an exponential one of rate 1 when the window has no upper end). Returns for each
	 * expression its values over time as "time value" pairs, two at each transition (before and
	 * after), so that a line through them draws steps.
	 */
	List<List<Object>> run(List<Expr> exprs, BigDecimal bound, Random random) {
		List<List<Object>> points = new ArrayList<List<Object>>();
		for (int i = 0; i < exprs.size(); i++) {
			points.add(new ArrayList<Object>());
		}
		Env env = initialState();
		BigDecimal now = BigDecimal.ZERO;
		for (int step = 0; step < 10000 && now.compareTo(bound) < 0; step++) {
			sample(points, exprs, env, now);
			Lim[] inv = invariant(env);
			List<Part[]> moves = new ArrayList<Part[]>();
			List<Lim[]> windows = new ArrayList<Lim[]>();
			for (Part[] m : moves(env)) {
				Lim[] w = enabled(m, env);
				w[1] = Server.within(w[1], inv[1]);
				reach(m, env, w);
				if (!empty(w) && fire(m, env) != null) {
					moves.add(m);
					windows.add(w);
				}
			}
			if (moves.isEmpty()) {
				now = inv[1] == null ? bound : now;
				break;
			}
			int k = random.nextInt(moves.size());
			Lim[] w = windows.get(k);
			double width = w[1] == null ? -Math.log(1 - random.nextDouble()) : w[1].value.subtract(w[0].value).doubleValue() * random.nextDouble();
			BigDecimal delay = w[0].value.add(BigDecimal.valueOf(width).setScale(3, java.math.RoundingMode.HALF_UP));
			if (now.add(delay).compareTo(bound) > 0) {
				now = bound;
				break;
			}
			now = now.add(delay);
			sample(points, exprs, env, now);
			env = fire(moves.get(k), delayed(env, delay));
		}
		sample(points, exprs, env, now);
		return points;
	}

	private static void sample(List<List<Object>> points, List<Expr> exprs, Env env, BigDecimal now) {
		for (int i = 0; i < exprs.size(); i++) {
			points.get(i).add(now.toPlainString());
			points.get(i).add(exprs.get(i).eval(env));
		}
	}

	static String key(Env env) {
		return java.util.Arrays.toString(env.locs) + java.util.Arrays.toString(env.vars);
	}
}
