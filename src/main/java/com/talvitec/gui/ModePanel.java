package com.talvitec.gui;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Panel with a caption drawn in its border (XML tag "modepanel").
 */
@SuppressWarnings("serial")
public class ModePanel extends JPanel {

	public ModePanel() {
		super(new BorderLayout());
	}

	public void setCaption(String caption) {
		setBorder(BorderFactory.createTitledBorder(caption));
	}
}
