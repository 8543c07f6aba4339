package com.talvitec.model.system.symbolic;

import java.util.ArrayList;
import java.util.List;

/**
 * The clock zone of a symbolic state as a difference bound matrix over the system's clocks,
 * clock 0 being the reference clock: entry [i][j] bounds clock i minus clock j from above, so
 * [0][c] is the lower bound of clock c (0 here) and [c][0] its upper bound. The engine keeps
 * clocks unconstrained, so the zone only says that every clock is at least 0.
 */
public class Polyhedron {
	/** Stands for "no bound". */
	public static final int INFINITY = Integer.MAX_VALUE;

	private final List<String> clocks;

	public Polyhedron(List<String> clocks) {
		this.clocks = clocks;
	}

	public int[][] getDBM() {
		int n = clocks.size();
		int[][] dbm = new int[n][n];
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < n; j++) {
				dbm[i][j] = (i == j || i == 0) ? 0 : INFINITY;
			}
		}
		return dbm;
	}

	/** Adds every bound of the zone, e.g. "x >= 0". */
	public void getAllConstraints(ArrayList<String> constraints) {
		for (int c = 1; c < clocks.size(); c++) {
			constraints.add(clocks.get(c) + " >= 0");
		}
	}

	/** Adds the bounds the zone cannot do without. */
	public void getSufficientConstraints(ArrayList<String> constraints) {
		getAllConstraints(constraints);
	}
}
