package app.melmezo.ui;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Frame menu action.
 */
public final class ZoomInAction extends AbstractAction {
    private SystemInspector inspector;

    public ZoomInAction(SystemInspector i) {
        inspector = i;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        // A tab that cannot zoom is skipped; the size of each step is left to the tab's zoomIn.
        if (SystemInspector.getCurrentTab(inspector).canZoom())
            SystemInspector.getCurrentTab(inspector).zoomIn();
    }
}
