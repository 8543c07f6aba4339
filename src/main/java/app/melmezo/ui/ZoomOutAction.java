/*
 * Action that zooms the inspector's current tab out one step and does nothing when the tab reports
 * it cannot zoom.
 */
package app.melmezo.ui;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Frame menu action.
 */
public final class ZoomOutAction extends AbstractAction {
    private SystemInspector inspector;

    public ZoomOutAction(SystemInspector i) {
        inspector = i;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        if (SystemInspector.getCurrentTab(inspector).canZoom())
            SystemInspector.getCurrentTab(inspector).zoomOut();
    }
}
