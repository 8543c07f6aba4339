package com.talvitec.engine;

import com.talvitec.model.system.Process;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.concrete.ConcreteState;
import com.talvitec.model.system.concrete.ConcreteTransition;
import com.talvitec.model.system.concrete.Limit;
import com.talvitec.model.system.symbolic.Polyhedron;
import com.talvitec.model.system.symbolic.SymbolicState;
import com.talvitec.model.system.symbolic.SymbolicTrace;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;

/**
 * Reads the lines the engine sends and trace files (.xtr). A line is a list of fields separated
 * by single spaces; in a field "\s" stands for a space, "\n" for a line break, "\e" for the empty
 * text and "\\" for a backslash. A trace is a state line, then a transition line and a state line
 * for each step, then a line ".". Lines of states and transitions are written by
 * SymbolicState/SymbolicTransition.writeXTRFormat; concrete states are "C", the location indices,
 * the variable values, the clock values and the invariant's limit; concrete transitions are "CT",
 * 1 or 0 for selectable, the four limits, then the edges as in a transition line. A limit is
 * "inf" or a bound such as "<=5", "<2.5", ">=0", ">1".
 */
public class Parser {
	private final BufferedReader reader;

	public Parser(InputStream in) {
		reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
	}

	/** The fields of the next line, null at the end of the input. */
	String[] next() throws IOException {
		String line = reader.readLine();
		if (line == null) {
			return null;
		}
		String[] fields = line.split(" ", -1);
		for (int i = 0; i < fields.length; i++) {
			fields[i] = unescape(fields[i]);
		}
		return fields;
	}

	private String[] nextOrFail() throws IOException, ProtocolException {
		String[] l = next();
		if (l == null) {
			throw new ProtocolException("The trace ends too early.");
		}
		return l;
	}

	public SymbolicTrace parseXTRTrace(TalvitecSystem system) throws IOException, ProtocolException {
		SymbolicTrace trace = new SymbolicTrace(state(system, nextOrFail()));
		for (String[] l = nextOrFail(); !l[0].equals("."); l = nextOrFail()) {
			SymbolicState source = trace.get(trace.size() - 1).getTarget();
			trace.add(new SymbolicTransition(source, edges(system, l, 1), state(system, nextOrFail())));
		}
		return trace;
	}

	static String escape(String s) {
		return s.isEmpty() ? "\\e"
				: s.replace("\\", "\\\\").replace(" ", "\\s").replace("\r", "").replace("\n", "\\n");
	}

	static String unescape(String s) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' && ++i < s.length()) {
				c = s.charAt(i);
				if (c == 'e') {
					continue;
				}
				c = c == 's' ? ' ' : c == 'n' ? '\n' : c;
			}
			b.append(c);
		}
		return b.toString();
	}

	private static int number(String[] l, int i) throws ProtocolException {
		try {
			return Integer.parseInt(l[i]);
		} catch (RuntimeException e) {
			throw new ProtocolException("A number is missing at field " + i + " of: " + String.join(" ", l));
		}
	}

	private static SystemLocation[] locations(TalvitecSystem system, String[] l, String kind, int length)
			throws ProtocolException {
		int n = system.getNoOfProcesses();
		if (!l[0].equals(kind) || l.length != length) {
			throw new ProtocolException("Not a state of this system: " + String.join(" ", l));
		}
		SystemLocation[] locations = new SystemLocation[n];
		for (int i = 0; i < n; i++) {
			int index = number(l, 1 + i);
			if (index < 0 || index >= system.getProcess(i).getLocations().size()) {
				throw new ProtocolException("No location " + index + " in process " + system.getProcess(i).getName());
			}
			locations[i] = system.getProcess(i).getLocations().get(index);
		}
		return locations;
	}

	private static int[] values(TalvitecSystem system, String[] l) throws ProtocolException {
		int[] values = new int[system.getNoOfVariables()];
		for (int i = 0; i < values.length; i++) {
			values[i] = number(l, 1 + system.getNoOfProcesses() + i);
		}
		return values;
	}

	static SymbolicState state(TalvitecSystem system, String[] l) throws ProtocolException {
		int n = system.getNoOfClocks(), i = 1 + system.getNoOfProcesses() + system.getNoOfVariables();
		SystemLocation[] locations = locations(system, l, "S", i + n * n);
		int[][] bounds = new int[n][n];
		for (int k = 0; k < n * n; k++, i++) {
			Limit b = limit(l[i]);
			bounds[k / n][k % n] = b.isUnbounded() ? Polyhedron.INFINITY
					: 2 * b.getValue().intValueExact() + (b.isStrict() ? 0 : 1);
		}
		return new SymbolicState(locations, values(system, l), new Polyhedron(system.getClockNames(), bounds));
	}

	static ConcreteState concreteState(TalvitecSystem system, String[] l) throws ProtocolException {
		int p = system.getNoOfProcesses(), v = system.getNoOfVariables(), c = system.getNoOfClocks();
		SystemLocation[] locations = locations(system, l, "C", 2 + p + v + c);
		BigDecimal[] clocks = new BigDecimal[c];
		try {
			for (int i = 0; i < c; i++) {
				clocks[i] = new BigDecimal(l[1 + p + v + i]);
			}
		} catch (NumberFormatException e) {
			throw new ProtocolException("Bad clock value in: " + String.join(" ", l));
		}
		return new ConcreteState(locations, values(system, l), clocks, limit(l[1 + p + v + c]));
	}

	static ConcreteTransition concreteTransition(TalvitecSystem system, String[] l) throws ProtocolException {
		return new ConcreteTransition(edges(system, l, 6), l[1].equals("1"), limit(l[2]), limit(l[3]), limit(l[4]),
				limit(l[5]));
	}

	/** The edges of a transition line whose edge count is at field i. */
	static SystemEdgeSelect[] edges(TalvitecSystem system, String[] l, int i) throws ProtocolException {
		try {
			SystemEdgeSelect[] edges = new SystemEdgeSelect[number(l, i++)];
			for (int k = 0; k < edges.length; k++) {
				Process p = system.getProcess(number(l, i++));
				int edge = number(l, i++);
				int[] values = new int[number(l, i++)];
				for (int j = 0; j < values.length; j++) {
					values[j] = number(l, i++);
				}
				edges[k] = new SystemEdgeSelect(p.getEdge(edge), values);
			}
			return edges;
		} catch (IndexOutOfBoundsException e) {
			throw new ProtocolException("Not a transition of this system: " + String.join(" ", l));
		}
	}

	static Limit limit(String s) throws ProtocolException {
		if (s.equals("inf")) {
			return new Limit();
		}
		boolean strict = s.length() < 2 || s.charAt(1) != '=';
		try {
			return new Limit(new BigDecimal(s.substring(strict ? 1 : 2)), strict);
		} catch (NumberFormatException e) {
			throw new ProtocolException("Not a limit: " + s);
		}
	}

	static String limit(Limit l, char direction) {
		return l.isUnbounded() ? "inf" : direction + (l.isStrict() ? "" : "=") + l.getValue().toPlainString();
	}
}
