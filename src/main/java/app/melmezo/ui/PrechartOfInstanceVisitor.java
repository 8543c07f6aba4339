/*
 * Refreshes each prechart whose instance list contains the instance stored in
 * PrechartInstanceListener. Charts not involving that instance keep their bounds unchanged.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.lsc.Prechart;

import java.util.ArrayList;

 // Visitor class to update Prechart linked to an instance
 final class PrechartOfInstanceVisitor extends AbstractVisitor { // visitor of Template
 
  private PrechartInstanceListener listener;

  PrechartOfInstanceVisitor(PrechartInstanceListener prechartInstanceListener) {
   listener = prechartInstanceListener;
 }

  public final void visitPrechart(Prechart c) { // If instance is involved in chart,
                                                      // update it
   ArrayList instances = c.getInstances();
   // contains compares with equals, not identity as the message visitor does.
   if (instances.contains(listener.instance)) {
     listener.owner.refresh(c);
   }
 }

}
