/*
 * Runnable that selects the first element of the trimmer's document and then moves the main split
 * divider to the far end, at proportion 1.0.
 */
package app.melmezo.ui;

import com.talvitec.gui.editor.PTEditorTrimmer;

public final class SelectFirstElementTask implements Runnable {

    private PTEditorTrimmer trimmer;

    public SelectFirstElementTask(PTEditorTrimmer owner) {
        trimmer = owner;
    }

    @Override
    public final void run() {
        trimmer.selectedElement.select(PTEditorTrimmer.getDocument(trimmer).getFirst());
        trimmer.mainSplit.setDividerLocation(1.0d);
    }

}
