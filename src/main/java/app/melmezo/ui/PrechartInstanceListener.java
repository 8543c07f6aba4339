/*
 * When an instance's x changes, stores that instance in a shared field and visits every chart of
 * its template. PrechartOfInstanceVisitor reads the field during the visit, so it must be set
 * before acceptSafe.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.Visitor;

 // Auxiliary listener class for the position of Instances, necessary to update the bounds of
 // the precharts containing a moved instance
 final class PrechartInstanceListener extends AbstractEventListener { // listener of LscInstance
 
  private Visitor prechartVisitor = new PrechartOfInstanceVisitor(this);
  final PrechartHandler owner;

  protected Element instance;
  
  PrechartInstanceListener(PrechartHandler prechartHandler) {
   owner = prechartHandler;
 }

  public final void propertyChanged(Property p, String name, Object oldValue, Object newValue) {
   instance = (Element) p.getParent(); // instance
   instance.getTemplate().acceptSafe(prechartVisitor);
 }

}
