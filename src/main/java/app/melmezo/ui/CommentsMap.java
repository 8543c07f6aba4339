package app.melmezo.ui;

import com.talvitec.gui.ViewOptions;

/**
 * Draws the comments of locations and edges.
 */
public final class CommentsMap extends TextElementMap {
	public CommentsMap(ViewOptions options, int layer) {
		super(options, layer, "#location", "comments");
		owners = new String[] { "#location", "#edge" };
	}
}
