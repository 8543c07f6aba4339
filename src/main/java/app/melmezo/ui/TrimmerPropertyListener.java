/*
 * Property change listener that defers handling to the Swing event thread by queuing a
 * TrimmerUpdateTask carrying the event, which then shows the problems list on the trimmer.
 */
package app.melmezo.ui;

import com.talvitec.gui.editor.PTEditorTrimmer;

import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public final class TrimmerPropertyListener implements PropertyChangeListener {

    final PTEditorTrimmer trimmer;

    public TrimmerPropertyListener(PTEditorTrimmer owner) {
        trimmer = owner;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent event) {
        EventQueue.invokeLater(new TrimmerUpdateTask(this, event));
    }

}
