/*
 * Action that forwards every event to the inspector's editor, which inserts an LSC template;
 * nothing from the event itself is read.
 */
package app.melmezo.ui;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class AddLscTemplateAction extends AbstractAction {
    private SystemInspector inspector;

    public AddLscTemplateAction(SystemInspector i) {
        inspector = i;
    }

    @Override
    public final void actionPerformed(final ActionEvent a) {
		SystemInspector.getEditor(inspector).insertLscTemplate();
    }
}
