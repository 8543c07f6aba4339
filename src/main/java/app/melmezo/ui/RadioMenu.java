/*
 * A menu of mutually exclusive radio items built from a string array, with the first item
 * selected. Every item reports to this menu's actionPerformed, which subclasses supply.
 */
package app.melmezo.ui;

import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;

/**
 * Contains radio buttons with the menus 
 */
public abstract class RadioMenu extends JMenu implements ActionListener {

	private PlotPanel plot;

	/**
	 * Constructs a set of radio buttons for menus
	 */
	public RadioMenu(PlotPanel p, String name, String[] items) {
		super(name);
		plot = p;
		ButtonGroup group = new ButtonGroup();
		boolean first = true;
		// An empty array gives an empty menu with nothing selected.
		for (String item : items) {
			JRadioButtonMenuItem mitem = new JRadioButtonMenuItem(item);
			group.add(mitem);
			add(mitem);
			mitem.addActionListener(this);
			if (first) {
				mitem.setSelected(true);
				first = false;
			}
		}

	}
	
}
