package app.melmezo.ui;

import java.awt.datatransfer.Transferable;

import javax.swing.TransferHandler;

/**
 * A component that does its own clipboard work for the {@link ClipboardHandler}: it packs its
 * selection, takes pasted data, deletes and selects its elements.
 */
public interface ClipboardAware {

    Transferable createTransferable();

    /** Called after an export; action is TransferHandler.MOVE when the selection was cut. */
    void exportDone(int action);

    boolean canImport(TransferHandler.TransferSupport support);

    boolean importData(TransferHandler.TransferSupport support);

    void deleteSelected();

    void selectAll();
}
