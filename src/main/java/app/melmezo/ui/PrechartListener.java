/*
 * Keeps the chart renderer's element list current. Inserted charts are added, charts are dropped
 * before removal, and a change to a watched property, y, color or instances, refreshes the owning
 * prechart.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;

 // Auxiliary listener class for Prechart (insertion, deletion and update), necessary to invalidate bounds and repaint the chart
 final class PrechartListener extends AbstractEventListener { // listener of Prechart
  private PrechartHandler handler;

  PrechartListener(PrechartHandler prechartHandler) {
   handler = prechartHandler;
 }

  public final void afterInsertion(Node p, Node c) {
   handler.addElement(c);
 }

  public final void beforeRemoval(Node p, Node c) {
   handler.removeElement(c);
 }

  public final void propertyChanged(Property p, String pn, Object o, Object n) {
   // p's parent is the prechart whose property changed.
   handler.refresh(p.getParent());
 }
}
