package app.melmezo.ui;

import com.talvitec.gui.verifier.QueryEditor;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

//=========================================================================================
    /**
     * Keeps the query comment up-to-date.
     */
    public final class CommentSyncListener implements DocumentListener {
        private QueryEditor editor;

        public CommentSyncListener(QueryEditor editor) {
            this.editor = editor; 
        }

        @Override
        public final void insertUpdate(DocumentEvent e) {
            // Every kind of document change copies the whole comment text again.
            updateComment();
        }

        @Override
        public final void removeUpdate(DocumentEvent e) {
            updateComment();
        }

        @Override
        public final void changedUpdate(DocumentEvent e) {
            updateComment();
        }
        
        private void updateComment() {
            // The comment is copied into the query only when a query is present and the editor is
            // syncing; otherwise edits to the comment field do not reach the query.
            if (QueryEditor.getQuery(editor) != null && QueryEditor.isSyncing(editor))
                QueryEditor.getQuery(editor).setComment(QueryEditor.getCommentEditor(editor).getText());
        }
    }
