/*
 * A Swing panel that edits the formula and comment of one Query in two monospaced text areas laid
 * out from an XML description. setQuery moves this panel's listener registration from the old
 * query to the new one and fills the areas, or clears and disables them when given null.
 * queryChanged reloads both areas whenever the query reports a content change. During a reload the
 * syncing flag is false, and isSyncing exposes it to the document listeners attached to both
 * areas.
 */
package com.talvitec.gui.verifier;

import com.talvitec.model.core2.Query;
import com.talvitec.model.core2.QueryListener;

import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

import app.melmezo.ui.CommentSyncListener;
import app.melmezo.ui.FormulaSyncListener;
import app.melmezo.ui.QueryEditorFocusHandler;
import app.melmezo.ui.XmlUiBuilder;

public class QueryEditor
        extends JPanel
        implements QueryListener {
    /**
     * Not assigned anywhere in this class, so the XML builder in the constructor must fill this
     * field and commentEditor before they are used.
     */
    private JTextArea formulaEditor;
    private JTextArea commentEditor;
    private Query query;

    /**
     * Filled by snapshotText together with commentText, and hasSnapshot marks that a snapshot
     * exists.
     */
    String formulaText;
    String commentText;
    boolean hasSnapshot;

    /** False while the editors are being filled from the query. */
    private boolean syncing = true;

    public QueryEditor() {
        XmlUiBuilder builder = new XmlUiBuilder(this);
        try {
            // Any layout failure is rethrown unchecked, so a QueryEditor is never built without
            // its widgets.
            builder.insert("xml/QueryEditor.xml", this);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        QueryEditorFocusHandler focusHandler = new QueryEditorFocusHandler(this);
        Font boldFont = UIManager.getFont("TextField.font");
        // Only the size of the look-and-feel text field font is used, so both editors match text
        // fields in size but use a monospaced face.
        Font monoFont = new Font("Monospaced", Font.PLAIN, boldFont.getSize());

        formulaEditor.addFocusListener(focusHandler);
        formulaEditor.setFont(monoFont);

        commentEditor.addFocusListener(focusHandler);
        commentEditor.setFont(monoFont);

        // The document listeners are added after the fonts and focus handler are set, so they only
        // see text changes.
        formulaEditor.getDocument().addDocumentListener(new FormulaSyncListener(this));
        commentEditor.getDocument().addDocumentListener(new CommentSyncListener(this));
    }

    public final void snapshotText() {
        formulaText = formulaEditor.getText();
        commentText = commentEditor.getText();
        hasSnapshot = true;
    }

    public final void setQuery(Query q) {
        // Detaching first stops the previous query from reloading this editor after it has been
        // replaced.
        if (query != null) {
            query.removeQueryListener(this);
        }

        query = q;
        if (query != null) {
            query.addQueryListener(this);
            refreshEditors();
        } else {
            formulaEditor.setText("");
            commentEditor.setText("");
            formulaEditor.setEnabled(false);
            commentEditor.setEnabled(false);
        }
    }

    private void refreshEditors() {
        // The flag drops to false while setText fires document events, so those events can be told
        // apart from typing. It is set back to true afterwards.
        syncing = false;
        formulaEditor.setText(query.getFormula());
        commentEditor.setText(query.getComment());
        formulaEditor.setEnabled(true);
        commentEditor.setEnabled(true);
        syncing = true;
    }

    @Override
    public void queryChanged(Query p, boolean changedContent) {
        // Notifications without a content change leave the editors untouched, so text being typed
        // is not overwritten.
        if (changedContent) {
            refreshEditors();
        }
    }

    /**
     * Static accessors give the outside listener and handler classes access to private state
     * without public instance getters.
     */
    public static Query getQuery(QueryEditor editor) {
        return editor.query;
    }

    public static boolean isSyncing(QueryEditor editor) {
        return editor.syncing;
    }

    public static JTextArea getFormulaEditor(QueryEditor editor) {
        return editor.formulaEditor;
    }

    public static JTextArea getCommentEditor(QueryEditor editor) {
        return editor.commentEditor;
    }
}
