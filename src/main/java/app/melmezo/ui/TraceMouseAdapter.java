/*
 * Turns pointer events over a TracePanel into display and choice changes. Moving draws a one-pixel
 * cursor column and highlights each row whose selectable interval contains the pointer; leaving
 * removes the cursor and all highlights; pressing selects the row under the pointer and sets the
 * choice model's delay. Every handler returns at once while the panel is disabled and repaints
 * only what changed.
 */
package app.melmezo.ui;

import com.talvitec.model.system.concrete.ConcreteTransition;

import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.event.MouseInputAdapter;

/**
 * Handles mouse interaction.
 */
final class TraceMouseAdapter extends MouseInputAdapter {
  /**
   * Row i of the plot is drawn from y = i * TracePanel.rowHeight, and highlighted[i] tracks whether
   * the pointer is over transition i.
   */
  private TracePanel panel;

  TraceMouseAdapter(TracePanel tracePanel)
  {
    panel = tracePanel;
  }

  public final void mouseExited(MouseEvent event)
  {
    if(!panel.isEnabled()) {
      return;
    }
    else {
      if(panel.cursorPoint != null) {
        // The old marker column must be repainted before cursorPoint is cleared, because its x
        // position is lost afterwards.
        panel.repaint((int)panel.cursorPoint.getX(), 0, 1, panel.getHeight());
        panel.cursorPoint = null;
      }

      // Cleared rows repaint their whole enabled span; the +1 includes both end pixels, so a span
      // from x 10 to 30 repaints 21 pixels.
      for(int i = 0; i < panel.choiceModel.transitions.length; ++i) {
        if(panel.highlighted[i]) {
          ConcreteTransition transition = panel.choiceModel.transitions[i];
          double d = panel.scaled(transition.getStartEnabled());
          double d1 = panel.scaledOrDefault(transition.getEndEnabled(), panel.getWidth());
          panel.highlighted[i] = false;
          panel.needsRedraw = true;
          panel.repaint((int)d, i * TracePanel.rowHeight, (int)(d1 - d + 1D), TracePanel.rowHeight);
        }
      }

    }
  }

  public final void mousePressed(MouseEvent event)
  {
    if(!panel.isEnabled()) {
      return;
    }
    else {
      // The band above row 0 maps to -1, as do rows past the last transition: with rowHeight 20, y
      // 45 gives row 1 and y 10 gives -1.
      int i = event.getPoint().y / TracePanel.rowHeight - 1;
      if(i >= panel.choiceModel.transitions.length) {
        i = -1;
      }

      // The click x is shifted 5 pixels left and clamped at 0, so xToTime never receives a
      // negative x.
      BigDecimal time = panel.xToTime(event.getPoint().x < 5?0:event.getPoint().x - 5, i);
      if(i >= 0 && i < panel.choiceModel.transitions.length) {
        panel.choiceModel.setSelectedIndex(i);
        ConcreteTransition transition = panel.choiceModel.transitions[i];
        // For a selectable transition, a press at or before the select interval's start pixel, or
        // at or past its end pixel, is snapped into the interval; a press inside it keeps the
        // xToTime value.
        if(transition.isSelectable()) {
          double d1 = panel.scaled(transition.getStartSelect());
          double d2 = panel.scaledOrDefault(transition.getEndSelect(), panel.getWidth());
          double d3 = event.getPoint().x - 5;
          boolean b1 = transition.getStartSelect().isStrict();
          boolean b2 = transition.getEndSelect().isStrict();
          if(d1 >= d3) {
            // A strict start excludes the start value, so the time becomes the midpoint of start
            // and end, or start + 1 when the end is unbounded; start 2 and end 5 give 7.000000 / 2
            // = 3.500000.
            if(b1) {
              if(transition.getEndSelect().isUnbounded()) {
                time = transition.getStartSelect().getValue().add(BigDecimal.ONE);
              }
              else {
                time = transition.getStartSelect().getValue()
                       .add(transition.getEndSelect().getValue())
                       .setScale(6, RoundingMode.HALF_UP)
                       .divide(BigDecimal.valueOf(2L), RoundingMode.HALF_UP);
              }
            }
            else {
              time = transition.getStartSelect().getValue();
            }
          }
          else if(d2 <= d3) {
            // A strict end excludes the end value, so the midpoint is used here too; a non-strict
            // end gives the end value itself.
            if(b2) {
              time = transition.getStartSelect().getValue().add(transition.getEndSelect().getValue()).setScale(6, RoundingMode.HALF_UP).divide(BigDecimal.valueOf(2L), RoundingMode.HALF_UP);
            }
            else {
              time = transition.getEndSelect().getValue();
            }
          }
        }
      }
      else {
        panel.choiceModel.setSelectedIndex(-1);
      }

      // The old delay column is repainted before setDelay and the new one after it, since the
      // column's x, delay times scale, moves with the delay.
      panel.needsRedraw = true;
      panel.repaint((int)(panel.choiceModel.delay.doubleValue() * panel.scale.doubleValue()), 0, 1, panel.getHeight());
      panel.choiceModel.setDelay(time);
      panel.repaint((int)(panel.choiceModel.delay.doubleValue() * panel.scale.doubleValue()), 0, 1, panel.getHeight());
    }
  }

  public final void mouseMoved(MouseEvent event)
  {
    if(!panel.isEnabled()) {
      return;
    }
    else {
      if(panel.cursorPoint != null) {
        panel.repaint((int)panel.cursorPoint.getX(), 0, 1, panel.getHeight());
      }

      panel.cursorPoint = event.getPoint();
      panel.repaint((int)panel.cursorPoint.getX(), 0, 1, panel.getHeight());
      double d = event.getPoint().getX();

      for(int i = 0; i < panel.choiceModel.transitions.length; ++i) {
        ConcreteTransition transition = panel.choiceModel.transitions[i];
        double d1 = panel.scaled(transition.getStartSelect());
        double d2 = panel.scaledOrDefault(transition.getEndSelect(), panel.getWidth());
        // A row is highlighted when x lies in its select interval, both ends inclusive; only rows
        // whose state flips are repainted.
        boolean b = d1 <= d && d <= d2;
        if(b != panel.highlighted[i]) {
          panel.highlighted[i] = b;
          panel.needsRedraw = true;
          double d3 = panel.scaled(transition.getStartEnabled());
          double d4 = panel.scaledOrDefault(transition.getEndEnabled(), panel.getWidth());
          panel.repaint((int)d3, i * TracePanel.rowHeight, (int)(d4 - d3 + 1D), TracePanel.rowHeight);
        }
      }

    }
  }
}
