/*
 * A Swing tab panel that binds to the query list of the editor's current document, shows it in a
 * list, and passes the selected query to a query editor. Query edits come back through
 * queryChanged and become undoable SetQueryCommand steps on the list's own command manager. Query
 * files with the ".q" extension are imported through a file chooser or a URL, and exported next to
 * the document. The static refresh(Verifier) rebinds the panel whenever a new list must be shown.
 * runVerification sends the selected non-blank queries to the inspector's engine and shows a modal
 * dialog.
 */
package com.talvitec.gui.verifier;

import com.talvitec.engine.QueryResult;
import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.AppendQueriesCommand;
import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.CommandManager;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Query;
import com.talvitec.model.core2.QueryList;
import com.talvitec.model.core2.QueryListListener;
import com.talvitec.model.core2.QueryListener;
import com.talvitec.model.core2.SetQueryCommand;
import com.talvitec.model.io2.QueryListStreamWriter;
import com.talvitec.model.io2.QueryListURLReader;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import app.melmezo.ui.ZoomablePanel;
import app.melmezo.ui.XmlUiBuilder;
import app.melmezo.ui.ValueRepository;
import app.melmezo.ui.MenuEntry;
import app.melmezo.ui.OptionsEvent;
import app.melmezo.ui.OptionsListener;
import app.melmezo.ui.UiContext;
import app.melmezo.ui.VerifierRefreshListener;
import app.melmezo.ui.ExportQueriesAction;
import app.melmezo.ui.PlotsAction;
import app.melmezo.ui.AddQueryAction;
import app.melmezo.ui.RemoveQueryAction;
import app.melmezo.ui.ReapplyEditorAction;
import app.melmezo.ui.GetTraceAction;
import app.melmezo.ui.ToggleCommentsAction;
import app.melmezo.ui.LoadQueriesAction;
import app.melmezo.ui.QueryResultPopup;
import app.melmezo.ui.QueryCellRenderer;
import app.melmezo.ui.ResultCellRenderer;
import app.melmezo.ui.QueryListModel;
import app.melmezo.ui.RemoveAllQueriesAction;
import app.melmezo.ui.FileSelection;

/**
 * The panel with methods of the verifier.
 */
public class Verifier extends ZoomablePanel implements QueryListListener, QueryListener, ListSelectionListener, OptionsListener {
	
	/**
	 * One static bundle is shared by every panel, and getResourceBundle exposes it to the actions.
	 */
	private static final ResourceBundle locale = ResourceBundle.getBundle("locale.Verifier"); 

	/**
	 * Classpath-relative image paths, one for the selected-query marker and one for each query
	 * outcome.
	 */
	protected static final String SELECT = "com/talvitec/resource/images/selectedQuery.gif";
	protected static final String OKAY = "com/talvitec/resource/images/queryOkay.gif";
	protected static final String NOT_OKAY = "com/talvitec/resource/images/queryNotOkay.gif";
	protected static final String UNKNOWN = "com/talvitec/resource/images/queryUnknown.gif";
	protected static final String MAYBE_OKAY = "com/talvitec/resource/images/queryMaybeOkay.gif";
	protected static final String MAYBE_NOT_OKAY = "com/talvitec/resource/images/queryMaybeNotOkay.gif";

	private JList queryJList;
    private QueryList queryList;
    private JButton toggle;
    private boolean queryVisible = true;
    private QueryEditor queryEditor;
    private JList statusList;
    /**
     * Holds the editor's Document. get() can return null, and every cast of it below depends on a
     * document being loaded.
     */
    private final ValueRepository currentDocument;
    private final DefaultListModel statusModel = new DefaultListModel();
    /**
     * Remembers the query file that open and save dialogs start from. It is reset to a new default
     * after each import and cleared on refresh.
     */
    private final FileSelection qFile;
    private final SystemInspector inspector;
    public UiContext options;
    /**
     * Keeps the most recently imported list after its queries have been appended to queryList.
     */
    private QueryList importQueryModel;
    /**
     * The last verification run. It stays set after its dialog closes and is cleared only by
     * refresh(Verifier).
     */
    public Verification verification = null;

    /**
     * These actions are built during field initialization, which runs before the constructor body
     * assigns inspector and qFile.
     */
    public AbstractAction newQueriesAction = new RemoveAllQueriesAction(this);
    public AbstractAction exportQueriesAction = new ExportQueriesAction(this);
    public AbstractAction plotsAction = new PlotsAction(this);
    public AbstractAction newQueryAction = new AddQueryAction(this);
    public AbstractAction deleteQueryAction = new RemoveQueryAction(this);
    public AbstractAction checkQueryAction = new ReapplyEditorAction(this);
    public AbstractAction getTraceAction = new GetTraceAction(this);
    public AbstractAction toggleCommentsAction = new ToggleCommentsAction(this);
    public AbstractAction importQueriesAction = new LoadQueriesAction(this);

    private final QueryResultPopup popup = new QueryResultPopup(this);

    @Override
    public final CommandManager getCommandManager() {
        // Without a document there is nothing to undo. Otherwise undo history belongs to the
        // document's query list, so it follows the document and not the panel.
        if (currentDocument.get() == null) return null;
        return ((Document)currentDocument.get()).getQueryList().getCommandManager();
    }

	public Verifier(SystemInspector inspector) {
        this.inspector = inspector;
        currentDocument = inspector.registry.getEditorDocument();
        // Registers on the document holder before the UI is built, so later document switches
        // reach the panel.
        currentDocument.addListener(new VerifierRefreshListener(this));
        qFile = new FileSelection(inspector);
        qFile.addFilter("q", locale.getString("v_queriesFile"), true);
        try {
            // Nothing else in this class assigns queryJList or statusList, but the lines below use
            // them. The layout must therefore be inserted first, and any failure is rethrown
            // unchecked so construction aborts.
            new XmlUiBuilder(this) .insert("xml/Verifier.xml", this);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        queryJList.setCellRenderer(new QueryCellRenderer(this));
        // The selection listener is attached before the first selection, so valueChanged fires and
        // fills the editor.
        queryJList.addListSelectionListener(this);
        queryJList.setSelectedIndex(0);
        queryJList.addMouseListener(popup);
        statusList.setModel(statusModel);
        statusList.setBackground(getBackground());
        statusList.setCellRenderer(new ResultCellRenderer(this));
    }

    @Override
    public final int getTabIndex() { return 400; }
    @Override
    public final String getTitle() { return locale.getString("v_tabname"); }
    @Override
    public final String getHelpText() { return locale.getString("v_tabtooltip"); }
    @Override
    public final Icon getIcon() { return null; }

    private File getDocumentFile() {
        // Returns null when the document has no file yet; getQueryFile then falls back to the
        // document name.
        return (File) ((Document)currentDocument.get()).getPropertyValue("#file");
    }

    private String getDocumentName() {
        return (String) ((Document)currentDocument.get()).getPropertyValue("#name");
    }

    private void loadQueryFile(File file) throws IOException {
        qFile.setFile(file);
        // Opens the chooser preset to the given file and imports only if the user confirms.
        if (qFile.chooseOpen(locale.getString("v_importQueries"))) {
            // A blank list is emptied first, so the imported queries replace it instead of
            // following it.
            if (queryList.isBlank()) queryList.removeAll();
            // Always builds a "file" URL, so importQueries remembers the chosen file itself.
            importQueries(new URL("file", null, qFile.getPath()));
        }
    }

    public final void importQueries(URL url) {
        try {
            // The read, listener registration and append form one path. The append runs as a
            // command, so the whole import can be undone as one step.
            importQueryModel = new QueryListURLReader(url).read();
            addQueryListeners(importQueryModel);
            queryList.getCommandManager().execute(new AppendQueriesCommand(queryList, importQueryModel));
        } catch (IOException e) {
        	// A read failure empties the whole list, not just the imported part.
        	queryList.removeAll();
            Main.infoError.handle(locale.getString("v_errorLoadingQuery") + " " + e.getMessage());
        } finally {
        	final File file = new File(url.getPath());
        	if ("file".equals(url.getProtocol())) {
        		qFile.setFile(file);
        	} else {
        		String s = file.getName();
        		// For other protocols, a "name=" parameter overrides the path's last segment, and
        		// the last match wins. For example, the query "id=3&name=my%20model.q" gives "my
        		// model". Because indexOf is used, "filename=a.q" also matches and yields "a.q".
        		final String query = url.getQuery();
        		if (query != null) {
        			final String[] params = query.split("&");
	        		for (String p : params) {
	        			int i = p.indexOf("name=");
	        			if (i >= 0) {
	        				try {
	        					s = URLDecoder.decode(p.substring(i+5), "UTF-8");
	        				} catch (UnsupportedEncodingException ex) {
	        					// UTF-8 support is required of every Java runtime, so this path
	        					// only rethrows the checked exception unchanged.
	        					throw sneakyThrow(ex);
	        				}
	        			}
	        		}
        		}
        		// Strips the ".q" extension before loadNamedQueryFile adds it back under the
        		// current directory.
        		if (s.endsWith(".q")) {
	        		s = s.substring(0, s.lastIndexOf('.'));
        		}
        		loadNamedQueryFile(s);
        	}
        }
    }

    @Override
    public final void onChanged(OptionsEvent e) {
        final UiContext options = e.uiContext;
        // A trace option of "0" allows multi-interval selection. Any other value limits the list
        // to one query, so a trace request refers to a single query.
        queryJList.getSelectionModel().setSelectionMode((options.getOption("trace").equals("0")?ListSelectionModel.MULTIPLE_INTERVAL_SELECTION:ListSelectionModel.SINGLE_SELECTION));
    }

	public final String getOptionsText() {
		// Joins each entry as "label text", separated by newlines with no trailing one. For
		// example, entries (trace, "0") and (search, "bf") give "trace 0\nsearch bf". The public
		// field options is not assigned in this class and must be set before this runs.
		final StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (MenuEntry pair: options.entries) {
			if ( !first ) sb.append('\n');
			first = false;
			sb.append(pair.getLabel()).append(' ').append(pair.getText());
		}
		return sb.toString();
	}

    public final void clearResults() {
        // Before the first bind there is no list, and the call does nothing.
        if (queryList != null) {
            for (Query query : queryList) {
                query.setResult(new QueryResult());
            }
        }
    }

    private void addQueryListeners(QueryList queryList) {
        // Each query reports its edits back to this panel through queryChanged.
        for (Query query : queryList) {
            query.addQueryListener(this);
        }
    }

    public final void exportQueries() {
        qFile.setFile(getQueryFile());
        // The save dialog starts at the document's companion ".q" file.
        if (qFile.chooseSave(locale.getString("v_exportQueries"), "q")) {
            try {
                final OutputStream stream = qFile.createOutputStream();
                try {
	                new QueryListStreamWriter(stream).write(queryList);
	            } finally {
                    stream.flush();
                    stream.close();
                }
            } catch (IOException e) {
                Main.infoError.handle(locale.getString("v_errorSavingProperties"));
            }
        }
    }

    public final File getQueryFile() {
        String name;
        File file = getDocumentFile();
        // An unsaved document has no file, so the name is resolved against the current directory.
        if (file == null) file = new File(Main.mainOptions.currentDir, getDocumentName());
        name = file.getName();
        // Using i > 0 keeps a leading-dot name whole: ".hidden" becomes ".hidden.q".
        int i = name.lastIndexOf('.');
        // The extension is replaced: "model.xml" becomes "model.q" and "a.xml" becomes "a.q".
        if (i > 0) name = name.substring(0, i);
        return new File(file.getAbsoluteFile().getParentFile(), name + ".q");
    }

    private void loadNamedQueryFile(String name) {
        // Only sets the default for the next dialog; nothing is read here.
        qFile.setFile(new File(Main.getCurrentDir(), name + ".q"));
    }

    public final void appendStatus(String statusFormula) {
        statusModel.addElement(statusFormula);
        // Scrolls so the newest status line is visible.
        statusList.ensureIndexIsVisible(statusModel.size()-1);
    }

    private ArrayList getSelectedQueries() {
        ArrayList queries = new ArrayList();
        // Selected indices come in ascending order. Queries whose formula is empty or only
        // whitespace are skipped, so the result can be empty.
        for (int i : queryJList.getSelectedIndices()) {
            Query query = queryList.get(i);
            if (query.getFormula().trim().length() > 0) queries.add(query);
        }
        return queries;
    }

    public final ArrayList getNonBlankQueries() {
        final ArrayList queries = new ArrayList();
        for (Query query: queryList) {
            if (query.getFormula().trim().length() > 0) queries.add(query);
        }
        return queries;
    }

    private void confirmImport(File file) throws IOException {
        Object[] options = { locale.getString("v_importQuery"), locale.getString("v_cancel") };
        // Only the first button returns YES_OPTION (0). Cancel (1) or closing the dialog (-1)
        // imports nothing.
        switch (JOptionPane.showOptionDialog(this, locale.getString("v_importQueries_message"),
                    locale.getString("v_queriesFile"),
                    JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                    null, options, null)) {
            // Even after confirmation, the open dialog still appears, preset to this file.
            case JOptionPane.YES_OPTION: loadQueryFile(file); break;
        }
    }

    public void queryChanged(Query property, boolean onEditor) {
        // Any change makes the old result stale, so it is replaced by an empty one. The row is
        // then selected and redrawn.
        property.setResult(new QueryResult());
        final int index = queryList.indexOf(property);
        queryJList.setSelectedIndex(index);
        ((QueryListModel)queryJList.getModel()).fireElementChanged(index);
        // Changes typed in the editor only refresh the editor's snapshot and record no command
        // yet.
        if (onEditor) {
            queryEditor.snapshotText();
            return;
        }
        final Command lastCommand = queryList.getCommandManager().getLastCommand();
        // A change from outside the editor, with no fresh snapshot, that targets the query of the
        // latest SetQueryCommand updates that command. Repeated changes thus merge into one undo
        // step.
        if (!queryEditor.hasSnapshot && lastCommand instanceof SetQueryCommand && ((SetQueryCommand)lastCommand).getQueryProperty() == property) {
            ((SetQueryCommand)lastCommand).setText(property.getFormula(), property.getComment());
            return;
        }
        // Otherwise a new command records the snapshot texts together with the query's current
        // formula and comment. Clearing hasSnapshot lets later outside changes merge into this
        // command, provided it stays the last one.
        queryList.getCommandManager().execute(new SetQueryCommand(property, queryEditor.formulaText, queryEditor.commentText, property.getFormula(), property.getComment()));
        queryEditor.hasSnapshot = false;
    }

    public void queryAdded(Query property, int index) {
        // A multi-row selection collapses to the inserted row; a single selection is left alone.
        if (queryJList.getSelectedIndices().length > 1) {
            queryJList.setSelectedIndex(index);
        }
    }

    public void queryRemoved(Query property, int index) {}

    /** Redraws the query list, e.g. after a new system was checked. */
    public final void refresh() {
        queryJList.repaint();
    }

    public final void runVerification(String cmdHeader) {
        // Passes a copy of the document only when the inspector reports the system needs updating.
        // Otherwise null is passed.
        final Document doc = inspector.shouldUpdateSystem() ? inspector.copyCurrentDocument() : null;
        verification = new Verification(inspector, getSelectedQueries(), doc, cmdHeader);
        inspector.engine.submit(verification);
        verification.dialog.setModal(true);
        verification.dialog.pack();
        verification.dialog.setLocationByPlatform(true);
        // The dialog is modal, so this call blocks until it closes. It is then disposed and
        // dropped, while verification itself stays set.
        verification.dialog.setVisible(true);
        verification.dialog.dispose();
        verification.dialog = null;
    }

    private void addNewQuery() {
        final Query query = new Query();
        // New queries go to the top of the list and are selected, which puts them in the editor at
        // once.
        queryList.insert(query, 0);
        query.addQueryListener(this);
        queryJList.setSelectedIndex(0);
    }

    public final void loadInitialQueries() {
        try {
            // The import is offered only for a blank list whose companion ".q" file exists.
            // Afterwards the list is made to hold at least one query.
            if (queryList.isBlank()) {
                final File qFile = getQueryFile();
                if (qFile.exists()) confirmImport(qFile);
            }
            if (queryList.isEmpty()) addNewQuery();
        } catch (IOException e) { }
    }

    @Override
    public final void onShow() {
        // This matches a "trace " entry at the start of a line, the first line too.
        if (!("\n" + getOptionsText()).contains("\ntrace ")) {
            getTraceAction.setEnabled(false);
            System.err.println("Engine does not have trace option");
        }
        loadInitialQueries();
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // getSelectedIndex gives the lowest selected index, so with several rows the editor shows
        // the top one. With no selection it returns -1 and the editor is cleared.
        final int index = queryJList.getSelectedIndex();
        if (index != -1) queryEditor.setQuery(queryList.get(index));
        else queryEditor.setQuery(null);
    }

    // Accessors used by the panel's actions and listeners.

    public static SystemInspector getInspector(Verifier verifier) {
        return verifier.inspector;
    }

    public static FileSelection getFileSelection(Verifier verifier) {
        return verifier.qFile;
    }

    public static QueryList getQueryList(Verifier verifier) {
        return verifier.queryList;
    }

    public static void insertNewQuery(Verifier verifier) {
        verifier.addNewQuery();
    }

    public static JList getQueryJList(Verifier verifier) {
        return verifier.queryJList;
    }

    public static boolean setQueryVisible(Verifier verifier, boolean queryVisible) {
        verifier.queryVisible = queryVisible;
        // Returns the value passed, so callers can store and use it in one expression.
        return queryVisible;
    }

    public static boolean isQueryVisible(Verifier verifier) {
        return verifier.queryVisible;
    }

    public static ResourceBundle getResourceBundle() {
        return locale;
    }

    public static JButton getToggle(Verifier verifier) {
        return verifier.toggle;
    }

    public static void importQueryFile(Verifier verifier, File file) throws IOException {
        verifier.loadQueryFile(file);
    }

    /**
     * Rebinds the panel to the query list of the current document.
     */
    public static void refresh(Verifier verifier) {
        // The default file and the last run belong to the previous document, so both are reset
        // first.
        verifier.qFile.clearFile();
        verifier.verification = null;
        // Without a document the old list stays bound and the JList model is left unchanged.
        if (verifier.currentDocument.get() != null) {
            verifier.queryList = ((Document) verifier.currentDocument.get()).getQueryList();
            verifier.queryList.addQueryListListener(verifier);
            // A fresh model is built for each rebind. An empty list gets a placeholder query
            // before listeners are attached to every query.
            verifier.queryJList.setModel(new QueryListModel(verifier.queryList));
            if (verifier.queryList.isEmpty()) {
                verifier.addNewQuery();
            }
            verifier.addQueryListeners(verifier.queryList);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased at runtime, so the checked exception propagates as it is.
        // The RuntimeException return type only lets callers write "throw sneakyThrow(ex)"; the
        // method never returns normally.
        throw (T) thrown;
    }

}
