/*
 * STAND-IN: part of a small stand-in for the verification engine server, which cannot be had.
 */
package stub.engine;

import java.util.Arrays;

/**
 * A clock zone as a difference bound matrix: d[i][j] bounds clock i minus clock j from above,
 * clock 0 being the reference clock. A bound is 2 * value + 1 for "<= value", 2 * value for
 * "< value" and INF for none, so that the lower of two bounds is the smaller number. Outside
 * close, the matrix is kept in canonical form (every bound as tight as the others allow).
 */
final class Zone {
	static final int INF = Integer.MAX_VALUE;
	final int[][] d;

	/** The zone where every clock is 0. */
	Zone(int n) {
		d = new int[n][n];
		for (int[] row : d) {
			Arrays.fill(row, 1);
		}
	}

	private Zone(int[][] d) {
		this.d = d;
	}

	Zone copy() {
		int[][] c = new int[d.length][];
		for (int i = 0; i < d.length; i++) {
			c[i] = d[i].clone();
		}
		return new Zone(c);
	}

	static int bound(int value, boolean strict) {
		return 2 * value + (strict ? 0 : 1);
	}

	static int add(int a, int b) {
		return a == INF || b == INF ? INF : bound((a >> 1) + (b >> 1), (a & b & 1) == 0);
	}

	/** Adds "clock i - clock j" within bound b. */
	void constrain(int i, int j, int b) {
		if (b < d[i][j]) {
			d[i][j] = b;
			close();
		}
	}

	/** Lets time pass: the clocks lose their upper bounds. */
	void up() {
		for (int i = 1; i < d.length; i++) {
			d[i][0] = INF;
		}
	}

	/** Sets clock c to v. */
	void reset(int c, int v) {
		for (int j = 0; j < d.length; j++) {
			d[c][j] = add(bound(v, false), d[0][j]);
			d[j][c] = add(d[j][0], bound(-v, false));
		}
		d[c][c] = 1;
	}

	boolean empty() {
		for (int i = 0; i < d.length; i++) {
			if (d[i][i] < 1) {
				return true;
			}
		}
		return false;
	}

	/** Brings the matrix into canonical form (shortest paths). */
	void close() {
		for (int k = 0; k < d.length; k++) {
			for (int i = 0; i < d.length; i++) {
				for (int j = 0; j < d.length; j++) {
					d[i][j] = Math.min(d[i][j], add(d[i][k], d[k][j]));
				}
			}
		}
	}

	/** Whether this zone lies within z. */
	boolean within(Zone z) {
		for (int i = 0; i < d.length; i++) {
			for (int j = 0; j < d.length; j++) {
				if (d[i][j] > z.d[i][j]) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Widens the zone by the largest constant max[c] that each clock c is compared with: a bound
	 * above it is dropped, a lower bound below -max[c] becomes "< -max[c]". Makes the number of
	 * zones finite.
	 */
	void extrapolate(int[] max) {
		for (int i = 0; i < d.length; i++) {
			for (int j = 0; j < d.length; j++) {
				if (i != j && d[i][j] != INF && d[i][j] > bound(max[i], false)) {
					d[i][j] = INF;
				} else if (i != j && d[i][j] < bound(-max[j], true)) {
					d[i][j] = bound(-max[j], true);
				}
			}
		}
		close();
	}

	/** A bound as a field: "inf", "<=5", "<-3". */
	static String field(int b) {
		return b == INF ? "inf" : ((b & 1) == 1 ? "<=" : "<") + (b >> 1);
	}

	/** Reads the n * n bounds of a zone from field i on. */
	static Zone read(String[] t, int i, int n) {
		Zone z = new Zone(new int[n][n]);
		for (int k = 0; k < n * n; k++) {
			String f = t[i + k];
			boolean strict = !f.startsWith("<=");
			z.d[k / n][k % n] = f.equals("inf") ? INF : bound(Integer.parseInt(f.substring(strict ? 1 : 2)), strict);
		}
		return z;
	}
}
