package app.melmezo.ui;

import com.talvitec.gui.ViewOptions;
import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.util.ArrayList;

/**
 * Draws one text label (a property such as "guard") of the elements whose prototype is the
 * document's elementPropertyName (such as "#edge"). A label is shown while its text is not empty;
 * (x, y) is its top-left corner, and a label with errors is drawn in red.
 */
public class TextElementMap extends GraphNode {
	protected String elementPropertyName;
	protected String propertyName;
	/** The prototypes whose labels are drawn; just elementPropertyName unless a subclass adds more. */
	protected String[] owners;

	/** Follows the label's text, position and errors. */
	protected EventListener textListener = new AbstractEventListener() {
		@Override
		public void propertyChanged(Property property, String name, Object oldValue, Object newValue) {
			Property label = property.getName().equals(propertyName) ? property : (Property) property.getParent();
			// a label is gone when its text is empty or its owner no longer holds it (deleted)
			if (getLabel(label).length() == 0 || label.getParent().getLocalProperty(label.getName()) != label)
				removeElement(label);
			else if (getElementList(label) != null && getElementList(label).indexOf(label, kind) < 0)
				addElement(label);
			else
				refresh(label);
		}
	};

	/** Follows insertion and removal of the label's owners. */
	private final EventListener ownerListener = new AbstractEventListener() {
		@Override
		public void afterInsertion(Node parent, Node child) {
			addLabel(child);
		}

		@Override
		public void beforeRemoval(Node parent, Node child) {
			Property label = child.getLocalProperty(propertyName);
			if (label != null)
				removeElement(label);
		}
	};

	public TextElementMap(ViewOptions options, int layer, String elementPropertyName, String propertyName) {
		super(layer);
		this.elementPropertyName = elementPropertyName;
		this.propertyName = propertyName;
		owners = new String[] { elementPropertyName };
	}

	@Override
	public void addListeners(Element document) {
		for (String owner : owners) {
			Element prototype = (Element) document.getPropertyValue(owner);
			Property label = prototype.getProperty(propertyName);
			prototype.addListener(ownerListener);
			label.addListener(textListener);
			label.getProperty("x").addListener(textListener);
			label.getProperty("y").addListener(textListener);
			label.getProperty("errors").addListener(textListener);
		}
	}

	@Override
	public void removeListeners(Element document) {
		for (String owner : owners) {
			Element prototype = (Element) document.getPropertyValue(owner);
			Property label = prototype.getProperty(propertyName);
			prototype.removeListener(ownerListener);
			label.removeListener(textListener);
			label.getProperty("x").removeListener(textListener);
			label.getProperty("y").removeListener(textListener);
			label.getProperty("errors").removeListener(textListener);
		}
	}

	@Override
	public void acceptAddVisitor(AbstractTemplate template) {
		template.acceptSafe(new AbstractVisitor() {
			@Override
			public void visitNode(Node node) {
				addLabel(node);
				super.visitNode(node);
			}
		});
	}

	/** Adds the node's label if the node is one of the owners and the label has text. */
	private void addLabel(Node node) {
		Property label = node.getLocalProperty(propertyName);
		if (label == null || getLabel(label).length() == 0)
			return;
		for (String owner : owners) {
			Object prototype = node.getDocument().getPropertyValue(owner);
			for (Element p = node.getPrototype(); p != null; p = p.getPrototype())
				if (p == prototype) {
					addElement(label);
					return;
				}
		}
	}

	public String getLabel(Property property) {
		Object value = property.getValue();
		return value == null ? "" : value.toString();
	}

	/** The error ranges (HighlightRange) of the label, or null. */
	public ArrayList getItems(Property property) {
		return (ArrayList) property.getPropertyValue("errors");
	}

	public Font getFont(Property property) {
		Font font = (Font) property.getPropertyValue("font");
		return font != null ? font : canvas.getFont();
	}

	public int getLabelX(Element label) {
		return label.getX();
	}

	public int getLabelY(Element label) {
		return label.getY();
	}

	@Override
	public void updateBounds(ElementList list, Element element, int index) {
		Property label = (Property) element;
		FontMetrics metrics = canvas.getFontMetrics(getFont(label));
		String[] lines = getLabel(label).split("\n");
		int width = 0;
		for (String line : lines)
			width = Math.max(width, metrics.stringWidth(line));
		int x = getLabelX(label), y = getLabelY(label);
		list.setBounds(index, x - 1, y - 1, x + width + 1, y + lines.length * metrics.getHeight() + 1);
	}

	@Override
	public void paint(ElementList list, int index, Graphics2D g) {
		Property label = (Property) list.elements[index];
		Font font = getFont(label);
		FontMetrics metrics = canvas.getFontMetrics(font);
		ArrayList errors = getItems(label);
		Color color = getFillColor(list, index, Color.BLACK);
		g.setColor(errors != null && !errors.isEmpty() && color == Color.BLACK ? Color.RED : color);
		g.setFont(font);
		int x = getLabelX(label), y = getLabelY(label) + metrics.getAscent();
		for (String line : getLabel(label).split("\n")) {
			g.drawString(line, x, y);
			y += metrics.getHeight();
		}
	}
}
