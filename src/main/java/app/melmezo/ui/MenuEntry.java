package app.melmezo.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * One engine option: its name (the label sent to the engine) and its selected value. The radio
 * items of the option's submenu report here, with the value as their action command.
 */
public final class MenuEntry implements ActionListener {

    private final UiContext context;
    private final String label;
    private String text;

    MenuEntry(UiContext context, String label, String text) {
        this.context = context;
        this.label = label;
        this.text = text;
    }

    public final String getLabel() {
        return label;
    }

    public final String getText() {
        return text;
    }

    public final void actionPerformed(ActionEvent e) {
        text = e.getActionCommand();
        context.fireChanged();
    }
}
