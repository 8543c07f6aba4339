/*
 * Contract for coverage bookkeeping on model nodes: counts are changed per node, grouped by batch
 * calls, cleared, and summarised for locations and edges.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.Node;

import java.util.ArrayList;

public interface CoverageCounter {
	public void clearCounts();

	public void endBatch();

	public void beginBatch();

	public void adjustCount(Node node, int delta, int color);

	public void adjustCountShifted(Node node, int delta);

	public ArrayList getLocationIndices();

	public ArrayList getEdgeIndices();

	public int countLocations();

	public int countEdges();
}
