package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.font.FontRenderContext;
import java.util.ArrayList;

/**
 * An element of a live sequence chart.
 */
public abstract class LscElement extends Node {
	private static final FontRenderContext CONTEXT = new FontRenderContext(null, true, true);

	/** The width in pixels of the longest line of text in font (g may be null). */
	public static int getWidth(String text, Font font, Graphics g) {
		double width = 0;
		for (String line : text.split("\n", -1)) {
			width = Math.max(width, g != null ? g.getFontMetrics(font).stringWidth(line)
					: font.getStringBounds(line, CONTEXT).getWidth());
		}
		return (int) Math.ceil(width);
	}

	/** The colour c blended towards white by f (0 gives c, 1 white). */
	public static Color lighter(Color c, float f) {
		return new Color(c.getRed() + (int) ((255 - c.getRed()) * f), c.getGreen() + (int) ((255 - c.getGreen()) * f),
				c.getBlue() + (int) ((255 - c.getBlue()) * f));
	}

	/** The name of the text property shown as this element's label. */
	protected String getLabelName() {
		return "name";
	}

	public Property getLabel() {
		return getProperty(getLabelName());
	}

	/** True for a hot (mandatory) condition. */
	public boolean isHot() {
		return hasFlag("hot");
	}

	/** The instance lines this element is attached to (empty when it has none). */
	public ArrayList getAnchors() {
		ArrayList anchors = (ArrayList) getPropertyValue("anchors");
		return anchors == null ? new ArrayList() : anchors;
	}
}
