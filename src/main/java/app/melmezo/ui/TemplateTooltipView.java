/*
 * Tooltip view for the template editor: it maps the mouse point to model coordinates through the
 * editor, finds the element there and asks the editor's tooltip generator for its text, returning
 * null over empty space.
 */
package app.melmezo.ui;

import com.talvitec.gui.ViewOptions;
import com.talvitec.model.core2.Element;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Map;

final class TemplateTooltipView extends MapBasedView {

	private TemplateEditor editor;

	TemplateTooltipView(TemplateEditor editor, Map map,
			ViewOptions options) {
		super(map, options);
		this.editor = editor;
	}

	@Override
	public final String getToolTipText(MouseEvent event) {
		Point2D point2D = editor.toModel(event.getPoint());
		int i;
		if ((i = findElementAt(point2D.getX(), point2D.getY())) == -1)
			return null;
		Element element = (Element) getElement(i);
		return editor.toolTipGen.getTooltip(element, null);
	}
}
