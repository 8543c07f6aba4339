package com.talvitec.model.system.symbolic;

import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.SystemState;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Arrays;

/**
 * A symbolic state: locations, variable values and a clock zone.
 */
public class SymbolicState extends SystemState {
	private final int[] values;
	private final Polyhedron zone;

	public SymbolicState(SystemLocation[] locations, int[] values, Polyhedron zone) {
		super(locations);
		this.values = values;
		this.zone = zone;
	}

	/** One value per variable of the system, in the order of getVariables(). */
	public int[] getVariableValues() {
		return values;
	}

	public Polyhedron getPolyhedron() {
		return zone;
	}

	/**
	 * Writes the state as one line of a trace file: "S", the location index of each process, the
	 * value of each variable, then the bounds of the zone (see Polyhedron.append), e.g.
	 * "S 0 2 5 -1 <=0 <=0 inf <=0".
	 */
	public void writeXTRFormat(BufferedWriter out) throws IOException {
		StringBuilder b = new StringBuilder("S");
		for (SystemLocation l : locations) {
			b.append(' ').append(l.getIndex());
		}
		for (int v : values) {
			b.append(' ').append(v);
		}
		zone.append(b);
		out.write(b.append('\n').toString());
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof SymbolicState && Arrays.equals(locations, ((SymbolicState) o).locations)
				&& Arrays.equals(values, ((SymbolicState) o).values);
	}

	@Override
	public int hashCode() {
		return 31 * Arrays.hashCode(locations) + Arrays.hashCode(values);
	}
}
