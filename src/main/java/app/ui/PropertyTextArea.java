/*
 * A jEdit text area bound to one named property of an element. updateText copies the property
 * value into the text, and updateErrors gives the property's "errors" value to the error
 * highlighter. commitText writes the text back through the command manager. element, propertyName
 * and commandManager must be set before these are called; only commitText tolerates a null
 * element. The font methods resize the painter's font, and none of them goes below 6.
 */
package app.ui;

import com.talvitec.gui.Main;
import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.CommandManager;
import com.talvitec.model.core2.CompoundCommand;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.SetPropertyCommand;

import java.awt.Font;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.syntax.jedit.JEditTextArea;
import org.syntax.jedit.TextAreaDefaults;

public final class PropertyTextArea extends JEditTextArea
{

	public Element element;
    public String propertyName;
    ErrorHighlighter errorHighlight;
    public EventListener documentListener;
    public final EventListener modelListener;
    public CommandManager commandManager;
    // set while the text is replaced from the element, so the change is not committed back
    boolean updating;
    public CompoundCommand lastCommand;
    private double fontSize;

    public PropertyTextArea(TextAreaDefaults textAreaDefaults)
    {
        // fontSize is captured once from the look and feel's text field font. It is the base that
        // setFontScale scales, so repeated scaling does not compound.
        super(textAreaDefaults);
        errorHighlight = new ErrorHighlighter();
        documentListener = new DocumentSyncListener(this);
        modelListener = new ModelSyncListener(this);
        updating = false;

        fontSize = UIManager.getFont("TextField.font").getSize2D();
        addFocusListener(new TextAreaFocusListener(this));
        addMouseListener(new TextAreaMouseListener(this));
        painter.addMouseListener(new PainterMouseListener(this));
        getDocument().addDocumentListener(new TextEditListener(this));
        getDocument().addDocumentListener(new TextCommitListener(this));
        painter.addCustomHighlight(errorHighlight);
    }

    /** The jEdit area handles keys itself; the keys it leaves reach the menu accelerators (Undo, Copy, Save...). */
    @Override
    public void processKeyEvent(KeyEvent e)
    {
        super.processKeyEvent(e);
        if (!e.isConsumed())
        {
            SwingUtilities.processKeyBindings(e);
        }
    }

    public void updateText()
    {
        Property property;
        // The value is compared through toString. When the text already matches, nothing is
        // replaced and the caret stays where it is.
        String s = (property = element.getProperty(propertyName)).getValue().toString();
        if (!s.equals(getText()))
        {
            updating = true;
            setText(s);
            updating = false;
            // After a replacement the caret goes back to the start of the text.
            setCaretPosition(0);
        }
    }

    public void updateErrors()
    {
        // The "errors" value is cast to ArrayList unchecked and passed on as it is.
        errorHighlight.setErrors((ArrayList)element.getProperty(propertyName).getPropertyValue("errors"));
    }

    public final void commitText()
    {
        if (element == null)
        {
            return;
        }
        Property property = element.getProperty(propertyName);
        String s;
        // String.equals returns false for any value that is not a String, so a property holding a
        // non-String value is always committed.
        if (!(s = getText()).equals(property.getValue()))
        {
            // while our command is still the last one, further edits extend it instead of adding a new one
            if (lastCommand != null && commandManager.getLastCommand() == lastCommand)
            {
                element.setProperty(propertyName, s);
            } else
            {
                // A new compound command first clears the property's "errors" value and then sets
                // the text, and the two are executed as one command. lastCommand keeps it so that
                // later edits can extend it.
                Command commands[] = new Command[2];
                commands[0] = new SetPropertyCommand(property, "errors", null);
                commands[1] = new SetPropertyCommand(element, propertyName, s);
                CompoundCommand compoundcommand = new CompoundCommand(commands);
                commandManager.execute(compoundcommand);
                lastCommand = compoundcommand;
            }
        }
    }

    public final void setFontScale(double scale)
    {
        double size;
        // Size = base size * scale / fontScale, never below 6. For example, base 12 with scale 2 and
        // fontScale 1 gives 24, while scale 0.25 gives 3, which is raised to 6.
        if ((size = (fontSize * scale) / Main.mainOptions.fontScale) < 6D)
        {
            size = 6D;
        }
        Font font = painter.getFont();
        painter.setFont(font.deriveFont((float)size));
    }

    // sizes the font so that about 80 characters fit into the width
    public final void fitFontToWidth()
    {
        Font font = painter.getFont();
        // The ratio width / maxAdvance is how many widest characters fit at the current size;
        // multiplying by the size and dividing by 80 gives the target size. For example, width
        // 800, size 12 and advance 10 give 12. A zero width, or an advance of -1 when unknown,
        // falls to the 6 floor.
        float f = (float)Math.ceil(((float)getWidth() * font.getSize2D()) / painter.getFontMetrics().getMaxAdvance() / 80F);
        if (f < 6F)
        {
            f = 6F;
        }
        painter.setFont(font.deriveFont(f));
    }

    public final void increaseFont()
    {
        Font font;
        float f;
        // The limit is exclusive. With fontScale 1, sizes grow only up to 71.
        if ((f = (font = painter.getFont()).getSize2D() + 1.0F) < Main.mainOptions.fontScale * 72F)
        {
            painter.setFont(font.deriveFont(f));
        }
    }

    public final void decreaseFont()
    {
        Font font;
        float f;
        // The limit is inclusive, so size 6 is the smallest reachable.
        if ((f = (font = painter.getFont()).getSize2D() - 1.0F) >= 6F)
        {
            painter.setFont(font.deriveFont(f));
        }
    }
}
