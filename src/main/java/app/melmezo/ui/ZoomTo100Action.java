/*
 * Action that sets the current tab's zoom to 1.0 times the configured font scale.
 */
package app.melmezo.ui;

import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Frame menu action.
 */
public final class ZoomTo100Action extends AbstractAction {
    private SystemInspector inspector;

    public ZoomTo100Action(SystemInspector i) {
        inspector = i;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        // Tabs that cannot zoom are left alone; with fontScale 2.0 the zoom becomes 2.0.
        if (SystemInspector.getCurrentTab(inspector).canZoom())
            SystemInspector.getCurrentTab(inspector).setZoom(1.0 * Main.mainOptions.fontScale);
    }
}
