/*
 * Scrolls a message sequence chart built from a system and a row list model, with the chart's
 * header pinned as the column header. setSystem rebuilds the chart and both views. The chart's
 * layout is computed lazily during the first paint, because that needs the Graphics being painted
 * on. Changes to the list model revalidate and repaint both views, and exportMsc hands the chart's
 * system and rows to an export job.
 */
package app.melmezo.ui;

import com.talvitec.gui.Main;
import com.talvitec.gui.simulator.MessageSequenceChart;
import com.talvitec.model.system.TalvitecSystem;

import java.awt.Graphics;
import java.io.File;

import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

@SuppressWarnings("serial")
public final class MessageSequenceScrollPane extends JScrollPane implements ListDataListener
{
	// <editor-fold defaultstate="collapsed" desc="Fields">
	private MessageSequenceChart chart;
	TalvitecSystem system;
	final ListModelBase listModel;
	final ListSelectionModel selectionModel;
	MscPanel chartView;
	MscHeaderPanel headerView;
	private boolean layoutDone;
	/**
	 * Name proposed in the export dialog; MscExportJob replaces it with the name of the last file
	 * written.
	 */
	String exportFileName = "msc";
	/**
	 * Only read when setSystem builds the views, so changing it later does not rescale views that
	 * already exist.
	 */
	double zoom = 1.0;
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Constructors">
	public MessageSequenceScrollPane(TalvitecSystem system, ListModelBase listModel, ListSelectionModel selectionModel, double zoom)
	{
		super();
		this.system = system;
		this.listModel = listModel;
		this.selectionModel = selectionModel;
		this.zoom = zoom;
		// Registered before setSystem so list changes are seen from construction on; the listener
		// methods ignore them while no views exist.
		listModel.addListDataListener(this);
		setSystem(system);
	}
	// </editor-fold>

	public final void setSystem(TalvitecSystem sys)
	{
		this.system = sys;

		if (sys != null)
		{
			chart = new MessageSequenceChart(sys, listModel);
			chartView = new MscPanel(chart, selectionModel, zoom);
			headerView = new MscHeaderPanel(chart, zoom);
			chartView.setInheritsPopupMenu(true);
			headerView.setInheritsPopupMenu(true);

			setViewportView(chartView);
			setColumnHeaderView(headerView);

			// Marks the new chart as not yet laid out, so the next paint computes its layout.
			layoutDone = false;
			repaint();
			return;
		}

		// With no chart there is nothing to lay out, so the flag is set as if layout were done and
		// paint skips it.
		layoutDone = true;

		setViewportView(null);
		setColumnHeaderView(null);
	}

	// <editor-fold defaultstate="collapsed" desc="ListModel Listener Methods">
	public final void contentsChanged(ListDataEvent e)
	{
		// Without a system the views were never made, and there is nothing to repaint.
		if (chartView == null)
			return;
		revalidate();
		chartView.repaint();
		headerView.repaint();
	}

	public final void intervalAdded(ListDataEvent e)
	{
		if (chartView == null)
			return;
		revalidate();
		chartView.repaint();
		headerView.repaint();
	}

	public final void intervalRemoved(ListDataEvent e)
	{
		if (chartView == null)
			return;
		revalidate();
		chartView.repaint();
		headerView.repaint();
	}
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Control Logic Methods">
	public final void paint(Graphics graphics)
	{
		if (!layoutDone)
		{
			// Layout runs once, with the first Graphics the pane paints on; revalidating
			// afterwards lets the viewport pick up the sizes that layout produced.
			chart.calculateLayout(graphics);
			layoutDone = true;
			this.revalidate();
		}

		super.paint(graphics);
	}

	public final void exportMsc(boolean selectionOnly)
	{
		ExportTask task = new MscExportJob(this, selectionOnly);

		task.setFileType("MSC");

		task.setDefaultPath((new java.io.File(Main.getExportDir(), exportFileName)).getAbsolutePath());
		task.showDialog(this, "Export MSC", exportFileName);
	}
	// </editor-fold>
}
