package com.talvitec.model.system.symbolic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The clock zone of a symbolic state as a difference bound matrix over the system's clocks,
 * clock 0 being the reference clock: bound [i][j] limits clock i minus clock j from above. A
 * bound is 2 * value + 1 for "<= value", 2 * value for "< value", INFINITY for none; the engine
 * sends the matrix in canonical form.
 */
public class Polyhedron {
	/** Stands for "no bound". */
	public static final int INFINITY = Integer.MAX_VALUE;

	private final List<String> clocks;
	private final int[][] bounds;

	public Polyhedron(List<String> clocks, int[][] bounds) {
		this.clocks = clocks;
		this.bounds = bounds;
	}

	/**
	 * The bounds without their strictness: for i > j, [i][j] is the upper and [j][i] the lower
	 * bound of clock i minus clock j, so [c][0] is the upper and [0][c] the lower bound of clock c;
	 * INFINITY where there is none.
	 */
	public int[][] getDBM() {
		int n = bounds.length;
		int[][] dbm = new int[n][n];
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < n; j++) {
				int b = bounds[i][j];
				dbm[i][j] = b == INFINITY ? INFINITY : i >= j ? b >> 1 : -(b >> 1);
			}
		}
		return dbm;
	}

	/** Adds every bound of the zone, e.g. "x >= 0", "x < 5", "x - y <= 3". */
	public void getAllConstraints(ArrayList<String> constraints) {
		for (int i = 0; i < bounds.length; i++) {
			for (int j = 0; j < bounds.length; j++) {
				if (i != j && bounds[i][j] != INFINITY) {
					constraints.add(constraint(i, j));
				}
			}
		}
	}

	/** Adds the bounds the zone cannot do without: those that the others do not imply. */
	public void getSufficientConstraints(ArrayList<String> constraints) {
		int n = bounds.length;
		boolean[][] kept = new boolean[n][n];
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < n; j++) {
				kept[i][j] = i != j && bounds[i][j] != INFINITY;
			}
		}
		// The bounds of single clocks, in row and column 0, come last so that they are kept first.
		for (int i = n - 1; i >= 0; i--) {
			for (int j = n - 1; j >= 0; j--) {
				if (kept[i][j]) {
					kept[i][j] = false;
					kept[i][j] = shortest(kept, i)[j] > bounds[i][j];
				}
			}
		}
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < n; j++) {
				if (kept[i][j]) {
					constraints.add(constraint(i, j));
				}
			}
		}
	}

	/** The tightest bounds of clock i minus each clock along paths of the kept bounds. */
	private int[] shortest(boolean[][] kept, int i) {
		int n = bounds.length;
		int[] d = new int[n];
		Arrays.fill(d, INFINITY);
		d[i] = 1;
		for (int round = 1; round < n; round++) {
			for (int k = 0; k < n; k++) {
				for (int j = 0; j < n; j++) {
					if (kept[k][j] && d[k] != INFINITY) {
						d[j] = Math.min(d[j], 2 * ((d[k] >> 1) + (bounds[k][j] >> 1)) + (d[k] & bounds[k][j] & 1));
					}
				}
			}
		}
		return d;
	}

	private String constraint(int i, int j) {
		int b = bounds[i][j];
		boolean strict = (b & 1) == 0;
		if (i == 0) {
			return clocks.get(j) + (strict ? " > " : " >= ") + -(b >> 1);
		}
		return clocks.get(i) + (j == 0 ? "" : " - " + clocks.get(j)) + (strict ? " < " : " <= ") + (b >> 1);
	}

	/** Appends the bounds row by row as fields " inf", " <=5", " <-3". */
	public void append(StringBuilder b) {
		for (int[] row : bounds) {
			for (int bound : row) {
				b.append(' ').append(bound == INFINITY ? "inf" : ((bound & 1) == 1 ? "<=" : "<") + (bound >> 1));
			}
		}
	}
}
