package app.melmezo.ui;

import com.talvitec.model.core2.Data2D;
import com.talvitec.model.core2.DataSet2D;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

/**
 * The panel behind every result plot: the title above the chart (PlotCanvas), the legend on the
 * right, the data comments below, and a popup menu with the plot options and the data export.
 * PlotCanvas writes the layout fields (plot area, scales, ranges) while it paints; buildPath reads
 * them.
 */
public final class PlotPanel extends JPanel {

	DataSet2D data;
	MarkerPalette symbolIcons;
	float plotX, plotY, plotWidth, plotHeight, xScale, yScale;
	Point2D.Double minPoint, maxPoint;
	Point2D.Double scratchPoint = new Point2D.Double();
	Line2D axisLine = new Line2D.Double();
	Rectangle2D bounds = new Rectangle2D.Double();
	String numberPattern = "0.##";
	String scientificPattern = "0.##E0";
	DecimalFormat numberFormat = new DecimalFormat(numberPattern);
	DecimalFormat scientificFormat = new DecimalFormat(scientificPattern);
	ToggleOption horizontalGridOption = new ToggleOption(this, "Horizontal grid", true);
	ToggleOption verticalGridOption = new ToggleOption(this, "Vertical grid", true);
	ToggleOption brightOption = new ToggleOption(this, "Bright colors", true);
	ToggleOption transparentOption = new ToggleOption(this, "Transparent colors", false);
	ToggleOption logXOption = new LogXOption(this, "Logarithmic X axis", false);
	ToggleOption logYOption = new LogYOption(this, "Logarithmic Y axis", false);
	private final JLabel titleLabel = new JLabel("", SwingConstants.CENTER);
	private final JPanel legend = new JPanel();

	public PlotPanel(DataSet2D data) {
		super(new BorderLayout());
		this.data = data;
		symbolIcons = new MarkerPalette(getFont().getSize());
		titleLabel.setText(data.getTitle());
		titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
		legend.setLayout(new BoxLayout(legend, BoxLayout.Y_AXIS));
		PlotCanvas canvas = new PlotCanvas(this, true);
		canvas.setInheritsPopupMenu(true);
		legend.setInheritsPopupMenu(true);
		add(titleLabel, BorderLayout.NORTH);
		add(canvas, BorderLayout.CENTER);
		add(legend, BorderLayout.EAST);
		add(createLabelPanel(data.getComments()), BorderLayout.SOUTH);
		refreshLegend();

		// The number locales offered: the default one first (selected), then a few common ones.
		LinkedHashSet<String> languages = new LinkedHashSet<String>();
		for (Locale l : new Locale[] { Locale.getDefault(), Locale.ENGLISH, Locale.GERMAN, Locale.FRENCH, Locale.ITALIAN }) {
			languages.add(l.getDisplayLanguage());
		}
		JPopupMenu menu = new JPopupMenu();
		menu.add(horizontalGridOption.getMenuItem());
		menu.add(verticalGridOption.getMenuItem());
		menu.add(brightOption.getMenuItem());
		menu.add(transparentOption.getMenuItem());
		menu.addSeparator();
		menu.add(logXOption.getMenuItem());
		menu.add(logYOption.getMenuItem());
		menu.add(new LocaleOption(this, "Number format", languages.toArray(new String[0])));
		menu.add(new VisibilityOption(this, "Legend", legend).menuItem);
		menu.addSeparator();
		menu.add(new ExportDataAction(this, "Export data..."));
		setComponentPopupMenu(menu);
	}

	/**
	 * @return a panel with one label per comment line.
	 */
	static Component createLabelPanel(List<String> comments) {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		for (String comment : comments) {
			panel.add(new JLabel(comment));
		}
		return panel;
	}

	public final void setTitle(String title) {
		data.setTitle(title);
		titleLabel.setText(title);
	}

	public final void setXLabel(String label) {
		data.setXLabel(label);
		repaint();
	}

	public final void setYLabel(String label) {
		data.setYLabel(label);
		repaint();
	}

	/**
	 * Lists every titled series with an icon of its colour, marker and line; an untitled series
	 * belongs to the titled one before it.
	 */
	public final void refreshLegend() {
		legend.removeAll();
		int size = getFont().getSize();
		for (Iterator i = data.iterator(); i.hasNext();) {
			Data2D series = (Data2D) i.next();
			String title = series.getTitle();
			if (title == null || title.length() == 0) continue;
			String type = series.getType();
			char shape = 0, stroke = 0;
			for (char c : MarkerPalette.shapeCodes) if (shape == 0 && type.indexOf(c) >= 0) shape = c;
			for (char c : MarkerPalette.strokeCodes) if (stroke == 0 && type.indexOf(c) >= 0) stroke = c;
			legend.add(new JLabel(title, symbolIcons.createIcon(series.getColor(), shape, stroke, 2 * size, size, false), SwingConstants.LEFT));
		}
		legend.revalidate();
		legend.repaint();
	}

	/**
	 * @return the line through the points of the series, mapped onto the plot area as the markers
	 *         are.
	 */
	final Path2D.Double buildPath(Data2D series) {
		Path2D.Double path = new Path2D.Double();
		for (Iterator i = series.iterator(); i.hasNext();) {
			Point2D.Double p = (Point2D.Double) i.next();
			double x = plotX + 1.0F + (p.x - minPoint.x) * xScale;
			double y = plotHeight - 1.0F - (p.y - minPoint.y) * yScale;
			if (path.getCurrentPoint() == null) path.moveTo(x, y);
			else path.lineTo(x, y);
		}
		return path;
	}
}
