/*
 * Colours rows of the verifier's result list by comparing each text with messages from the
 * verifier's resource bundle. Not satisfied, killing and error texts are red, satisfied is dark
 * green, the two maybe results are dark yellow, and lines starting with "Established" are grey.
 */
package app.melmezo.ui;

import com.talvitec.gui.verifier.Verifier;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public final class ResultCellRenderer extends DefaultListCellRenderer {

    private Verifier verifier;
    
    public ResultCellRenderer(Verifier verifier){
        this.verifier = verifier;
    }
    
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    
        // The superclass call sets the text and the default foreground for the selection state, so
        // rows that match no check keep those colours.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        setBackground(Color.white);

        if (value != null) {

            setBackground(list.getBackground());

            String text = (String) value;

            // These checks need the whole text to equal the bundle message, while the error check
            // below only needs it to contain one of the error strings.
            if (text.equals(Verifier.getResourceBundle().getString("v_propertyNotSatisfied")) || text.equals(Verifier.getResourceBundle().getString("v_killing"))) {

                setForeground(Color.red);
            }

            if (text.equals(Verifier.getResourceBundle().getString("v_propertySatisfied"))) {

                setForeground(Color.green.darker());
            }

            if (text.equals(Verifier.getResourceBundle().getString("v_propertyMaybeSatisfied")) || text.equals(Verifier.getResourceBundle().getString("v_propertyMaybeNotSatisfied"))) {

                setForeground(Color.yellow.darker());
            }

            if (text.startsWith("Established")) {

                setForeground(new Color(130, 130, 130));
            }

            // This check comes last, so a line containing an error string turns red even if an
            // earlier check gave it another colour.
            if (text.contains(Verifier.getResourceBundle().getString("v_errorMessage")) || text.contains(Verifier.getResourceBundle().getString("v_errorLocation")) || text.contains(Verifier.getResourceBundle().getString("v_errorContext"))) {

                setForeground(Color.red);               
            }

            Verifier.getQueryJList(verifier).repaint();

        }

        return this;
    }
}
