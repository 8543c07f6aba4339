/*
 * Registers every prechart of a template with the handler when acceptAddVisitor walks it.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.lsc.Prechart;

final class PrechartAddVisitor extends AbstractVisitor { // visitor of Template
  private PrechartHandler renderer;

  PrechartAddVisitor(PrechartHandler prechartHandler) {
   renderer = prechartHandler;
 }

  public final void visitPrechart(Prechart p) {
   renderer.addElement(p);
 }
}
