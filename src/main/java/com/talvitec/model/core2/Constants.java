/*
 * Adds the renderers' colours to the grid and area constants of CommonConstants and to those of
 * LscConstants, so that a renderer reaches all of these constants by implementing this one
 * interface.
 */
package com.talvitec.model.core2;

import com.talvitec.model.core2.lsc.LscConstants;
import java.awt.Color;

/**
 * Colours of the element renderers.
 */
public interface Constants extends CommonConstants, LscConstants {
	Color EMPH_COL = new Color(0xff, 0x33, 0x00);
	Color SELECTED_COL = new Color(0x00, 0x66, 0xff);
	Color STATE_OUTLINE_COL = Color.black;
	Color STATE_INIT_OUTLINE_COL = Color.black;
	Color PART_COV_COL = new Color(0x00, 0xaa, 0x00);
	Color TRACE_COV_COL = new Color(0xcc, 0x99, 0x00);
	Color NAIL_COL = Color.black;
	Color NAIL_FILL_COL = Color.white;
}
