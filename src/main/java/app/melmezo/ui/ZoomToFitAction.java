package app.melmezo.ui;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Frame menu action.
 */
public final class ZoomToFitAction extends AbstractAction {
    private SystemInspector inspector;

    public ZoomToFitAction(SystemInspector i) {
        inspector = i;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        // Guarded by the tab's own zoom-to-fit capability before fitting the contents.
        if (SystemInspector.getCurrentTab(inspector).getCanZoomToFit())
            SystemInspector.getCurrentTab(inspector).zoomToFit();
     }
}
