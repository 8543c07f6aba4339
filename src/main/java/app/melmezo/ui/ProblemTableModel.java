/*
 * Holds the problems reported for a document as table rows. setProblems replaces the whole row
 * array: each Problem becomes a Diagnostic whose element is found by resolving the problem's XPath
 * in the document. Listeners are then told that the data changed.
 */
package app.melmezo.ui;

import com.talvitec.engine.Problem;
import com.talvitec.gui.editor.PTEditorTrimmer;
import com.talvitec.model.core2.Document;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.table.AbstractTableModel;

public final class ProblemTableModel extends AbstractTableModel {
  
  /**
   * Headers are localized once, when the class loads.
   */
  private static final String[] columnNames = new String[2];
  
  static {
    columnNames[0] = PTEditorTrimmer.locale.getString("ptet_position");
    columnNames[1] = PTEditorTrimmer.locale.getString("ptet_description");
  }
  
  private Diagnostic[] rows = new Diagnostic[0];
  
  public final void setProblems(ArrayList problems, Document doc) {
    // The list must hold only Problem objects; an empty list leaves the table with zero rows.
    rows = new Diagnostic[problems.size()];
    int i = 0;
    for(Iterator it = problems.iterator(); it.hasNext(); ) {
      Problem p = (Problem) it.next();
      rows[i++] = new Diagnostic(
          doc.resolveXPath(p.getXPath()),
          p.getMessage(),
          p.getType().equals("warning"));
    }
    fireTableDataChanged();
  }
  
  @Override
  public final int getColumnCount() {
    return 2;
  }
  
  @Override
  public final int getRowCount() {
    return rows.length;
  }
  
  @Override
  public final Object getValueAt(int rowIndex, int columnIndex) {
    // Both columns return the whole Diagnostic, so a cell renderer must pick the field to show for
    // each column.
    return rows[rowIndex];
  }
  
  @Override
  public final String getColumnName(int column) {
    return columnNames[column];
  }
}
