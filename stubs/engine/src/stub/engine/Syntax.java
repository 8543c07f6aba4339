/*
 * STAND-IN: part of a small stand-in for the verification engine server, which cannot be had.
 * It reads the label language of the models well enough to simulate and check them.
 */
package stub.engine;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A token of a label, with its place (lines and columns from 1, the end just past it). */
final class Token {
	final String text;
	final boolean word, number;
	final int line, col, endLine, endCol;

	Token(String text, boolean word, boolean number, int line, int col, int endLine, int endCol) {
		this.text = text;
		this.word = word;
		this.number = number;
		this.line = line;
		this.col = col;
		this.endLine = endLine;
		this.endCol = endCol;
	}
}

/** A declared name: a constant, variable, clock, channel, select variable or process. */
final class Sym {
	static final int CONST = 0, VAR = 1, CLOCK = 2, CHAN = 3, SELECT = 4, PROC = 5;
	final int kind;
	final String name;
	int base, value, lo, hi;
	int[] dims = new int[0];
	Proc proc;

	Sym(int kind, String name) {
		this.kind = kind;
		this.name = name;
	}
}

/** Names visible in a label: its own and those of the enclosing scope. */
final class Scope {
	final Scope parent;
	final Map<String, Sym> names = new HashMap<String, Sym>();

	Scope(Scope parent) {
		this.parent = parent;
	}

	Sym find(String name) {
		Sym s = names.get(name);
		return s != null || parent == null ? s : parent.find(name);
	}
}

/** The values an expression is evaluated over; clocks is null in symbolic states, zone in concrete ones. */
final class Env {
	int[] locs, vars, sel;
	BigDecimal[] clocks;
	Zone zone;

	Env(int[] locs, int[] vars, BigDecimal[] clocks) {
		this.locs = locs;
		this.vars = vars;
		this.clocks = clocks;
	}
}

/** A problem found while reading a label; path is null for the label being read. */
final class CompileError extends RuntimeException {
	final String path;
	final int line, col, endLine, endCol;

	CompileError(String message, String path, int line, int col, int endLine, int endCol) {
		super(message);
		this.path = path;
		this.line = line;
		this.col = col;
		this.endLine = endLine;
		this.endCol = endCol;
	}

	CompileError(String message, Token t) {
		this(message, null, t.line, t.col, t.endLine, t.endCol);
	}

	CompileError(String message, Expr e) {
		this(message, e.path, e.line, e.col, e.endLine, e.endCol);
	}
}

/** An error met while evaluating an expression. */
final class EvalError extends RuntimeException {
	final Expr at;

	EvalError(String message, Expr at) {
		super(message);
		this.at = at;
	}
}

/**
 * Splits a label into tokens and reads expressions from them. Names are looked up in the scope
 * as they are read; an unknown one is an error "Unknown identifier: name".
 */
final class Syntax {
	private static final String[] OPERATORS = { "<>", "<=", ">=", "==", "!=", "&&", "||", "++", "--", "+=", "-=",
			"*=", "/=", "%=", ":=", "+", "-", "*", "/", "%", "<", ">", "=", "!", "?", ":", "(", ")", "[", "]", "{",
			"}", ",", ";", ".", "&" };
	final String path;
	Scope scope;
	private final List<Token> tokens = new ArrayList<Token>();
	private int pos;

	Syntax(String text, String path, Scope scope) {
		this.path = path;
		this.scope = scope;
		int line = 1, col = 1;
		for (int i = 0; i < text.length();) {
			char c = text.charAt(i);
			int j = i + 1;
			if (c == '\n' || Character.isWhitespace(c)) {
				i++;
				if (c == '\n') {
					line++;
					col = 1;
				} else {
					col++;
				}
				continue;
			}
			boolean word = Character.isLetter(c) || c == '_', number = Character.isDigit(c);
			if (text.startsWith("//", i) || text.startsWith("/*", i)) {
				int end = text.startsWith("//", i) ? text.indexOf('\n', i) : text.indexOf("*/", i) + 2;
				end = end < i ? text.length() : end;
				for (; i < end; i++) {
					col = text.charAt(i) == '\n' ? 1 : col + 1;
					line += text.charAt(i) == '\n' ? 1 : 0;
				}
				continue;
			} else if (word || number) {
				while (j < text.length() && (Character.isLetterOrDigit(text.charAt(j)) || text.charAt(j) == '_')) {
					j++;
				}
			} else {
				for (String op : OPERATORS) {
					if (text.startsWith(op, i)) {
						j = i + op.length();
						break;
					}
				}
			}
			tokens.add(new Token(text.substring(i, j), word, number, line, col, line, col + j - i));
			col += j - i;
			i = j;
		}
		tokens.add(new Token("", false, false, line, col, line, col));
	}

	Token peek() {
		return tokens.get(pos);
	}

	boolean atEnd() {
		return pos == tokens.size() - 1;
	}

	Token next() {
		Token t = tokens.get(pos);
		if (!atEnd()) {
			pos++;
		}
		return t;
	}

	boolean accept(String text) {
		if (peek().text.equals(text)) {
			pos++;
			return true;
		}
		return false;
	}

	Token expect(String text) {
		if (!peek().text.equals(text)) {
			throw unexpected();
		}
		return next();
	}

	Token name() {
		if (!peek().word) {
			throw unexpected();
		}
		return next();
	}

	CompileError unexpected() {
		Token t = peek();
		return new CompileError(atEnd() ? "syntax error, unexpected end of text" : "syntax error, unexpected '" + t.text + "'", t);
	}

	private Expr make(String op, Token from, Expr a, Expr b) {
		Expr e = new Expr(op, path, from.line, from.col, a, b);
		Token last = tokens.get(Math.max(pos - 1, 0));
		e.endLine = last.endLine;
		e.endCol = last.endCol;
		return e;
	}

	private Expr join(String op, Expr a, Expr b) {
		Expr e = new Expr(op, path, a.line, a.col, a, b);
		e.endLine = b.endLine;
		e.endCol = b.endCol;
		return e;
	}

	/** Reads an expression, assignments included. */
	Expr expr() {
		Expr e = conditional();
		for (String op : new String[] { "=", ":=", "+=", "-=", "*=", "/=", "%=" }) {
			if (peek().text.equals(op)) {
				Token t = next();
				if (!e.op.equals("ref") || e.sym.kind == Sym.CONST || e.sym.kind == Sym.SELECT || e.sym.kind == Sym.PROC) {
					throw new CompileError("Not assignable", e);
				}
				return join(op.equals(":=") ? "=" : op, e, expr());
			}
		}
		return e;
	}

	private Expr conditional() {
		Expr e = binary(0);
		if (accept("?")) {
			Expr a = expr();
			expect(":");
			Expr c = join("?", e, a);
			c.c = conditional();
			c.endLine = c.c.endLine;
			c.endCol = c.c.endCol;
			return c;
		}
		return e;
	}

	private static final String[][] LEVELS = { { "||", "or" }, { "&&", "and" }, { "==", "!=" },
			{ "<", "<=", ">", ">=" }, { "+", "-" }, { "*", "/", "%" } };

	private Expr binary(int level) {
		if (level == LEVELS.length) {
			return unary();
		}
		Expr e = binary(level + 1);
		for (boolean more = true; more;) {
			more = false;
			for (String op : LEVELS[level]) {
				if (peek().text.equals(op)) {
					next();
					String o = op.equals("or") ? "||" : op.equals("and") ? "&&" : op;
					e = join(o, e, binary(level + 1));
					more = true;
					break;
				}
			}
		}
		return e;
	}

	private Expr unary() {
		Token t = peek();
		if (accept("-") || accept("!") || accept("not") || accept("+")) {
			Expr a = unary();
			return make(t.text.equals("-") ? "neg" : t.text.equals("+") ? "pos" : "!", t, a, null);
		}
		if (accept("++") || accept("--")) {
			Expr a = postfix();
			if (!a.op.equals("ref") || a.sym.kind != Sym.VAR) {
				throw new CompileError("Not assignable", a);
			}
			return make(t.text + "pre", t, a, null);
		}
		return postfix();
	}

	/** Reads a name with its indices, e.g. the channel of a synchronisation. */
	Expr operand() {
		return postfix();
	}

	private Expr postfix() {
		Expr e = primary();
		while (peek().text.equals("++") || peek().text.equals("--")) {
			if (!e.op.equals("ref") || e.sym.kind != Sym.VAR) {
				throw new CompileError("Not assignable", e);
			}
			e = make(next().text + "post", tokens.get(pos - 1), e, null);
			e.line = e.a.line;
			e.col = e.a.col;
		}
		return e;
	}

	private Expr primary() {
		Token t = peek();
		if (!t.word && !t.number && !t.text.equals("(")) {
			throw unexpected();
		}
		next();
		if (t.number) {
			Expr e = make("num", t, null, null);
			try {
				e.value = Integer.parseInt(t.text);
			} catch (NumberFormatException x) {
				throw new CompileError("Number too large: " + t.text, t);
			}
			return e;
		}
		if (t.text.equals("true") || t.text.equals("false")) {
			Expr e = make("num", t, null, null);
			e.value = t.text.equals("true") ? 1 : 0;
			return e;
		}
		if (t.text.equals("(")) {
			Expr e = expr();
			expect(")");
			return e;
		}
		Sym s = scope.find(t.text);
		if (s == null) {
			throw new CompileError("Unknown identifier: " + t.text, t);
		}
		if (s.kind == Sym.PROC) {
			expect(".");
			Token n = name();
			Integer loc = s.proc.locIndex.get(n.text);
			if (loc != null) {
				Expr e = make("loc", t, null, null);
				e.sym = s;
				e.value = loc;
				return e;
			}
			Sym local = s.proc.scope.names.get(n.text);
			if (local == null) {
				throw new CompileError("Unknown identifier: " + t.text + "." + n.text, n);
			}
			s = local;
		}
		Expr e = make("ref", t, null, null);
		e.sym = s;
		e.idx = new ArrayList<Expr>();
		while (accept("[")) {
			e.idx.add(expr());
			expect("]");
		}
		e.endLine = tokens.get(pos - 1).endLine;
		e.endCol = tokens.get(pos - 1).endCol;
		if (e.idx.size() != s.dims.length) {
			throw new CompileError(s.dims.length == 0 ? "Not an array: " + s.name : "Array needs an index: " + s.name, e);
		}
		return e;
	}

	/** Reads a constant expression now, e.g. an array size or a range bound. */
	int constant(Model model) {
		return Model.value(expr(), model.initial());
	}
}
