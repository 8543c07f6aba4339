package app.melmezo.ui;

import com.talvitec.model.core2.AbstractTemplate;

import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;

/**
 * Lets the user drag a template out of the project tree, as a template (dropped on an editor it is
 * merged into the shown template) or as a picture.
 */
final class TemplateTreeHelper extends TransferHandler {
	TemplateTreeHelper(TemplateTree tree) {
		tree.setDragEnabled(true);
		tree.setTransferHandler(this);
	}

	@Override
	public int getSourceActions(JComponent c) {
		return COPY;
	}

	@Override
	protected Transferable createTransferable(JComponent c) {
		Object node = ((JTree) c).getLastSelectedPathComponent();
		return node instanceof AbstractTemplate ? new TemplateTransfer((AbstractTemplate) node) : null;
	}
}
