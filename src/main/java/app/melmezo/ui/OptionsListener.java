package app.melmezo.ui;

import java.util.EventListener;

/**
 * Told when the engine options of a UiContext are loaded or one of them is changed.
 */
public interface OptionsListener extends EventListener {

    void onChanged(OptionsEvent e);
}
