package app.melmezo.ui;

import com.talvitec.model.core2.Element;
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

	public void setElement(Element element, String property) {
		this.element = null;
		setSelectedItem(element.getPropertyValue(property));
		this.element = element;
		this.property = property;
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
