/*
 * Fixed RGB colours, each created once when the interface is initialised and shared by its users.
 */
package com.talvitec.model.core2.lsc;

import java.awt.Color;

/**
 * Colours of the live-sequence-chart renderers.
 */
public interface LscConstants {
	Color CONDITION_HOT_COL = new Color(0xcc, 0x00, 0x00);
	Color CONDITION_COLD_COL = new Color(0x00, 0x66, 0xcc);
	Color MOUSE_OVER_REL_COL = new Color(0x66, 0xcc, 0xff);
}
