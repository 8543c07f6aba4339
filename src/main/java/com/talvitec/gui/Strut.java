package com.talvitec.gui;

import javax.swing.JComponent;

/**
 * Invisible spacer (XML tag "strut"); its size comes from the layout attributes.
 */
@SuppressWarnings("serial")
public class Strut extends JComponent {
}
