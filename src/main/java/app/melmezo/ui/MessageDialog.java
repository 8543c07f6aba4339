package app.melmezo.ui;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.plaf.basic.BasicHTML;

/**
 * Displays messages in dialogs with a fixed title.
 * 
 */
public final class MessageDialog extends UserMessageHandler {
    private int messageType;
    private String title;
    private JFrame frame;
    private JLabel label;
    private JTextArea textArea;
    private JScrollPane scrollPane;
    private Object[] content;

    /**
     * With a title, messages are shown as errors.
     */
    public MessageDialog(final JFrame parent, final String str) {
        title = str;
        frame = parent;

        label = new JLabel();
        textArea = new JTextArea(11, 30);
        scrollPane = new JScrollPane(textArea);
        content = new Object[]{label, scrollPane};

        messageType = JOptionPane.ERROR_MESSAGE;

        textArea.setEditable(false);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
    }

    /**
     * Without a title, messages are informational and the dialog uses the default title.
     */
    public MessageDialog(final JFrame parent) {
        frame = parent;
        label = new JLabel();
        textArea = new JTextArea(11, 30);
        scrollPane = new JScrollPane(textArea);
        content = new Object[]{label, scrollPane};

        title = null;
        messageType = JOptionPane.INFORMATION_MESSAGE;

        textArea.setEditable(false);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
    }

    /**
     * Sizes the text area to the text: lines wrap at 65 columns, and the area is capped at 33 rows
     * and 65 columns.
     */
    private void setTextAndSize(final String msg) {
        textArea.setText(msg);

        /** Number of columns */
        int columns;

        /** Number of lines. */
        int lines;

        // Calculate the number of lines in the text by looking for newlines.
        int nextline = -1;
        lines = 1;
        columns = 5;

        int beginline = 0;
        while ((nextline = msg.indexOf('\n', nextline + 1)) >= 0) {
            // A long line adds one extra row per full 65 characters. Example: a 140-character line
            // adds 1 + 140/65 = 3 rows.
            lines += 1 + (nextline - beginline) / 65;

            if (columns < nextline - beginline) {
                columns = nextline - beginline;
            }

            beginline = nextline + 1;
        }

        // If no lines, then use the length as number of columns and derive the number of lines from it.
        if (lines <= 1) {
            // Only reached when the text has no newline. Rows become length / 65, so a
            // 130-character text gets 2 rows and 130 columns before the cap.
            lines = (columns = msg.length()) / 65;
        }

        // Limit number of lines to reasonable number supported by screen.
        if (lines > 33) {
            lines = 33;
        }

        // Limit number of columns to reasonable number supported by screen.
        if (columns > 65) {
            columns = 65;
        }

        textArea.setRows(lines);
        textArea.setColumns(columns);
        // Scrolls back to the start of the new text.
        textArea.setCaretPosition(0);
    }

    @Override
    public final boolean handle(final String message) {
        super.handle(message);

        // HTML goes into the label, because the text area would show the markup as plain text.
        if (BasicHTML.isHTMLString(message)) {
            // HTML is shown in the label.
            label.setText(message);
            if (title != null) {
                JOptionPane.showMessageDialog(frame, label, title, messageType);
            } else {
                JOptionPane.showMessageDialog(frame, label);
            }
        } else {
            int colon;
            // A colon within the first 64 characters splits heading from body. Example: "Error:
            // disk full" shows "Error:" above "disk full".
            if ((colon = message.indexOf(':') + 1) > 0 && colon < 65) {
                return showMessage(message.substring(0, colon).trim(), message.substring(colon).trim());
            } else {
                // Only update the textArea as large as the text requires.
                setTextAndSize(message.trim());
                if (title != null) {
                    JOptionPane.showMessageDialog(frame, scrollPane, title, messageType);
                } else {
                    JOptionPane.showMessageDialog(frame, scrollPane);
                }
            }
        }

        return true;
    }

    /**
     * Shows a message out of a heading and a main text.
     *
     * @param label The one line label to display first.
     * @param text The longer text to display.
     *
     * @return Always true.
     */
    public final boolean showMessage(final String label, final String text) {
        // The single label and text area are reused, so each call replaces the previous message's
        // content.
        super.handle(label);

        // Only update the textArea as large as the text requires.
        this.label.setText(label);
        setTextAndSize(text);

        if (title != null) {
            // Shows the label above the scroll pane, in the order of content.
            JOptionPane.showMessageDialog(frame, content, title, messageType);
        } else {
            JOptionPane.showMessageDialog(frame, content);
        }

        return true;
    }
}
