/*
 * Renders each transition list cell with one reused JTextField: text from the value's toString, a
 * focus border, selection colours, and gray text for unselected transitions with no target. Every
 * property is set on each call, so nothing carries over from the previous cell.
 */
package app.melmezo.ui;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public final class TransitionCellRenderer extends JTextField implements ListCellRenderer
{
  private SymbolicSimulator simulator;
  private final Border grayBorder = LineBorder.createGrayLineBorder();
  private final Border emptyBorder = new EmptyBorder(1, 1, 1, 1);

  public TransitionCellRenderer(SymbolicSimulator simulator)
  {
    super();
    this.simulator = simulator;
  }

  public final Component getListCellRendererComponent(JList jlist, Object obj, int index, boolean isselected, boolean hasFocus)
  {
    String value = obj.toString();
    // Both borders are one pixel wide on every side, so the text does not shift when focus moves.
    this.setBorder(hasFocus?this.grayBorder:this.emptyBorder);
    this.setText(value);
      if(isselected) {
        setBackground(jlist.getSelectionBackground());
        setForeground(jlist.getSelectionForeground());
      }
      else {
        // The transition is looked up by row index only for unselected rows; selected rows keep
        // the selection colours even without a target.
        SymbolicTransition transition = SymbolicSimulator.getTransitionListModel(simulator).getTransition(index);
        setBackground(jlist.getBackground());
        // transitions without a successor state are shown grayed out
        setForeground(transition.getTarget() == null?Color.gray:jlist.getForeground());
      }
    this.setEnabled(jlist.isEnabled());
    this.setFont(jlist.getFont());
    return this;
  }
}
