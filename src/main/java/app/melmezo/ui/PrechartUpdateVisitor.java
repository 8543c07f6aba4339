/*
 * Recomputes every prechart of a template when acceptTemplateForUpdate walks it.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.lsc.Prechart;

final class PrechartUpdateVisitor extends AbstractVisitor { // visitor of Template
  private PrechartHandler renderer;

  PrechartUpdateVisitor(PrechartHandler prechartHandler) {
   renderer = prechartHandler;
 }

  public final void visitPrechart(Prechart p) {
   renderer.refresh(p);
 }
}
