/*
 * Builds a grid window with a header row and then one row per process: a name label followed by
 * three HistogramBar cells for location counts, edge counts and both combined. Every row shares
 * two GridBagConstraints objects whose gridwidth switches between 1 and REMAINDER, so the fourth
 * component added closes the row. Rows are added only through addRow, after the constructor has
 * placed the header and set up the constraints.
 */
package app.melmezo.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JFrame;
import javax.swing.JLabel;

public final class CoverageFrame extends JFrame {
	private GridBagConstraints labelConstraints;
	private GridBagConstraints cellConstraints;
	private int rowIndex;
	private int columnIndex;

	public CoverageFrame(final String label) {
		super(label);
		this.labelConstraints = new GridBagConstraints();
		this.cellConstraints = new GridBagConstraints();
		this.rowIndex = 0;
		this.columnIndex = 1;
		this.setLayout(new GridBagLayout());
		this.labelConstraints.weightx = 0.0;
		this.labelConstraints.weighty = 0.0;
		// gridwidth REMAINDER ends the current grid row.
		this.labelConstraints.fill = GridBagConstraints.NONE;
		this.labelConstraints.gridwidth = 1;
		this.add(new JLabel("Process"), this.labelConstraints);
		// Only the three data columns get horizontal weight, so extra width goes to them and the
		// Process column stays as wide as its label.
		this.labelConstraints.weightx = 1.0;
		this.add(new JLabel("  Locations  "), this.labelConstraints);
		this.add(new JLabel("    Edges    "), this.labelConstraints);
		this.labelConstraints.gridwidth = GridBagConstraints.REMAINDER;
		this.add(new JLabel("All Elements"), this.labelConstraints);
		// Restores the first-column settings, which addRow reuses for each process name label.
		this.labelConstraints.weightx = 0.0;
		this.labelConstraints.gridwidth = 1;
		this.cellConstraints.weightx = 1.0;
		this.cellConstraints.weighty = 1.0;
		this.cellConstraints.insets = new Insets(4, 4, 0, 0);
		// Bars stretch to fill their cells.
		this.cellConstraints.fill = GridBagConstraints.BOTH;
	}

	/**
	 * Adds exactly four components, the last with REMAINDER, so each call forms one grid row. The
	 * combined list is sorted ascending before drawing, so its elements must be mutually
	 * comparable; the location and edge lists are passed on as given.
	 */
	public final void addRow(final String pname, final int psize, final ArrayList locationCounts, final int locSum, final ArrayList edgeCounts, final int edgeSum) {
		final ArrayList allCounts = new ArrayList();
		allCounts.addAll(locationCounts);
		allCounts.addAll(edgeCounts);
		Collections.sort(allCounts);
		this.add(new JLabel(pname), this.labelConstraints);
		this.cellConstraints.gridwidth = 1;
		this.add(new HistogramBar(null, null, locationCounts, psize, locSum), this.cellConstraints);
		this.add(new HistogramBar(null, null, edgeCounts, psize, edgeSum), this.cellConstraints);
		this.cellConstraints.gridwidth = GridBagConstraints.REMAINDER;
		this.add(new HistogramBar(null, null, allCounts, psize, locSum + edgeSum), this.cellConstraints);
	}
}
