/*
 * Implements the pointer tool of the chart editor. A press picks the element under the pointer,
 * updates the editor's selection and stores a drag handler in pendingDrag, chosen by the element's
 * kind and by where on it the press landed. The first drag event moves that handler into
 * activeDrag and feeds it each point; the release passes on the final point and resets both
 * fields. A right-click pops up a menu that fits the element's kind, and a double-click opens a
 * matching edit dialog. Helper classes reach the selection and view through the package-visible
 * editor field.
 */
package app.melmezo.ui;

import com.talvitec.gui.Main;
import com.talvitec.gui.editor.EdgeEditor;
import com.talvitec.gui.editor.EdgePopupMenu;
import com.talvitec.gui.editor.GenericPopupMenu;
import com.talvitec.gui.editor.LineEditor;
import com.talvitec.gui.editor.LocationEditor;
import com.talvitec.gui.editor.LocationPopupMenu;
import com.talvitec.gui.editor.MultiLineEditor;
import com.talvitec.gui.editor.PTEditorTrimmer;
import com.talvitec.gui.editor.lsc.AnchoredElementEditor;
import com.talvitec.gui.editor.lsc.ConditionPopupMenu;
import com.talvitec.gui.editor.lsc.InstanceLineEditor;
import com.talvitec.gui.editor.lsc.InstancePopupMenu;
import com.talvitec.gui.editor.lsc.MessageEditor;
import com.talvitec.gui.editor.lsc.MessagePopupMenu;
import com.talvitec.gui.editor.lsc.PrechartPopupMenu;
import com.talvitec.gui.editor.lsc.UpdatePopupMenu;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.lsc.AnchoredElement;
import com.talvitec.model.core2.lsc.Condition;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscElement;
import com.talvitec.model.core2.lsc.Message;
import com.talvitec.model.core2.lsc.Update;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public final class SelectTool extends EditorTool {
    /**
     * Handler that receives drag points and the release; it is set either on press (a click tool
     * for an already selected element) or on the first drag, from pendingDrag.
     */
    private ToolBase activeDrag;
    final EditorPanel editor;
    /**
     * Handler chosen on press but not yet active; it replaces activeDrag only once the mouse
     * actually moves, so a plain click never starts a move or resize.
     */
    private ToolBase pendingDrag;
    /**
     * False from a press until its release, and this is the value isEnabled reports.
     */
    private boolean armed = true;

    public SelectTool(EditorPanel editor) {
        this.editor = editor;
    }

    /**
     * Selects the element and, when the flag is set, runs a ClickSelectHandler visit on it;
     * onPress clears the flag when Shift is held.
     */
    final void selectElement(int index, boolean openEditor) {
        this.editor.selection.select(index);
        if (openEditor)
            ((Element) this.editor.view.getElement(index)).acceptSafe(new ClickSelectHandler(this));
    }

    /**
     * Gives the index of the element at the point, or a negative value over empty space, which the
     * callers' index >= 0 checks rely on.
     */
    private int indexAt(Point2D point) {
        return this.editor.view.findElementAt(point.getX(), point.getY());
    }

    /**
     * Builds the edit dialog that fits the element's kind and shows it in the window that holds
     * the editor. Label kinds edit a named property of the parent element rather than the element
     * itself, and kinds with no case open nothing.
     */
    void openEditor(int index) {
        Element element = (Element) this.editor.view.getElement(index);
        Element parent = element.getParent();
        JFrame frame = (JFrame) SwingUtilities.windowForComponent(this.editor);

        JDialog dialog;
        // The static ptEditor flag picks which enumeration kindOf is cast to, so a kind from the
        // other enumeration would fail the cast.
        if (PTEditorTrimmer.ptEditor) {
            switch (ElementType.class.cast(this.editor.view.kindOf(index))) {
                case LOCATION -> dialog = new LocationEditor(frame, element);
                case TRANSITION -> dialog = new EdgeEditor(frame, element);
                case STATENAME -> dialog = new LineEditor(frame, parent, EditorPanel.locale.getString("ptec_editLocName"), "name");
                case INVARIANT -> dialog = new MultiLineEditor(frame, parent, EditorPanel.locale.getString("ptec_editInvariant"), "invariant");
                case EXPONENTIALRATE -> dialog = new MultiLineEditor(frame, parent, EditorPanel.locale.getString("ptec_editExponentialRate"), "exponentialrate");
                case SELECT -> dialog = new MultiLineEditor(frame, parent, EditorPanel.locale.getString("ptec_editSelect"), "select");
                case GUARD -> dialog = new MultiLineEditor(frame, parent, EditorPanel.locale.getString("ptec_editGuard"), "guard");
                case SYNC -> dialog = new MultiLineEditor(frame, parent, EditorPanel.locale.getString("ptec_editSync"), "synchronisation");
                case ASSIGNMENT -> dialog = new MultiLineEditor(frame, parent, EditorPanel.locale.getString("ptec_editAssignment"), "assignment");
                case PROBABILITY -> dialog = new MultiLineEditor(frame, parent, EditorPanel.locale.getString("ptec_editProbability"), "probability");
                case COMMENTS -> dialog = new MultiLineEditor(frame, parent, EditorPanel.locale.getString("ptec_editComments"), "comments");
                default -> {
                    return;
                }
            }
        } else {
            switch (LscElementType.class.cast(this.editor.view.kindOf(index))) {
                case INSTANCE -> dialog = new InstanceLineEditor(frame, element);
                case MESSAGE -> dialog = new MessageEditor(frame, element);
                case MESSAGELABEL -> dialog = new LineEditor(frame, parent, EditorPanel.locale.getString("ptec_editMessageLabel"), "message");
                case UPDATE -> dialog = new AnchoredElementEditor(frame, element, EditorPanel.locale.getString("ptec_editUpdate"), "xml/UpdateEditor.xml");
                case CONDITION -> dialog = new AnchoredElementEditor(frame, element, EditorPanel.locale.getString("ptec_editCondition"), "xml/ConditionEditor.xml");
                default -> {
                    return;
                }
            }
        }


        // Reached only when a case has assigned dialog, since the default branch returns.
        dialog.setVisible(true);
    }

    /**
     * Shows the context menu for the element's kind at the press point; its edit entry is an
     * OpenEditorAction bound to this index, and every menu shares the editor's delete action.
     */
    private void showPopupMenu(MouseEvent event, int index) {
        Element element = (Element) this.editor.view.getElement(index);
        OpenEditorAction action = new OpenEditorAction(this, index);
        // The edit entry is greyed out when the view reports the element as not editable.
        action.setEnabled(this.editor.view.canEdit(index));

        JPopupMenu menu;
        if (PTEditorTrimmer.ptEditor) {
            switch (ElementType.class.cast(this.editor.view.kindOf(index))) {
                case LOCATION -> menu = new LocationPopupMenu(element, action, this.editor.deleteAction);
                case TRANSITION -> menu = new EdgePopupMenu(element, action, this.editor.deleteAction);
                case STATENAME -> menu = new GenericPopupMenu(element, EditorPanel.locale, "ptec_name_", action, this.editor.deleteAction);
                case INVARIANT -> menu = new GenericPopupMenu(element, EditorPanel.locale, "ptec_invariant_", action, this.editor.deleteAction);
                case EXPONENTIALRATE -> menu = new GenericPopupMenu(element, EditorPanel.locale, "ptec_exponentialRate_", action, this.editor.deleteAction);
                case SELECT -> menu = new GenericPopupMenu(element, EditorPanel.locale, "ptec_select_", action, this.editor.deleteAction);
                case GUARD -> menu = new GenericPopupMenu(element, EditorPanel.locale, "ptec_guard_", action, this.editor.deleteAction);
                case SYNC -> menu = new GenericPopupMenu(element, EditorPanel.locale, "ptec_synchronisation_", action, this.editor.deleteAction);
                case ASSIGNMENT -> menu = new GenericPopupMenu(element, EditorPanel.locale, "ptec_assignment_", action, this.editor.deleteAction);
                case PROBABILITY -> menu = new GenericPopupMenu(element, EditorPanel.locale, "ptec_probability_", action, this.editor.deleteAction);
                case COMMENTS -> menu = new GenericPopupMenu(element, EditorPanel.locale, "ptec_comments_", action, this.editor.deleteAction);
                // NAIL gets a menu here although openEditor has no dialog for it.
                case NAIL -> menu = new GenericPopupMenu(element, EditorPanel.locale, "ptec_nail_", action, this.editor.deleteAction);
                default -> {
                    return;
                }
            }
        } else {
            switch (LscElementType.class.cast(this.editor.view.kindOf(index))) {
                case INSTANCE -> menu = new InstancePopupMenu(element, action, this.editor.deleteAction);
                case MESSAGE -> menu = new MessagePopupMenu(element, action, this.editor.deleteAction);
                case MESSAGELABEL -> menu = new GenericPopupMenu(element, EditorPanel.locale, "ptec_label_", action, this.editor.deleteAction);
                case UPDATE -> menu = new UpdatePopupMenu(element, action, this.editor.deleteAction);
                case CONDITION -> menu = new ConditionPopupMenu(element, action, this.editor.deleteAction);
                case PRECHART -> menu = new PrechartPopupMenu(element, action, this.editor.deleteAction);
                default -> {
                    return;
                }
            }
        }
        menu.show(this.editor.view, (int) event.getPoint().getX(), (int) event.getPoint().getY());
    }

    /**
     * Tests whether the point lies within 4 units (16 is the squared radius) of the spot where the
     * element meets an anchor: the anchor's x at the element's own y. An Update checks its single
     * anchor, other kinds every anchor in the list. For example, a point (103, 50) with an anchor
     * at x 100 and the element at y 50 gives 9 <= 16, so it is near.
     */
    private static boolean isNearAnchor(Point2D point, AnchoredElement element) {
        double px = point.getY();
        int ey = element.getY();
        double dx = point.getX();

        if (element instanceof Update) {
            int ax = element.getAnchor().getX();
            if ((dx - ax) * (dx - ax) + (px - ey) * (px - ey) <= 16.0D)
                return true;
        } else {
            for (InstanceLine il : (ArrayList<InstanceLine>) (ArrayList) element.getAnchors()) {
                int ax = il.getX();
                if ((dx - ax) * (dx - ax) + (px - ey) * (px - ey) <= 16.0D)
                    return true;
            }
        }

        return false;
    }

    @Override
    public final void onPress(MouseEvent event, Point2D point) {
        // The second press of a double-click is ignored here; onClick opens the editor instead.
        if (event.getClickCount() > 1)
            return;
        this.armed = false;

        int index = indexAt(point);

        // A right-click on an unselected element replaces the selection with it, while on a
        // selected one the multi-selection is kept. On empty space the selection is cleared and no
        // menu is shown.
        if (event.isPopupTrigger()) {
            if (index >= 0) {
                if (!this.editor.selection.isSelected(index))
                    this.editor.selection.deselectAll();
                this.editor.selection.select(index);
                showPopupMenu(event, index);
            } else {
                this.editor.selection.deselectAll();
            }
            return;
        }

        // Pressing empty space starts a rubber-band selection; with Control held the existing
        // selection is kept, so the rectangle adds to it.
        if (index == -1) {
            if (!event.isControlDown())
                this.editor.selection.deselectAll();
            this.pendingDrag = new RubberBandDrag(this, point);
        } else {
            // LSC charts pick a drag by kind and by where on the element the press fell.
            if (this.editor.view instanceof LscChartView && Main.LSC) {
                switch (LscElementType.class.cast(this.editor.view.kindOf(index))) {
                    case INSTANCE:
                        InstanceLine instanceLine = (InstanceLine) this.editor.view.getElement(index);
                        // Within 10 units of the instance line's foot the drag changes its length;
                        // elsewhere it moves the line sideways.
                        if (Math.abs(point.getY() - instanceLine.getYFoot()) <= 10.0D)
                            this.pendingDrag = new SetLengthDrag(this, index);
                        else
                            this.pendingDrag = new TranslateXTool(this, index, point);
                        break;
                    case MESSAGE:
                        Message message1 = (Message) this.editor.view.getElement(index);
                        // The source end counts within radius 3 (9 is squared). For example, a
                        // press at (102, 52) with source x 100 and message y 50 gives 4 + 4 = 8,
                        // so the source end is dragged.
                        double mx = point.getX();
                        double my = point.getY();
                        int sourceX = message1.getSource() == null ? message1.getX() : message1.getSource().getX();
                        int messageY = message1.getY();
                        // close to the source end of the message
                        if ((mx - sourceX) * (mx - sourceX) + (my - messageY) * (my - messageY) <= 9.0D) {
                            this.pendingDrag = new MessageEndTool(this, index, true);
                            break;
                        }
                        // close to the target end of the message
                        boolean nearTarget;
                        // The target end counts when the press is no more than 9 units short of
                        // the target x and within 6 units vertically; which side counts as short
                        // depends on whether the target lies right or left of the source. Any
                        // other press on a message moves it up or down.
                        if (message1.getTarget() != null && message1.getSource() != null) {
                            int targetX = message1.getTarget().getX();
                            if (targetX > message1.getSource().getX())
                                nearTarget = targetX - mx <= 9.0D && Math.abs(messageY - my) <= 6.0D;
                            else
                                nearTarget = mx - targetX <= 9.0D && Math.abs(messageY - my) <= 6.0D;
                        } else {
                            nearTarget = false;
                        }
                        if (nearTarget)
                            this.pendingDrag = new MessageEndTool(this, index, false);
                        else
                            this.pendingDrag = new TranslateYTool(this, index, point);
                        break;
                    case MESSAGELABEL:
                        this.pendingDrag = new MessageTranslateTool(this, index, point);
                        break;
                    case UPDATE:
                        // Near its anchor an update is re-anchored; elsewhere it moves vertically.
                        if (isNearAnchor(point, (AnchoredElement) this.editor.view.getElement(index))) {
                            this.pendingDrag = new ChangeAnchorDrag(this, index);
                            break;
                        }
                        this.pendingDrag = new TranslateYTool(this, index, point);
                        break;
                    case CONDITION:
                        if (isNearAnchor(point, (AnchoredElement) this.editor.view.getElement(index))) {
                            // On an anchor, a condition with a single anchor has it moved to
                            // another instance, while one with several anchors has that anchor
                            // removed.
                            if (((LscElement) this.editor.view.getElement(index)).getAnchors().size() == 1) {
                                this.pendingDrag = new ChangeAnchorDrag(this, index);
                                break;
                            } else {
                                this.pendingDrag = new RemoveAnchorTool(this, index, point);
                                break;
                            }
                        }
                        Condition condition = (Condition) this.editor.view.getElement(index);
                        // A press on the condition's band, within half its width (integer halving)
                        // of the first anchor's x and within 6 units of its y, starts adding an
                        // anchor; a width of 40 accepts x up to 20 units either side.
                        if (Math.abs(condition.getAnchor().getX() - point.getX()) <= condition.getWidth() / 2 &&
                                Math.abs(point.getY() - condition.getY()) <= 6.0D) {
                            this.pendingDrag = new AddAnchorDrag(this, index);
                            break;
                        }
                        this.pendingDrag = new TranslateYTool(this, index, point);
                        break;

                    case PRECHART:
                        this.pendingDrag = new TranslateYTool(this, index, point);
                        break;
                    default:
                        this.pendingDrag = new TranslateTool(this, index, point);
                        break;
                }
            } else {
                // Only views whose kinds are ElementType choose a drag here; for others
                // pendingDrag stays null from the last release.
                if (ElementType.class.isInstance(this.editor.view.kindOf(index))) {
                    ElementType kind = ElementType.class.cast(this.editor.view.kindOf(index));
                    switch (kind) {
                        // Transitions themselves are not dragged; only their endpoints are.
                        case TRANSITION:
                            this.pendingDrag = null;
                            break;
                        // Endpoints return at once, so the selection code below is skipped for
                        // them.
                        case START:
                        case END:
                            this.pendingDrag = new EdgeEndpointTool(this, index);
                            return;
                        default:
                            this.pendingDrag = new TranslateTool(this, index, point);
                            break;
                    }
                }
            }
            // Pressing an already selected element defers the selection change to a click tool,
            // which runs on release unless a drag replaces it; Control picks DeselectTool,
            // otherwise ToggleSelectTool is used.
            if (this.editor.selection.isSelected(index)) {
                if (event.isControlDown()) {
                    this.activeDrag = new DeselectTool(this, index);
                } else {
                    this.activeDrag = new ToggleSelectTool(this, index);
                }
            } else {
                if (!event.isControlDown())
                    this.editor.selection.deselectAll();
                // An unselected element is selected at once, replacing the selection unless
                // Control is held, and Shift skips the visitor pass in selectElement.
                selectElement(index, !event.isShiftDown());
            }
        }

    }

    @Override
    public final void onDrag(MouseEvent event, Point2D point) {
        // only while the first mouse button is held
        if ((event.getModifiers() & InputEvent.BUTTON1_MASK) == 0)
            return;
        // On the first drag event the pending handler takes over and discards any click tool set
        // on press.
        if (this.pendingDrag != null) {
            this.activeDrag = this.pendingDrag;
            this.pendingDrag = null;
        }
        if (this.activeDrag != null)
            this.activeDrag.drag(point);
    }

    @Override
    public final void onRelease(MouseEvent event, Point2D point) {
        int index;
        // Swing may report the popup trigger on release rather than on press, so the menu is
        // offered here too, and the handlers chosen on that press are dropped unused.
        if (event.isPopupTrigger()) {
            if ((index = indexAt(point)) >= 0)
                showPopupMenu(event, index);
        } else if (this.activeDrag != null)
            this.activeDrag.release(event, point);
        // Every release resets both handlers and re-arms the tool, even when no handler was
        // active.
        this.activeDrag = null;
        this.pendingDrag = null;
        this.armed = true;
    }

    /**
     * Clears the view's highlighted index that onMove maintains.
     */
    @Override
    public final void onCancel() {
        this.editor.view.setSelectedIndex(-1);
    }

    /**
     * Highlights whatever lies under the pointer, or sets -1 over empty space.
     */
    @Override
    public final void onMove(Point2D point) {
        int index = this.editor.view.findElementAt(point.getX(), point.getY());
        this.editor.view.setSelectedIndex(index);
    }

    @Override
    public final void onClick(MouseEvent event, Point2D point) {
        if (event.getClickCount() == 2) {
            int index = indexAt(point);
            if (index >= 0)
                openEditor(index);
        }
    }

    @Override
    public final void handleAction(ActionEvent event) {
        // Only the Delete command is handled; it removes every selected element through the
        // editor.
        if ("Delete".equals(event.getActionCommand()))
            this.editor.deleteSelected();
    }

    @Override
    public final boolean isEnabled() {
        return this.armed;
    }

    @Override
    public final String getName() {
        return "select-select-tool";
    }
}
