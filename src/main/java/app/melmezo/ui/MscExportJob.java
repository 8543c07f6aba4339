/*
 * Writes the message sequence chart, or only its selected rows, to a file as vector graphics. A
 * first pass lays out a fresh chart on a discarded output to learn its size. A second pass then
 * paints the header and the chosen rows onto an output sized to fit them.
 */
package app.melmezo.ui;

import com.talvitec.gui.Main;
import com.talvitec.gui.simulator.MessageSequenceChart;
import com.talvitec.model.io2.CachedOutputStream;

import java.awt.Dimension;
import java.io.File;
import java.io.OutputStream;

import lombok.SneakyThrows;

import org.freehep.graphics2d.VectorGraphics;

final class MscExportJob extends ExportTask
{
	// <editor-fold defaultstate="collapsed" desc="Fields">
	private boolean selectedOnly;
	private MessageSequenceScrollPane owner;
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Constructors">
	MscExportJob(MessageSequenceScrollPane owner, boolean selectedOnly)
	{
		this.owner = owner;
		this.selectedOnly = selectedOnly;
	}
	// </editor-fold>

	@Override
	@SneakyThrows
	public final boolean export(File file)
	{
		int s = 0, e = owner.listModel.getSize() - 1;

		if (selectedOnly)
		{
			s = owner.selectionModel.getMinSelectionIndex();
			e = owner.selectionModel.getMaxSelectionIndex();
		}

		// lay the chart out on a throwaway output to learn its size
		VectorGraphics out = createGraphics(new NullOutputStream(), new Dimension(10, 10));

		// A new chart is laid out for the export, so the on-screen chart keeps its own layout.
		MessageSequenceChart msc = new MessageSequenceChart(owner.system, owner.listModel);

		out.startExport();
		msc.calculateLayout(out);
		out.endExport();

		// When the range reaches the first or the last row, it is widened to the chart's top (0)
		// or to its full height, rather than stopping at that row's start or end.
		int ts = s == 0 ? 0 : MessageSequenceChart.getRowStart(s);
		int te = e == owner.listModel.getSize() - 1 ? msc.getChartHeight()
				: MessageSequenceChart.getRowEnd(e);

		Dimension chartSize = new Dimension(msc.getChartWidth(),
				MessageSequenceChart.getHeaderHeight() + (te - ts));
		OutputStream fileOut = new CachedOutputStream(file);
		out = createGraphics(fileOut, chartSize);

		out.startExport();
		msc.paintHeader(out, chartSize.width);
		// Moves row s up to just below the header: with a header of 40 and ts of 300 the shift is
		// -260, so y 300 is drawn at 40.
		out.translate(0, MessageSequenceChart.getHeaderHeight() - ts);
		msc.paintRows(out, s, e, -1);
		out.endExport();
		fileOut.close();
		// Recorded only after a successful write, so the next export dialog opens in this
		// directory with this file name.
		Main.setExportDir(file.getAbsoluteFile().getParentFile());
		owner.exportFileName = file.getName();
		return true;
	}
}
