package app.melmezo.ui;

import java.util.EventObject;

/**
 * Carries the context whose engine options changed.
 */
public final class OptionsEvent extends EventObject {

    public final UiContext uiContext;

    public OptionsEvent(UiContext uiContext) {
        super(uiContext);
        this.uiContext = uiContext;
    }
}
