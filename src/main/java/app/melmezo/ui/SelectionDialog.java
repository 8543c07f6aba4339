package app.melmezo.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

/**
 *  A modal dialog for selecting specific items amongst a list of choices
 */
public final class SelectionDialog extends JDialog {
    private static ResourceBundle bundle = ResourceBundle.getBundle("locale.Editor");

    //----------------------------------------------------------------------------------------------
    // Class fields
    //----------------------------------------------------------------------------------------------
    private JButton okButton        = new JButton(bundle.getString("glo_ok"));
    private JButton cancelButton    = new JButton(bundle.getString("glo_cancel"));
    private JButton selectAllButton = new JButton(bundle.getString("glo_all"));
    private JButton selectNoneButton= new JButton(bundle.getString("glo_none"));

    private JPanel contentPanel     = new JPanel(new BorderLayout());
    private JPanel buttonPanel      = new JPanel(new FlowLayout());
    CheckListModel itemSelector     = new CheckListModel(this);
    JList itemList                   = new JList(itemSelector);
    private JScrollPane scrollPane  = new JScrollPane(itemList);
    String[] itemNames;
    boolean[] selected;
    /**
     * This stays false unless the OK button is pressed.
     */
    boolean confirmed = false;

    //----------------------------------------------------------------------------------------------
    // Constructor
    //----------------------------------------------------------------------------------------------
    /**
     *  Creates a selection dialog with the specified set of item choices.
     *
     *  @param parent Parent frame used to center the dialog
     *  @param message Dialog title
     *  @param itemNames List of dialog name choices
     *  @param selected List of initial selection statuses
     */
    private SelectionDialog(Frame parent, String message, String[] itemNames, boolean[] selected) {
        super(parent, message, true);
        // The dialog is centred on the parent before pack has sized it; selectItems centres it
        // again after pack.
        this.setLocationRelativeTo(parent);
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        this.itemNames = itemNames;
        this.selected  = selected;

        //---------------------------------- 
        // Hook up the buttons and fill out the panel
        //---------------------------------- 
        this.cancelButton.addActionListener(new CloseDialogListener(this));
        this.okButton.addActionListener(new ConfirmListener(this));
        this.selectAllButton.addActionListener(new SelectAllListener(this));
        this.selectNoneButton.addActionListener(new SelectNoneListener(this));

        this.buttonPanel.add(selectAllButton);
        this.buttonPanel.add(selectNoneButton);
        this.buttonPanel.add(okButton);
        this.buttonPanel.add(cancelButton);

        this.itemList.setCellRenderer(new CheckListRenderer(this));
        this.itemList.addMouseListener(itemSelector);

        this.contentPanel.setBorder(new EmptyBorder(5,5,5,5));
        this.contentPanel.add(this.buttonPanel, BorderLayout.SOUTH);
        this.contentPanel.add(this.scrollPane, BorderLayout.CENTER);
        getContentPane().add(this.contentPanel, BorderLayout.CENTER);
    }

    //----------------------------------------------------------------------------------------------
    // Methods
    //----------------------------------------------------------------------------------------------
    /**
     *  Launch a modal selection dialog. The dialog will block the current
     *  application thread until the dialog has been closed.
     *
     *  @param parent Parent frame used to center the dialog
     *  @param message Dialog title
     *  @param itemNames List of dialog name choices
     *  @param selected List of initial selection statuses that will be updated to the final choices
     *
     *  @return True if the final choices were confirmed by the user, False otherwise
     */
    public static boolean selectItems(Frame parent, String message, String[] itemNames, boolean[] selected) {
        //--------- 
        // Clone
        //--------- 
        boolean[] cloned = new boolean[selected.length];
        System.arraycopy(selected, 0, cloned, 0, selected.length);

        //------------------------------------- 
        // Create, size, and show the dialog
        //------------------------------------- 
        SelectionDialog dialog = new SelectionDialog(parent, message, itemNames, cloned);
        dialog.pack();
        dialog.setLocationRelativeTo(parent);
        // The dialog is modal, so this call blocks until it is closed by OK, Cancel or the window
        // control.
        dialog.setVisible(true);

        //----------------------------------------- 
        // Only update the result if confirmed
        //----------------------------------------- 
        if (!dialog.confirmed) return false;

        // The confirmed choices are copied back into the caller's array, overwriting it in place.
        System.arraycopy(cloned, 0, selected, 0, selected.length);
        return true;
    }
}
