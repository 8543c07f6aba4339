/*
 * Action for a grid check-box menu item: it reads the item's checked state, stores it in the
 * editor options, applies it to both drawing controls and repaints the drawing pane.
 */
package app.melmezo.ui;

import com.talvitec.gui.editor.PTEditorTrimmer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;

public final class GridToggleAction extends AbstractAction {

    private PTEditorTrimmer trimmer;

    public GridToggleAction(PTEditorTrimmer owner) {
        trimmer = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The event source must be a JCheckBoxMenuItem, or the cast fails.
        boolean showGrid = ((JCheckBoxMenuItem) e.getSource()).getState();
        trimmer.options.showGrid = showGrid;
        trimmer.control.setShowGrid(showGrid);
        trimmer.lscControl.setShowGrid(showGrid);
        trimmer.getDrawingPane().repaint();
    }

}
