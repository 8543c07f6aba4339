/*
 * Popup-menu action that opens the edit dialog for the element index fixed at construction, by
 * calling the tool's openEditor.
 */
package app.melmezo.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class OpenEditorAction extends AbstractAction {
    private int index;
    private SelectTool tool;            // the selection tool

    OpenEditorAction(SelectTool tool, int index) {
        this.tool = tool;
        this.index = index;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        tool.openEditor(index);
    }

}
