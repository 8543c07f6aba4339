/*
 * Monospaced label that shows a formula on a single line by replacing each newline with a space.
 */
package app.melmezo.ui;

import com.talvitec.gui.verifier.Verifier;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;

public final class FormulaLabel extends JLabel {

    private Verifier verifier;
    
    public FormulaLabel(Verifier verifier) {
    
        this.verifier = verifier;
        setFont(new Font(Font.MONOSPACED, Font.PLAIN, getFont().getSize()));
    }

    @Override
    public final void setText(String text) {
        super.setText(text.replace('\n', ' '));
    }

    @Override
    public final Dimension getPreferredSize() {
        Dimension s = super.getPreferredSize();
        // A zero preferred width leaves the width to the surrounding layout, so a long formula
        // does not widen its container.
        s.width = 0;
        return s;
    }
}
