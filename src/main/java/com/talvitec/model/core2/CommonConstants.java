package com.talvitec.model.core2;

import java.awt.Color;

/**
 * Colours and sizes shared by the template and chart views.
 */
public interface CommonConstants {
	Color GRIDCOLOR = new Color(0xe0, 0xe0, 0xe0);
	int GRIDMIN = 4;
	Color AREA_SELECT_COL = new Color(0x33, 0x66, 0xcc);
	Color PROCESS_FILL_COL = Color.white;
}
