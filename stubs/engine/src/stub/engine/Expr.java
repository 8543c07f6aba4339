/*
 * STAND-IN: part of a small stand-in for the verification engine server, which cannot be had.
 */
package stub.engine;

import java.math.BigDecimal;
import java.util.List;

/**
 * An expression of a label, with its place in the label. op names the kind: "num", "ref" (a
 * name with its indices), "loc" (Process.location in a query), an operator, or an assignment.
 */
final class Expr {
	final String op, path;
	int line, col, endLine, endCol;
	Expr a, b, c;
	List<Expr> idx;
	Sym sym;
	int value;

	Expr(String op, String path, int line, int col, Expr a, Expr b) {
		this.op = op;
		this.path = path;
		this.line = line;
		this.col = col;
		this.a = a;
		this.b = b;
	}

	int eval(Env env) {
		switch (op) {
		case "num":
			return value;
		case "loc":
			return env.locs[sym.proc.index] == value ? 1 : 0;
		case "ref":
			switch (sym.kind) {
			case Sym.CONST:
				return sym.value;
			case Sym.SELECT:
				return env.sel[sym.base];
			case Sym.VAR:
				return env.vars[slot(env)];
			default:
				return slot(env);
			}
		case "neg":
			return -a.eval(env);
		case "pos":
			return a.eval(env);
		case "!":
			return a.eval(env) == 0 ? 1 : 0;
		case "&&":
			return a.eval(env) != 0 && b.eval(env) != 0 ? 1 : 0;
		case "||":
			return a.eval(env) != 0 || b.eval(env) != 0 ? 1 : 0;
		case "?":
			return a.eval(env) != 0 ? b.eval(env) : c.eval(env);
		case "++pre":
		case "--pre":
		case "++post":
		case "--post": {
			int s = a.slot(env), old = env.vars[s];
			a.store(env, s, old + (op.charAt(0) == '+' ? 1 : -1), this);
			return op.endsWith("pre") ? env.vars[s] : old;
		}
		case "=":
		case "+=":
		case "-=":
		case "*=":
		case "/=":
		case "%=": {
			int v = b.eval(env), s = a.slot(env);
			if (a.sym.kind == Sym.CLOCK) {
				if (env.clocks != null) {
					env.clocks[s] = BigDecimal.valueOf(v);
				}
				if (env.zone != null) {
					env.zone.reset(s, v);
				}
				return v;
			}
			v = op.equals("=") ? v : arith(op.substring(0, 1), env.vars[s], v);
			a.store(env, s, v, this);
			return v;
		}
		default:
			return arith(op, a.eval(env), b.eval(env));
		}
	}

	private int arith(String o, int x, int y) {
		switch (o) {
		case "+":
			return x + y;
		case "-":
			return x - y;
		case "*":
			return x * y;
		case "/":
		case "%":
			if (y == 0) {
				throw new EvalError("Division by zero", this);
			}
			return o.equals("/") ? x / y : x % y;
		case "<":
			return x < y ? 1 : 0;
		case "<=":
			return x <= y ? 1 : 0;
		case ">":
			return x > y ? 1 : 0;
		case ">=":
			return x >= y ? 1 : 0;
		case "==":
			return x == y ? 1 : 0;
		default:
			return x != y ? 1 : 0;
		}
	}

	/** The index of the variable, clock or channel a "ref" names. */
	int slot(Env env) {
		int off = 0;
		for (int i = 0; i < idx.size(); i++) {
			int v = idx.get(i).eval(env);
			if (v < 0 || v >= sym.dims[i]) {
				throw new EvalError("Array index out of range", idx.get(i));
			}
			off = off * sym.dims[i] + v;
		}
		return sym.base + off;
	}

	private void store(Env env, int slot, int v, Expr at) {
		if (v < sym.lo || v > sym.hi) {
			throw new EvalError("Value out of range", at);
		}
		env.vars[slot] = v;
	}
}
