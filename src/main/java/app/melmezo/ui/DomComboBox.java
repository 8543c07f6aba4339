package app.melmezo.ui;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.SetPropertyCommand;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * Combo box bound to one property of an element (XML tag domcombobox). A choice, or
 * updateElement, writes a changed value back as an undoable command.
 */
public class DomComboBox extends JComboBox implements ActionListener {
	private Element element;
	private String property;

	public DomComboBox() {
		addActionListener(this);
	}

	/** Shows the value again when it changes in the model (undo). */
	private final EventListener modelListener = new AbstractEventListener() {
		@Override
		public void propertyChanged(Property p, String name, Object oldValue, Object newValue) {
			setElement(element, property);
		}
	};

	public void setElement(Element element, String property) {
		if (this.element != null)
			this.element.getPrototype().getProperty(this.property).removeListener(modelListener);
		this.element = null;
		setSelectedItem(element.getPropertyValue(property));
		this.element = element;
		this.property = property;
		element.getPrototype().getProperty(property).addListener(modelListener);
	}

	public void updateElement() {
		if (element != null && getSelectedItem() != null && !getSelectedItem().equals(element.getPropertyValue(property)))
			element.getCommandManager().execute(new SetPropertyCommand(element, property, getSelectedItem()));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		updateElement();
	}
}
