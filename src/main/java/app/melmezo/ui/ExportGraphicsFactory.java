/*
 * Supplies each export with a FreeHEP vector graphics target of one export type that writes to a
 * given stream; TemplateTransfer.exportTo creates one per export.
 */
package app.melmezo.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.JPanel;

import org.freehep.graphics2d.VectorGraphics;
import org.freehep.graphicsio.exportchooser.AbstractExportFileType;

/**
 Implements a strategy for creating a vector graphics object
 which outputting is rendered to a stream. 
 */
final class ExportGraphicsFactory implements VectorGraphicsFactory {

	private AbstractExportFileType type;
	private TemplateTransfer owner;

	/**
	 * Creates and initializes the vector graphics factory.
	 */
	ExportGraphicsFactory(TemplateTransfer owner, AbstractExportFileType type) {
		this.owner = owner;
		this.type = type;
	}

	/**
	 * Creates a graphics generator of the corresponding type. 
	 */
	public final VectorGraphics createGraphics(OutputStream os, Dimension d) {
		// A white JPanel sized to d is the component handed to the export type along with the
		// stream. On IOException the trace is printed and null is returned, so callers must expect
		// null.
		JPanel c;
		try {
			c = new JPanel();
			c.setSize(d);
			c.setBackground(Color.white);
			return type.getGraphics(os, c);
		} catch (IOException e) {
			e.printStackTrace(System.err);
		} 
		return null;
	}

}
