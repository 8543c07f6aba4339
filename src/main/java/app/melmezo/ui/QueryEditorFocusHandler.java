package app.melmezo.ui;

import com.talvitec.gui.verifier.QueryEditor;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

//=========================================================================================
/**
 *  Focus handler for the query editor.
 *  Notifies the editor whenever it gains focus.
 */
public final class QueryEditorFocusHandler extends FocusAdapter {
    private QueryEditor editor;

    public QueryEditorFocusHandler(QueryEditor editor) {
        this.editor = editor; 
    }

    @Override
    public final void focusGained(FocusEvent e) {
        // The editor takes a text snapshot each time it gains focus, before the user types
        // anything.
        editor.snapshotText();
    }
}
