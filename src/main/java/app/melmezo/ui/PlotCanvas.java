/*
 * Paints the whole chart for a PlotPanel: the axis labels, rounded axis ranges with tick labels
 * and optional grid lines, a frame, and each series as bars, intervals, filled areas, lines and
 * markers. paintComponent writes its computed layout back into shared PlotPanel fields: the plot
 * origin and size, the scales, and the minPoint, maxPoint and scratchPoint ranges. Later steps
 * such as buildPath and the marker drawing read those fields, so they hold valid values only
 * during and after a paint. The letters in a series' type string decide how that series is drawn.
 */
package app.melmezo.ui;

import com.talvitec.gui.Main;
import com.talvitec.model.core2.Data2D;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JPanel;

/**
 * Represents a canvas for the chart and it's construction for painting
 */

final class PlotCanvas extends JPanel {
	
	private PlotPanel plot;

	/**
	 * Constructs the canvas
	 */
	PlotCanvas(PlotPanel plot, boolean dbuffered) {
		super(dbuffered);
		this.plot = plot;
	}

	/**
	 * Paints the chart construction
	 */
	@Override
	public final void paintComponent(Graphics graphics) {
		super.paintComponent(graphics);
		Graphics2D g2d = (Graphics2D) graphics;
		// Applies the desktop font hints when the platform provides them, so text is antialiased
		// like native text.
		Map desktopHints = (Map) Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints");
		if (desktopHints != null) {
			g2d.addRenderingHints(desktopHints);
		}
		// The transform is saved so the rotation used for the Y label can be undone.
		AffineTransform oldtrans = g2d.getTransform();
		// Each size is one pixel less than the component, so the right and bottom edges of the
		// frame stay visible.
		plot.plotWidth = getWidth() - 1;
		plot.plotHeight = getHeight() - 1;
		plot.minPoint = plot.data.getMinimum();
		plot.maxPoint = plot.data.getMaximum();
		// Limits each extreme to a quarter of Float.MAX_VALUE. The scales are computed in float,
		// and this keeps range differences from overflowing to infinity.
		plot.minPoint.x = Math.min(Math.max(plot.minPoint.x, (double) -Float.MAX_VALUE / 4.0), (double) Float.MAX_VALUE / 4.0);
		plot.minPoint.y = Math.min(Math.max(plot.minPoint.y, (double) -Float.MAX_VALUE / 4.0), (double) Float.MAX_VALUE / 4.0);
		plot.maxPoint.x = Math.min(Math.max(plot.maxPoint.x, (double) -Float.MAX_VALUE / 4.0), (double) Float.MAX_VALUE / 4.0);
		plot.maxPoint.y = Math.min(Math.max(plot.maxPoint.y, (double) -Float.MAX_VALUE / 4.0), (double) Float.MAX_VALUE / 4.0);
		// A flat range would make the scale divide by zero. If the value is near zero, the top is
		// lifted to 1e-16. Otherwise the range is widened by 10% each way: all y = 5 gives 4.5 to
		// 5.5, and all y = -5 gives -5.5 to -4.5.
		if (plot.maxPoint.y - plot.minPoint.y < 1.0E-16D) {
			if (Math.abs(plot.maxPoint.y) < 1.0E-16D) {
				plot.maxPoint.y = 1.0E-16D;
			} else {
				plot.maxPoint.y = plot.maxPoint.y > 0.0D ? 1.1D * plot.maxPoint.y : 0.9D * plot.maxPoint.y;
				plot.minPoint.y = plot.minPoint.y > 0.0D ? 0.9D * plot.minPoint.y : 1.1D * plot.minPoint.y;
			}
		}
		// Widens a flat X range the same way as Y.
		if (plot.maxPoint.x - plot.minPoint.x < 1.0E-16D) {
			if (Math.abs(plot.maxPoint.x) < 1.0E-16D) {
				plot.maxPoint.x = 1.0E-16D;
			} else {
				plot.maxPoint.x = plot.maxPoint.x > 0.0D ? 1.1D * plot.maxPoint.x : 0.9D * plot.maxPoint.x;
				plot.minPoint.x = plot.minPoint.x > 0.0D ? 0.9D * plot.minPoint.x : 1.1D * plot.minPoint.x;
			}
		}
		String xlabel = plot.data.getXLabel();
		if (plot.logXOption.isChecked()) {
			xlabel = "log " + xlabel;
		}
		FontMetrics fontmetrics = g2d.getFontMetrics();
		Rectangle2D xLabelBounds = fontmetrics.getStringBounds(xlabel, g2d);
		String ylabel = plot.data.getYLabel();
		if (plot.logYOption.isChecked()) {
			ylabel = "log " + ylabel;
		}
		g2d.setColor(Color.black);
		g2d.drawString(xlabel, (float) (getWidth() - xLabelBounds.getWidth()) / 2.0F, getHeight() - fontmetrics.getDescent());
		Rectangle2D yLabelBounds = fontmetrics.getStringBounds(ylabel, g2d);
		// Rotates a quarter turn about the start point of the Y label, so the label reads upward
		// along the left edge, centred vertically.
		AffineTransform at = AffineTransform.getQuadrantRotateInstance(-1, fontmetrics.getAscent() - 1.0F, (float) (getHeight() + yLabelBounds.getWidth()) / 2.0F);
		g2d.transform(at);
		g2d.drawString(ylabel, fontmetrics.getAscent() - 1.0F, (float) (getHeight() + yLabelBounds.getWidth()) / 2.0F);
		g2d.setTransform(oldtrans);
		// Bar series ('b' in the type) need room to the right of their last point for the bar
		// width. The X maximum is therefore extended by each bar series' smallest X spacing. When
		// that spacing is infinite, a millionth of the series' X maximum is used instead.
		double xMax = plot.maxPoint.x;
		for (Iterator i = plot.data.iterator(); i.hasNext();) {
			Data2D serie = (Data2D) i.next();
			String type = serie.getType();
			if (type.indexOf('b') < 0) {
				continue;
			}
			double xSpacing = serie.getXMinDifference();
			if (xSpacing == Double.POSITIVE_INFINITY) {
				xSpacing = 1.0E-06D * serie.getMaximum().x;
			}
			if (serie.getMaximum().x + xSpacing > xMax) {
				xMax = serie.getMaximum().x + xSpacing;
			}
		}

		plot.maxPoint.x = xMax;
		// The rounding step is the power of ten two decades below the range. For a Y range of 0 to
		// 350, log10 is about 2.54, minus 2 gives 0.54, and the ceiling is 1, so the step is 10
		// and the minimum is floored to a multiple of 10.
		double ystep = Math.pow(10D, Math.ceil(Math.log10(plot.maxPoint.y - plot.minPoint.y) - 2D));
		plot.minPoint.y = Math.floor(plot.minPoint.y / ystep) * ystep;
		// scratchPoint holds the drawn top-right corner. It later grows past maxPoint to leave
		// room for the labels at the ends of the axes.
		plot.scratchPoint.y = plot.maxPoint.y;
		double xstep = Math.pow(10D, Math.ceil(Math.log10(plot.maxPoint.x - plot.minPoint.x) - 2D));
		plot.minPoint.x = Math.floor(plot.minPoint.x / xstep) * xstep;
		plot.scratchPoint.x = plot.maxPoint.x;
		g2d.setStroke(new BasicStroke(Main.mainOptions.fontScale));
		DecimalFormat decimalformat;
		int i;
		// Y labels use the plain format when one end is at least 0.001 in size and both ends are
		// at most 10000. The plain format gets as many decimals as the step needs: a step of 0.01
		// gives 2. Otherwise the scientific format is used, with its digits taken from the decades
		// between the range and the step.
		if (Math.abs(plot.scratchPoint.y) >= 0.001D || Math.abs(plot.minPoint.y) >= 0.001D) {
			if (Math.abs(plot.scratchPoint.y) <= 10000D && Math.abs(plot.minPoint.y) <= 10000D) {
				decimalformat = plot.numberFormat;
				if (ystep < 1.0D) {
					plot.numberFormat.setMinimumFractionDigits(-(int) Math.floor(Math.log10(ystep)));
					plot.numberFormat.setMaximumFractionDigits(-(int) Math.floor(Math.log10(ystep)));
				} else {
					plot.numberFormat.setMinimumFractionDigits(0);
					plot.numberFormat.setMaximumFractionDigits(0);
				}
			} else {
				decimalformat = plot.scientificFormat;
				i = (int) (Math.ceil(Math.log10(plot.scratchPoint.y - plot.minPoint.y)) - Math.ceil(Math.log10(ystep)));
				plot.scientificFormat.setMinimumFractionDigits(i);
				plot.scientificFormat.setMaximumFractionDigits(i);
			}
		} else {
			decimalformat = plot.scientificFormat;
			i = (int) (Math.ceil(Math.log10(plot.scratchPoint.y - plot.minPoint.y)) - Math.ceil(Math.log10(ystep)));
			plot.scientificFormat.setMinimumFractionDigits(i);
			plot.scientificFormat.setMaximumFractionDigits(i);
		}
		String minYText = decimalformat.format(plot.minPoint.y);
		String maxYText = decimalformat.format(plot.scratchPoint.y);
		Rectangle2D minYBounds = fontmetrics.getStringBounds(minYText, g2d);
		Rectangle2D maxYBounds = fontmetrics.getStringBounds(maxYText, g2d);
		// The widest end label sets the left margin, together with the height of the rotated Y
		// label and 2 pixels. Two font heights come off the bottom for the X label and the row of
		// tick labels.
		float yTextWidth = (float) Math.max(minYBounds.getWidth(), maxYBounds.getWidth()) + 1.0F;
		plot.plotX = Math.round(yLabelBounds.getHeight() + yTextWidth + 2.0D);
		plot.plotY = 0.0F;
		plot.plotWidth -= plot.plotX;
		plot.plotHeight -= 0 + 2 * fontmetrics.getHeight();
		plot.xScale = (plot.plotWidth - 1.0F) / (float) (plot.scratchPoint.x - plot.minPoint.x);
		plot.yScale = (plot.plotHeight - 1.0F) / (float) (plot.scratchPoint.y - plot.minPoint.y);
		// Nothing more is drawn when the area is too small to give both scales a positive value.
		if (plot.xScale <= 0.0F || plot.yScale <= 0.0F) {
			return;
		}
		float tickOffset = fontmetrics.getAscent() * 0.3F;
		float topBand = fontmetrics.getAscent() * 0.6F;
		// Raises the top by a little more than 0.6 of the font ascent, converted to data units, so
		// the highest tick label fits. The Y scale is then recomputed.
		plot.scratchPoint.y = plot.maxPoint.y + (topBand + 1.0F) / plot.yScale;
		plot.yScale = (plot.plotHeight - 1.0F) / (float) (plot.scratchPoint.y - plot.minPoint.y);
		// The tick count is the smaller of two numbers: how many ticks fit at 1.8 line heights
		// apart, and how many steps fit in the range. The spacing yl is floored to a whole number
		// of steps, so a usable range of 100 with step 1 and 7 ticks gives a spacing of 14. A
		// count of zero makes yl infinite, and the guard then leaves a single interval.
		int yTickCount = (int) Math.min(Math.floor(plot.plotHeight / 1.8D / fontmetrics.getHeight()), (plot.scratchPoint.y - plot.minPoint.y - (double) (topBand / plot.yScale)) / ystep);
		double yl = Math.floor((plot.scratchPoint.y - plot.minPoint.y - (double) (topBand / plot.yScale)) / (double) yTickCount / ystep) * ystep;
		i = 1;
		if (yl > 0.0D && yl < Double.POSITIVE_INFINITY) {
			i = (int) Math.round((plot.scratchPoint.y - plot.minPoint.y) / yl);
		}
		int k;
		for (k = 0; k <= i; k++) {
			// Each tick value is snapped to the step to remove rounding drift. The loop stops at
			// the first tick that would land inside the top label band. The first tick draws no
			// grid line because it sits on the bottom border.
			double ydraw = Math.round((plot.minPoint.y + yl * (double) k) / ystep) * ystep;
			float yaxis = 0.0F + plot.plotHeight - 1.0F - (float) ((ydraw - plot.minPoint.y) * plot.yScale);
			if (yaxis < topBand) {
				break;
			}
			// An exact zero prints as "0" rather than in the chosen format.
			String yticks = ydraw != 0.0D ? decimalformat.format(ydraw) : "0";
			Rectangle2D yTickBounds = fontmetrics.getStringBounds(yticks, g2d);
			g2d.setColor(Color.black);
			g2d.drawString(yticks, plot.plotX - (float) yTickBounds.getWidth() - 1.0F, yaxis + tickOffset);
			if (plot.horizontalGridOption.isChecked() && k > 0) {
				g2d.setColor(Color.lightGray);
				plot.axisLine.setLine(plot.plotX, yaxis, plot.plotX + plot.plotWidth, yaxis);
				plot.symbolIcons.drawSelection(g2d, plot.axisLine);
			}
		}

		// X labels choose a format like Y does, but the scientific format is used only when both
		// ends are tiny or either end exceeds 10000, and it gets one fewer decimal.
		if (Math.abs(plot.scratchPoint.x) < 0.001D && Math.abs(plot.minPoint.x) < 0.001D || Math.abs(plot.scratchPoint.x) > 10000D || Math.abs(plot.minPoint.x) > 10000D) {
			decimalformat = plot.scientificFormat;
			k = (int) (Math.ceil(Math.log10(plot.scratchPoint.x - plot.minPoint.x)) - Math.ceil(Math.log10(xstep))) - 1;
			plot.scientificFormat.setMinimumFractionDigits(k);
			plot.scientificFormat.setMaximumFractionDigits(k);
		} else {
			decimalformat = plot.numberFormat;
			if (xstep < 1.0D) {
				decimalformat.setMinimumFractionDigits(-(int) Math.floor(Math.log10(xstep)));
				decimalformat.setMaximumFractionDigits(-(int) Math.floor(Math.log10(xstep)));
			} else {
				decimalformat.setMinimumFractionDigits(0);
				decimalformat.setMaximumFractionDigits(0);
			}
		}
		String minXText = decimalformat.format(plot.minPoint.x);
		String maxXText = decimalformat.format(plot.scratchPoint.x);
		Rectangle2D minXBounds = fontmetrics.getStringBounds(minXText, g2d);
		Rectangle2D maxXBounds = fontmetrics.getStringBounds(maxXText, g2d);
		// Extends the right end by half the width of the last label, so that label is not clipped
		// when centred on its tick. Ticks are spaced at least 2.4 label widths apart.
		float halfMaxXText = (float) maxXBounds.getWidth() / 2.0F;
		plot.scratchPoint.x = plot.maxPoint.x + (halfMaxXText + 1.0F) / plot.xScale;
		plot.xScale = (plot.plotWidth - 1.0F) / (float) (plot.scratchPoint.x - plot.minPoint.x);
		int xTickCount = (int) Math.min(Math.floor(plot.plotWidth / 2.4D / Math.max(minXBounds.getWidth(), maxXBounds.getWidth())), (plot.maxPoint.x - plot.minPoint.x - (double) (halfMaxXText / plot.xScale)) / xstep);
		double xl = Math.floor((plot.scratchPoint.x - plot.minPoint.x - (double) (halfMaxXText / plot.xScale)) / (double) xTickCount / xstep) * xstep;
		int xIntervals = 1;
		if (xl > 0.0D && xl < Double.POSITIVE_INFINITY) {
			xIntervals = (int) Math.round((plot.scratchPoint.x - plot.minPoint.x) / xl);
		}
		// The baseline of the tick labels sits one ascent plus 0.3 of an ascent below the plot
		// area.
		float xTickBaseline = 0.0F + plot.plotHeight + fontmetrics.getAscent() + tickOffset;
		if (xstep < 1.0D) {
			plot.numberFormat.setMinimumFractionDigits(-(int) Math.floor(Math.log10(xstep)));
			plot.numberFormat.setMaximumFractionDigits(-(int) Math.floor(Math.log10(xstep)));
		} else {
			plot.numberFormat.setMinimumFractionDigits(0);
			plot.numberFormat.setMaximumFractionDigits(0);
		}
		for (int l = 0; l <= xIntervals; l++) {
			double xdraw = Math.round((plot.minPoint.x + xl * (double) l) / xstep) * xstep;
			float xaxis = plot.plotX + 1.0F + (float) ((xdraw - plot.minPoint.x) * plot.xScale);
			// Stops before a tick whose centred label would run past the right edge.
			if (xaxis - plot.plotX > plot.plotWidth - halfMaxXText) {
				break;
			}
			String xticks = xdraw != 0.0D ? decimalformat.format(xdraw) : "0";
			Rectangle2D xTickBounds = fontmetrics.getStringBounds(xticks, g2d);
			g2d.setColor(Color.black);
			g2d.drawString(xticks, xaxis - (float) xTickBounds.getWidth() / 2.0F, xTickBaseline);
			if (plot.verticalGridOption.isChecked() && l > 0) {
				g2d.setColor(Color.lightGray);
				plot.axisLine.setLine(xaxis, 0.0D, xaxis, 0.0F + plot.plotHeight);
				plot.symbolIcons.drawSelection(g2d, plot.axisLine);
			}
		}
		g2d.setColor(Color.black);
		// The bounds rectangle is reused: first for the frame, then for each bar and interval
		// rectangle.
		plot.bounds.setRect(plot.plotX, 0.0D, plot.plotWidth, plot.plotHeight);
		g2d.draw(plot.bounds);
		for (Iterator i4 = plot.data.iterator(); i4.hasNext();) {
			Data2D serie2 = (Data2D) i4.next();
			if (!serie2.isEmpty()) {
				String type = serie2.getType();
				if (type.indexOf('a') >= 0 || type.indexOf('b') >= 0 || type.indexOf('i') >= 0) {
					Color color1 = serie2.getColor();
					Color color2 = color1.darker();
					// The bright option moves each colour channel 70% of the way toward white: a
					// red of 100 becomes 255 - 155 × 0.3 = 208.5, truncated to 208. The outline
					// colour is darkened from the original colour. The transparent option gives
					// both colours an alpha of 128.
					if (plot.brightOption.isChecked()) {
						color1 = new Color((int) (255D - (255D - (double) color1.getRed()) * 0.3D), (int) (255D - (255D - (double) color1.getGreen()) * 0.3D), (int) (255D - (255D - (double) color1.getBlue()) * 0.3D));
					}
					if (plot.transparentOption.isChecked()) {
						color1 = new Color(color1.getRed(), color1.getGreen(), color1.getBlue(), 128);
						color2 = new Color(color2.getRed(), color2.getGreen(), color2.getBlue(), 128);
					}
					// Each bar starts at its X value and is as wide as the smallest X spacing,
					// capped at the full X range. It rises from the bottom to its value, or fills
					// the full height when minPoint equals the drawn top.
					if (type.indexOf('b') >= 0) {
						double barSpacing = serie2.getXMinDifference();
						if (barSpacing > plot.maxPoint.x - plot.minPoint.x) {
							barSpacing = plot.maxPoint.x - plot.minPoint.x;
						}
						double barWidth = barSpacing * plot.xScale;
						for (Iterator i2 = serie2.iterator(); i2.hasNext(); ) {
							Point2D.Double p1 = (Point2D.Double) i2.next();
							double xaxis = plot.plotX + 1.0F + (p1.x - plot.minPoint.x) * plot.xScale;
							if (plot.minPoint.y==plot.scratchPoint.y) {
								plot.bounds.setRect(xaxis, 0.0D, barWidth, plot.plotHeight);
							} else {
								double height = 0.0F + plot.plotHeight - 1.0F - (p1.y - plot.minPoint.y) * plot.yScale;
								plot.bounds.setRect(xaxis, height, barWidth, (p1.y - plot.minPoint.y) * plot.yScale);
							}
							g2d.setColor(color1);
							g2d.fill(plot.bounds);
							g2d.setColor(color2);
							g2d.draw(plot.bounds);
						}

					} else if (type.indexOf('i') >= 0) {
						// Interval series are read as consecutive pairs of points, so the series
						// must hold an even number of points. Each pair fills the rectangle
						// between the two X positions and the two Y values.
						Iterator i1 = serie2.iterator();
						while (i1.hasNext()) {
							Point2D.Double p1 = (Point2D.Double) i1.next();
							Point2D.Double p2 = (Point2D.Double) i1.next();
							double xaxis1 = plot.plotX + 1.0F + (p1.x - plot.minPoint.x) * plot.xScale;
							double xaxis2 = plot.plotX + 1.0F + (p2.x - plot.minPoint.x) * plot.xScale;
							if (plot.minPoint.y == plot.maxPoint.y) {
								plot.bounds.setRect(xaxis1, 0.0D, xaxis2 - xaxis1, plot.plotHeight);
							} else {
								if (p1.y < p2.y) {
									plot.bounds.setRect(xaxis1, 0.0F + plot.plotHeight - 1.0F - (p2.y - plot.minPoint.y) * plot.yScale, xaxis2 - xaxis1, (p2.y - p1.y) * plot.yScale);
								} else {
									plot.bounds.setRect(xaxis1, 0.0F + plot.plotHeight - 1.0F - (p1.y - plot.minPoint.y) * plot.yScale, xaxis2 - xaxis1, (p1.y - p2.y) * plot.yScale);
								}
							}
							g2d.setColor(color1);
							g2d.fill(plot.bounds);
							g2d.setColor(color2);
							g2d.draw(plot.bounds);
						}
					} else if (type.indexOf('a') >= 0) {
						// The series line is closed down to the bottom edge at the series' largest
						// and smallest X, so the region under the line is filled.
						Path2D.Double area = plot.buildPath(serie2);
						area.lineTo(plot.plotX + 1.0F + (serie2.getMaximum().x - plot.minPoint.x) * plot.xScale, 0.0F + plot.plotHeight - 1.0F);
						area.lineTo(plot.plotX + 1.0F + (serie2.getMinimum().x - plot.minPoint.x) * plot.xScale, 0.0F + plot.plotHeight - 1.0F);
						area.closePath();
						g2d.setColor(color1);
						g2d.fill(area);
						g2d.setColor(color2);
						g2d.draw(area);
					}
				}
				// Any non-empty series may also get a line and markers. The first of the four
				// stroke codes and the first of the eight shape codes found in its type string are
				// used.
				g2d.setColor(serie2.getColor());
				char[] linetypes = MarkerPalette.strokeCodes;
				char strokeCode = '\0';
				for (int i5 = 0; i5 < 4; i5++) {
					char linetype = linetypes[i5];
					if (type.indexOf(linetype) >= 0) {
						strokeCode = linetype;
						break;
					}
				}

				// A code of zero means no stroke code matched, so no line is drawn.
				if (strokeCode != 0) {
					Path2D.Double line = plot.buildPath(serie2);
					plot.symbolIcons.drawStroked(g2d, strokeCode, line);
				}
				char shapeCode = '\0';
				char[] charset = MarkerPalette.shapeCodes;
				for (int j3 = 0; j3 < 8; j3++) {
					char markerType = charset[j3];
					if (type.indexOf(markerType) >= 0) {
						shapeCode = markerType;
						break;
					}
				}

				if (shapeCode != 0) {
					Point2D.Double p1;
					for (Iterator i2 = serie2.iterator(); i2.hasNext(); ) {
						p1 = (Point2D.Double) i2.next();
						// Markers use the same data-to-pixel mapping as the bars: x grows right
						// from plotX + 1, and y grows up from the bottom row.
						double xaxis = plot.plotX + 1.0F + (p1.x - plot.minPoint.x) * plot.xScale;
						double height = 0.0F + plot.plotHeight - 1.0F - (p1.y - plot.minPoint.y) * plot.yScale;
						plot.symbolIcons.drawShape(g2d, xaxis, height, shapeCode);
					}
				}
			}
		}
		g2d.setTransform(oldtrans);
	}

}
