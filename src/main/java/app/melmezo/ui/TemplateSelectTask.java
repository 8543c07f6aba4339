package app.melmezo.ui;

import com.talvitec.gui.editor.PTEditorTrimmer;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Element;

/**
 * Shows the given element as a template. The element must be an AbstractTemplate or this throws a
 * ClassCastException.
 */
public final class TemplateSelectTask implements Runnable {

    private PTEditorTrimmer trimmer;
    private Element element;

    public TemplateSelectTask(PTEditorTrimmer trimmer, Element element) {
        this.trimmer = trimmer;
        this.element = element;
    }

    @Override
    public final void run() {
        // a task left from a model replaced meanwhile (another one loaded) shows nothing
        if (element.getDocument() == PTEditorTrimmer.getDocument(trimmer))
            trimmer.showTemplate((AbstractTemplate) element);
    }

}
