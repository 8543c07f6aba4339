/*
 * Keeps the dialog's resource list set to show as many rows as fit its current height, recomputed
 * whenever the list is resized or shown.
 */
package app.melmezo.ui;

import com.talvitec.oslc.OslcDialog;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

/**
 * Adapts the number of visible rows in the resource list.
 */
public final class ListRowCountListener implements ComponentListener {
    private OslcDialog dialog;

    public ListRowCountListener(OslcDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void componentResized(ComponentEvent ce) {
        // Integer division rounds down, so only whole rows count: a 130-pixel-high list with
        // 20-pixel cells gets 6 visible rows.
        dialog.resourceList.setVisibleRowCount(dialog.resourceList.getHeight() / dialog.resourceList.getFixedCellHeight());
    }

    @Override
    public final void componentMoved(ComponentEvent ce) { }

    @Override
    public final void componentShown(ComponentEvent ce) {
        // Same computation as on resize, so the row count is right when the list first appears.
        dialog.resourceList.setVisibleRowCount(dialog.resourceList.getHeight() / dialog.resourceList.getFixedCellHeight());
    }

    @Override
    public final void componentHidden(ComponentEvent ce) { }}
