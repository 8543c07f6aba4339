package com.talvitec.model.core2;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * A plot: data series with a title, axis labels and comment lines.
 */
public class DataSet2D {
	private String title, xLabel, yLabel;
	private final ArrayList<Data2D> series = new ArrayList<Data2D>();
	private final ArrayList<String> comments = new ArrayList<String>();
	private boolean logX, logY;

	public DataSet2D(String title, String xLabel, String yLabel) {
		this.title = title;
		this.xLabel = xLabel;
		this.yLabel = yLabel;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getXLabel() {
		return xLabel;
	}

	public void setXLabel(String xLabel) {
		this.xLabel = xLabel;
	}

	public String getYLabel() {
		return yLabel;
	}

	public void setYLabel(String yLabel) {
		this.yLabel = yLabel;
	}

	/** Sets whether the x axis is drawn logarithmically. */
	public void setLogX(boolean logX) {
		this.logX = logX;
	}

	public void setLogY(boolean logY) {
		this.logY = logY;
	}

	/** The comment lines shown under the plot; the engine adds to this list. */
	public ArrayList<String> getComments() {
		return comments;
	}

	/**
	 * Iterates the series (Data2D) as shown: on a logarithmic axis, copies that hold the logarithms
	 * of the points that have one.
	 */
	public Iterator iterator() {
		if (!logX && !logY) {
			return series.iterator();
		}
		ArrayList<Data2D> shown = new ArrayList<Data2D>();
		for (Data2D d : series) {
			Data2D copy = new Data2D(d.getTitle());
			copy.setType(d.getType());
			copy.setColor(d.getColor());
			for (Iterator i = d.iterator(); i.hasNext();) {
				Point2D.Double p = (Point2D.Double) i.next();
				double x = logX ? Math.log10(p.x) : p.x, y = logY ? Math.log10(p.y) : p.y;
				if (Double.isFinite(x) && Double.isFinite(y)) {
					copy.addPoint(x, y);
				}
			}
			shown.add(copy);
		}
		return shown.iterator();
	}

	public boolean isEmpty() {
		return series.isEmpty();
	}

	public void addData2D(Data2D data) {
		series.add(data);
	}

	public void removeData2D(Data2D data) {
		series.remove(data);
	}

	/** A new point of the smallest x and y over all series. */
	public Point2D.Double getMinimum() {
		Point2D.Double m = new Point2D.Double(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
		for (Iterator i = iterator(); i.hasNext();) {
			Point2D.Double p = ((Data2D) i.next()).getMinimum();
			m.x = Math.min(m.x, p.x);
			m.y = Math.min(m.y, p.y);
		}
		return m;
	}

	/** A new point of the largest x and y over all series. */
	public Point2D.Double getMaximum() {
		Point2D.Double m = new Point2D.Double(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
		for (Iterator i = iterator(); i.hasNext();) {
			Point2D.Double p = ((Data2D) i.next()).getMaximum();
			m.x = Math.max(m.x, p.x);
			m.y = Math.max(m.y, p.y);
		}
		return m;
	}
}
