/*
 * Shows a frame with a tree of plot parts on the left and, on the right, a vertical split whose
 * top panel follows the tree selection. One tree node is created per query of the given list, both
 * at construction and whenever the list later reports an addition. Selection, mouse and
 * window-close handlers get this frame and reach into its package fields, so those fields are
 * shared state. Each added query node is also kept in the queries list, which the close handler
 * walks.
 */
package app.melmezo.ui;

import com.talvitec.gui.Main;
import com.talvitec.model.core2.DataSet2D;
import com.talvitec.model.core2.Query;
import com.talvitec.model.core2.QueryList;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

public final class PlotComposer extends JFrame
{
	final void addQuery(Query query)
	{
		queries.add(new QueryNode(this, query));
		// Row 0 is the title root, so expanding it keeps the query children visible after each
		// addition.
		tree.expandRow(0);
	}
	public PlotComposer(QueryList plot)
	{
		super("Plot Composer");

		titleNode = new PlotTitleNode(this, "Composite plot", "x-axis", "y-axis");
		treeModel = new DefaultTreeModel(titleNode);

		tree = new JTree(treeModel);

		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.addTreeSelectionListener(new TreeSelectionHandler(this));
		tree.addMouseListener(new TreeMouseHandler(this));

		CheckBoxTreeCellRenderer renderer = new CheckBoxTreeCellRenderer(this);
		tree.setCellRenderer(renderer);
		tree.setRowHeight(renderer.getHeight());
		// Initial height of the top panel, five font heights; a 12-point font gives 60 pixels.
		int dividerLocation = tree.getFont().getSize() * 5;

		splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, titleNode.getComponent(), detailPane);
		splitPane.setOneTouchExpandable(true);
		splitPane.setContinuousLayout(true);
		splitPane.setResizeWeight(0);
		splitPane.setDividerLocation(dividerLocation);
		JSplitPane outerSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), splitPane);
		outerSplit.setOneTouchExpandable(true);
		add(outerSplit);
		pack();
		// Set after pack, so 20 percent of later width changes goes to the tree side.
		outerSplit.setResizeWeight(.20);
		// The tree side starts 190 pixels wide, scaled by the font scale; a scale of 1.5 gives
		// 285.
		outerSplit.setDividerLocation(Math.round(190 *  Main.mainOptions.fontScale));

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		addWindowListener(new PlotWindowCloseHandler(this));
		// Queries already in the list are added first; the listener registered after the loop
		// handles later additions.
		Iterator i = plot.iterator();
		while (i.hasNext()) {
			Query query = (Query)i.next();
			addQuery(query);
		}
		plot.addQueryListListener(new QueryListHandler(this));
	}
	private static Insets zeroInsets = new Insets(0, 0, 0, 0);
	/**
	 * Label cell: placed after the previous cell, anchored east, no stretching, with 3 pixels of
	 * internal horizontal padding.
	 */
	protected static final GridBagConstraints leftConstraints = new GridBagConstraints(	GridBagConstraints.RELATIVE,
																						GridBagConstraints.RELATIVE,
																						GridBagConstraints.RELATIVE,
																						1,
																						0, 0,
																						GridBagConstraints.EAST,
																						GridBagConstraints.NONE,
																						zeroInsets,
																						3, 0);
	/**
	 * Value cell: ends the row, takes all horizontal weight and fills horizontally, anchored west.
	 */
	protected static final GridBagConstraints fillConstraints = new GridBagConstraints(	GridBagConstraints.RELATIVE,
																						GridBagConstraints.RELATIVE,
																						GridBagConstraints.REMAINDER,
																						1,
																						1, 0,
																						GridBagConstraints.WEST,
																						GridBagConstraints.HORIZONTAL,
																						zeroInsets,
																						3, 0);

	JTree tree;
	DefaultTreeModel treeModel;
	PlotPanel detailPane;
	DataSet2D dataSet;
	/**
	 * QueryNode entries, one per added query, in insertion order.
	 */
	ArrayList queries = new ArrayList();
	PlotTitleNode titleNode;
	JSplitPane splitPane;
}
