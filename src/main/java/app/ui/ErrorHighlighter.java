/*
 * Highlight layer for a text area that draws red lines under error ranges and returns a range's
 * reason as its tooltip, then hands both jobs on to a chained highlight. init must run before
 * setErrors or painting, since both call the text area. Ranges hold absolute document offsets that
 * are inclusive at both ends, and both painting and tooltips scan the whole list in order.
 */
package app.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;

import org.syntax.jedit.JEditTextArea;
import org.syntax.jedit.TextAreaPainter.Highlight;

import app.melmezo.ui.HighlightRange;

public final class ErrorHighlighter implements Highlight {

    private JEditTextArea textArea;

    private Highlight delegate;

    /**
     * List of HighlightRange; null disables both the error lines and the error tooltips.
     */
    private ArrayList ranges;

    /**
     * Cached from the last paint; the 0 and null start values force the stroke to be built on the
     * first paint.
     */
    private int fontHeight = 0;

    private int strokeWidth = 1;

    private Stroke squigglyStroke = null;

    public final void init(JEditTextArea textArea,
            Highlight next) {
        this.textArea = textArea;
        delegate = next;
    }

    public final void setErrors(ArrayList ranges) {
        // Repaints whenever the old or new list is non-null, so only null replacing null skips the
        // repaint.
        if (this.ranges != null || ranges != null) {
            this.ranges = ranges;
            textArea.repaint();
        }
    }

    @Override
    public final void paintHighlight(Graphics graphics, int line,
            int y) {
        if (ranges != null) {
            int lineStart = textArea.getLineStartOffset(line);
            int lineEnd = textArea.getLineEndOffset(line);
            int height = textArea.getPainter().getFontMetrics().getHeight();
            // stroke width grows with the font height, recreated only when it changes
            if (fontHeight != height || squigglyStroke == null) {
                fontHeight = height;
                // Width grows with the font: height 17 gives (17+15)/16 = 2 pixels, and heights 1
                // to 16 give 1.
                strokeWidth = (fontHeight + 15) / 16;
                squigglyStroke = new BasicStroke(strokeWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
            }
            // Puts the line just below the text row: y=40, height 17 and width 2 give 58.
            int underlineY = y + fontHeight + strokeWidth - 1;
            Graphics2D g2d = (Graphics2D) graphics;
            g2d.setStroke(squigglyStroke);
            for (Iterator iterator = ranges.iterator(); iterator
                    .hasNext();) {
                HighlightRange r = (HighlightRange) iterator
                        .next();
                // Ends are inclusive, so a range ending exactly at the line start still touches
                // this line. For a line spanning 100..150, range 90..120 clips to line-relative
                // 0..20 before offsetToX.
                if (r.end >= lineStart && r.start <= lineEnd) {
                    int startPos = Math.max(lineStart, r.start) - lineStart;
                    int endPos = Math.min(lineEnd, r.end) - lineStart;
                    int startX = textArea.offsetToX(line, startPos);
                    int endX = textArea.offsetToX(line, endPos);
                    graphics.setColor(Color.RED);
                    graphics.drawLine(startX, underlineY, endX, underlineY);
                }
            }
        }

        // The chained highlight paints after the error lines on every line, with or without
        // errors.
        if (delegate != null)
            delegate.paintHighlight(graphics, line, y);
    }

    @Override
    public final String getToolTipText(MouseEvent event) {
        if (ranges != null) {
            int offset = textArea.xyToOffset(event.getX(), event
                    .getY());

            for (Iterator iterator = ranges.iterator(); iterator
                    .hasNext();) {
                HighlightRange range = (HighlightRange) iterator
                        .next();
                // When ranges overlap, the first in list order supplies the tooltip; otherwise the
                // chained highlight is asked.
                if (range.start <= offset
                        && offset <= range.end) {
                    return range.reason;
                }
            }
        }

        if (delegate != null) {
            return delegate.getToolTipText(event);
        }
        return null;
    }
}
