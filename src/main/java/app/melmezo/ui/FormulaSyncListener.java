package app.melmezo.ui;

import com.talvitec.gui.verifier.QueryEditor;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

//=========================================================================================
/**
 * Keeps the query formula up-to-date.
 */
public final class FormulaSyncListener implements DocumentListener {
    private QueryEditor editor;

    public FormulaSyncListener(QueryEditor editor) {
        this.editor = editor; 
    }

    @Override
    public final void insertUpdate(DocumentEvent e) {
        // Insertions, removals and attribute changes all take the same path to keep the formula in
        // step.
        updateFormula();
    }

    @Override
    public final void removeUpdate(DocumentEvent e) {
        updateFormula();
    }

    @Override
    public final void changedUpdate(DocumentEvent e) {
        updateFormula();
    }
    
    private void updateFormula() {
        // The formula is written back only while the editor has a query and reports that it is
        // syncing, so text changes made at other times leave the query untouched.
        if (QueryEditor.getQuery(editor) != null && QueryEditor.isSyncing(editor))
            QueryEditor.getQuery(editor).setFormula(QueryEditor.getFormulaEditor(editor).getText());
    }
}
