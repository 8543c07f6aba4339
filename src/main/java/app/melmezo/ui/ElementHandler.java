package app.melmezo.ui;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Document;

import java.awt.Graphics2D;

/**
 * Draws and hit-tests the elements of one kind in a ChartCanvas, and keeps their entries in the
 * canvas's ElementList up to date with the document.
 */
public interface ElementHandler {
	void attachDocument(ChartCanvas canvas, Enum kind, Document document);

	void detachDocument(Document document);

	/** Adds the template's elements of this kind to the canvas's list. */
	void prepare(AbstractTemplate template);

	/** Recomputes the bounds of this kind's entries. */
	void update(AbstractTemplate template);

	void paint(ElementList list, int index, Graphics2D g);

	boolean hitTest(ElementList list, int index, double x, double y);

	/** Marks the entry under the mouse pointer. */
	void setHighlighted(ElementList list, int index, boolean on);

	void setSelected(ElementList list, int index, boolean on);
}
