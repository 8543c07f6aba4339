/*
 * Observer that refreshes its trimmer on every notification from any observable it is registered
 * with, ignoring both the source and the argument.
 */
package app.melmezo.ui;

import com.talvitec.gui.editor.PTEditorTrimmer;

import java.util.Observable;
import java.util.Observer;

public final class TrimmerObserver implements Observer {

    private PTEditorTrimmer trimmer;

    public TrimmerObserver(PTEditorTrimmer owner) {
        trimmer = owner;
    }

    @Override
    public final void update(Observable updatable, Object arg) {
        PTEditorTrimmer.refresh(trimmer);
    }

}
