package com.talvitec.gui.editor;

import com.talvitec.model.system.EmptyTranslator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Exports the shown template to a graphics file (the format follows the chosen file's extension).
 */
public final class ExportTemplateAction extends AbstractAction {
	private final PTEditorTrimmer trimmer;

	public ExportTemplateAction(PTEditorTrimmer trimmer) {
		this.trimmer = trimmer;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (trimmer.getActiveControl().currentTemplate != null)
			trimmer.getActiveControl().view.exportImage(trimmer.options, new EmptyTranslator());
	}
}
