package com.talvitec.model.core2;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * One data series of a plot: points with a title, a drawing type and a colour.
 */
public class Data2D {
	private String title;
	private String type = "l";
	private Color color;
	private final ArrayList<Point2D.Double> points = new ArrayList<Point2D.Double>();

	public Data2D(String title) {
		this.title = title;
	}

	public void addPoint(double x, double y) {
		points.add(new Point2D.Double(x, y));
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** A letter: a area, b bar, i interval pairs, p d t u v w c r shapes, l k m n strokes. */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	/** Iterates the points (Point2D.Double). */
	public Iterator iterator() {
		return points.iterator();
	}

	public boolean isEmpty() {
		return points.isEmpty();
	}

	/** The smallest gap between x values, infinite for fewer than two points. */
	public double getXMinDifference() {
		double min = Double.POSITIVE_INFINITY;
		for (int i = 1; i < points.size(); i++) {
			double d = Math.abs(points.get(i).x - points.get(i - 1).x);
			if (d > 0 && d < min) {
				min = d;
			}
		}
		return min;
	}

	/** A new point of the smallest x and y. */
	public Point2D.Double getMinimum() {
		Point2D.Double m = new Point2D.Double(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
		for (Point2D.Double p : points) {
			m.x = Math.min(m.x, p.x);
			m.y = Math.min(m.y, p.y);
		}
		return m;
	}

	/** A new point of the largest x and y. */
	public Point2D.Double getMaximum() {
		Point2D.Double m = new Point2D.Double(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
		for (Point2D.Double p : points) {
			m.x = Math.max(m.x, p.x);
			m.y = Math.max(m.y, p.y);
		}
		return m;
	}
}
