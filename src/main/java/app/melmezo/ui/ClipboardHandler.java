/*
 * Shares one TransferHandler and one set of cut, copy, paste, delete and select-all actions across
 * the UI. install attaches the single INSTANCE to components. Transfers on components that
 * implement ClipboardAware, or on components inside one, are delegated to that component, while
 * all others fall back to Swing's default TransferHandler behaviour. A FocusTracker registered at
 * construction listens for focus-owner changes, and updateFocus, given a newly focused component,
 * turns the shared actions on or off to match it and remembers it in currentFocus. The static
 * getters hand out the same action objects, so every menu item or button bound to one of them
 * changes state together.
 */
package app.melmezo.ui;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.text.JTextComponent;

import org.syntax.jedit.JEditTextArea;

/**
 * Custom handler and actions for clip board operations.
 */
public final class ClipboardHandler extends TransferHandler {

    private final static DragDropFlavors factory = TemplateTransfer.flavorConstants;
    /**
     * Transfer flavors supported by the handler.
     */
    private DataFlavor[] flavors = {
        factory.templateFlavor,
        factory.lscTemplateFlavor,
        factory.talvitecXmlFlavor,
        factory.xmlFlavor,
        factory.uriListFlavor,
        DataFlavor.javaFileListFlavor,
        DataFlavor.stringFlavor,
    };

    /** Last focused component that supports clipboard operations. */
    Component currentFocus = null;

    /**
     * Cut, copy and paste are all ClipboardAction instances, each wrapping the matching standard
     * TransferHandler action.
     */
    final Action cutAction = new ClipboardAction(this, TransferHandler.getCutAction());
    final Action copyAction = new ClipboardAction(this, TransferHandler.getCopyAction());
    final Action pasteAction = new ClipboardAction(this, TransferHandler.getPasteAction());
    /**
     * Delete starts disabled by the constructor; only updateFocus enables it, for an editable text
     * focus or a ClipboardAware one.
     */
    public final Action deleteAction = new DeleteAction(this, (byte) 0);
    public final Action selectAllAction = new SelectAllAction(this, (byte) 0);

    /**
     * The private constructor is called only here, so the handler passed to updateFocus and
     * INSTANCE are the same object, and every action it toggles belongs to INSTANCE.
     */
    static final ClipboardHandler INSTANCE = new ClipboardHandler();

    public static ClipboardHandler getInstance() {
        return INSTANCE;
    }

    private ClipboardHandler() {
        // Delete stays off until the first focus change enables it.
        deleteAction.setEnabled(false);

        // The FocusTracker listens to focusOwner changes for the life of the singleton; nothing in
        // this class removes it.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("focusOwner", new FocusTracker(this));
    }

    /**
     * Every installed component shares the one handler; per-component behaviour comes from
     * ClipboardAware, not from separate handlers.
     */
    public static void install(final JComponent c) {
        c.setTransferHandler(INSTANCE);
    }

    public static Action getSharedCopyAction() {
        return INSTANCE.copyAction;
    }

    public static Action getSharedCutAction() {
        return INSTANCE.cutAction;
    }

    public static Action getSharedPasteAction() {
        return INSTANCE.pasteAction;
    }

    /* (non-Javadoc)
     * @see javax.swing.TransferHandler#getSourceActions(javax.swing.JComponent)
     */
    @Override
    public final int getSourceActions(final JComponent c) {
        // COPY_OR_MOVE lets ClipboardAware components be both copied from and cut from.
        if (c instanceof ClipboardAware)
            return COPY_OR_MOVE;
        else
            return super.getSourceActions(c);
    }

    /* (non-Javadoc)
     * @see javax.swing.TransferHandler#createTransferable(javax.swing.JComponent)
     */
    @Override
    protected final Transferable createTransferable(final JComponent c) {
        if (c instanceof ClipboardAware) {
            return ((ClipboardAware)c).createTransferable();
        } else {
            return super.createTransferable(c);
        }
    }

    /* (non-Javadoc)
     * @see javax.swing.TransferHandler#exportDone(javax.swing.JComponent, java.awt.datatransfer.Transferable, int)
     */
    @Override
    protected final void exportDone(final JComponent c, final Transferable data, final int action) {
        // The component is told the finished action first, then Swing's default export handling
        // runs.
        if (c instanceof ClipboardAware) {
            ((ClipboardAware)c).exportDone(action);
        }
        super.exportDone(c, data, action);
    }

    /* (non-Javadoc)
     * @see javax.swing.TransferHandler#canImport(javax.swing.TransferHandler.TransferSupport)
     */
    @Override
    public final boolean canImport(final TransferHandler.TransferSupport support) {
        // ClipboardAware components decide for themselves (also for a drop on the editor's
        // canvas inside one); others use Swing's default rules.
        final Component c = awareOf(support.getComponent());
        if (c instanceof ClipboardAware) {
            return ((ClipboardAware)c).canImport(support);
        } else {
            return super.canImport(support);
        }
    }

    /* (non-Javadoc)
     * @see javax.swing.TransferHandler#importData(javax.swing.TransferHandler.TransferSupport)
     */
    @Override
    public final boolean importData(final TransferHandler.TransferSupport support) {
        // Resolves the target the same way as canImport, so a drop the component accepted is
        // imported by that same component.
        final Component c = awareOf(support.getComponent());
        if (c instanceof ClipboardAware) {
            return ((ClipboardAware)c).importData(support);
        } else {
            return super.importData(support);
        }
    }

    /** The ClipboardAware component c is or lies in, else c. */
    private static Component awareOf(final Component c) {
        final Component aware = SwingUtilities.getAncestorOfClass(ClipboardAware.class, c);
        // Example: a canvas inside a ClipboardAware editor resolves to the editor; an aware
        // component resolves to itself; anything else, or a null c, is returned unchanged.
        return c instanceof ClipboardAware || aware == null ? c : aware;
    }

    /**
     * Enables the clipboard actions according to the newly focused component.
     */
    static void updateFocus(final ClipboardHandler handler, final Component c) {
        // Text components are checked first, so a text field inside a ClipboardAware component
        // follows its own editability; copy and select-all stay on even when it is read-only.
        if (c instanceof JTextComponent) {
            handler.currentFocus = c;
            final JTextComponent textComp = (JTextComponent)c;
            handler.selectAllAction.setEnabled(true);
            INSTANCE.copyAction.setEnabled(true);
            INSTANCE.cutAction.setEnabled(textComp.isEditable());
            INSTANCE.pasteAction.setEnabled(textComp.isEditable());
            handler.deleteAction.setEnabled(textComp.isEditable());
            return;
        }
        // JEditTextArea is not a JTextComponent, so it needs its own branch with the same rules.
        if (c instanceof JEditTextArea) {
            handler.currentFocus = c;
            final JEditTextArea textComp = (JEditTextArea)c;
            handler.selectAllAction.setEnabled(true);
            INSTANCE.copyAction.setEnabled(true);
            INSTANCE.cutAction.setEnabled(textComp.isEditable());
            INSTANCE.pasteAction.setEnabled(textComp.isEditable());
            handler.deleteAction.setEnabled(textComp.isEditable());
            return;
        }
        // ClipboardAware components turn on every action, without an editability check; a
        // component inside one (the editor's canvas) stands for it.
        final Component aware = c instanceof ClipboardAware ? c : SwingUtilities.getAncestorOfClass(ClipboardAware.class, c);
        if (aware != null) {
            handler.currentFocus = aware;
            handler.selectAllAction.setEnabled(true);
            INSTANCE.copyAction.setEnabled(true);
            INSTANCE.cutAction.setEnabled(true);
            INSTANCE.pasteAction.setEnabled(true);
            handler.deleteAction.setEnabled(true);
            return;
        }
        // focus moving to the root pane keeps the previous state
        if (c != null && !(c instanceof JRootPane)) {
            handler.currentFocus = null;
            handler.selectAllAction.setEnabled(false);
            INSTANCE.copyAction.setEnabled(false);
            INSTANCE.cutAction.setEnabled(false);
            INSTANCE.pasteAction.setEnabled(false);
            handler.deleteAction.setEnabled(false);
        }
    }
}
