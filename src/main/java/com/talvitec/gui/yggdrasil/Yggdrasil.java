/*
 * A Swing panel that generates test cases for the system model in three passes: existential
 * queries taken from the verifier, repeated random-depth runs, and per-edge coverage. Each pass
 * builds a verifier options string from its chosen search order and trace option and hands the
 * work to the QueryVerifier. Results go into a shared list model shown in the trace list, and
 * exportable ones are also kept in a test case list. The process, edge and query combo boxes are
 * rebuilt from the system model. Static helpers give the action and listener classes access to
 * private state and passes.
 */
package com.talvitec.gui.yggdrasil;

import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;
import com.talvitec.gui.verifier.Verifier;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.Query;
import com.talvitec.model.system.Process;
import com.talvitec.model.system.SystemEdge;
import com.talvitec.model.system.TalvitecSystem;

import java.awt.Font;
import java.io.File;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import app.melmezo.ui.ZoomablePanel;
import app.melmezo.ui.XmlUiBuilder;
import app.melmezo.ui.RepositoryRegistry;
import app.melmezo.ui.ValueRepository;
import app.melmezo.ui.TestCodeGenerator;
import app.melmezo.ui.QueryVerifier;
import app.melmezo.ui.TraceFeedback;
import app.melmezo.ui.RefreshOnItemChange;
import app.melmezo.ui.CoverageTextAction;
import app.melmezo.ui.UploadTestSuiteAction;
import app.melmezo.ui.EdgeSelectionListener;
import app.melmezo.ui.DoubleClickListener;
import app.melmezo.ui.ResetStateListener;
import app.melmezo.ui.QueryGenerationAction;
import app.melmezo.ui.DepthSearchAction;
import app.melmezo.ui.EdgeGenerationAction;
import app.melmezo.ui.GenerateAction;
import app.melmezo.ui.ExportTestCasesAction;

public class Yggdrasil extends ZoomablePanel {
    /**
     * Supplies only the tab title and tooltip returned by getTitle and getHelpText.
     */
    private static final ResourceBundle locale = ResourceBundle.getBundle("locale.Yggdrasil");

    public Yggdrasil(SystemInspector inspector) {
        this.inspector = inspector;

        // All three repositories come from the inspector's registry; system feeds the selectors
        // and passes, trace receives the selected symbolic trace, and document supplies the save
        // location.
        RepositoryRegistry registry = inspector.registry;
        system = registry.getSystemModel();
        trace = registry.getSymbolicTrace();
        document = registry.getEditorDocument();

        testGenerator = new QueryVerifier(inspector, this, registry);

        XmlUiBuilder builder = new XmlUiBuilder(this);
        // A failing layout load is rethrown unchecked, so construction of the panel aborts.
        try {
            builder.insert("xml/yggdrasil.xml", this);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        // The OSLC upload button is hidden and disabled unless extra features are on; the null
        // check lets a layout without that button load.
        if (!Main.EXTRA_FEATURES) {
            JButton oslcButton = (JButton)builder.find("outputOslcTest");
            if (oslcButton != null) {
                oslcButton.setVisible(false);
                oslcButton.setEnabled(false);
            }
        }

        Font f = queryCombo.getFont().deriveFont(Font.PLAIN);

        queryCombo.setFont(f);
        // Item 0 of queryCombo, procCombo and edgeCombo is an "all" placeholder that resetComboBox
        // keeps, so a process index is always the combo index minus one.
        queryCombo.addItem("All E<> queries from verifier");

        procCombo.setFont(f);
        procCombo.addItem("All processes");
        procCombo.addItemListener(new RefreshOnItemChange(this));

        edgeCombo.setFont(f);
        edgeCombo.addItem("All non-covered edges");

        queryOrderCombo.setFont(f);
        // The order index goes straight into applyOptions as the order number: Breadth 0, Depth 1,
        // Random 2; the depth pass defaults to Random.
        queryOrderCombo.setModel(new DefaultComboBoxModel(orderOptions));
        queryOrderCombo.setSelectedIndex(0);
        depthOrderCombo.setFont(f);
        depthOrderCombo.setModel(new DefaultComboBoxModel(orderOptions));
        depthOrderCombo.setSelectedIndex(2);
        edgeOrderCombo.setFont(f);
        edgeOrderCombo.setModel(new DefaultComboBoxModel(orderOptions));
        edgeOrderCombo.setSelectedIndex(0);

        queryTraceCombo.setFont(f);
        // The trace index plus one is used as the trace number: Some 1, Shortest 2, Fastest 3;
        // query and edge passes default to Shortest, depth to Some.
        queryTraceCombo.setModel(new DefaultComboBoxModel(traceOptions));
        queryTraceCombo.setSelectedIndex(1);
        depthTraceCombo.setFont(f);
        depthTraceCombo.setModel(new DefaultComboBoxModel(traceOptions));
        depthTraceCombo.setSelectedIndex(0);
        edgeTraceCombo.setFont(f);
        edgeTraceCombo.setModel(new DefaultComboBoxModel(traceOptions));
        edgeTraceCombo.setSelectedIndex(1);

        traces.setFont(f);
        traces.setModel(traceModel);
        traces.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        traces.addListSelectionListener(new EdgeSelectionListener(this));
        traces.addMouseListener(new DoubleClickListener(this));

        system.addListener(new ResetStateListener(this));
        // Fills the process and query selectors for whatever model is loaded at construction.
        refreshSelectors();
    }

    /**
     * Trims the query, edge and process combos back to their placeholders, then refills processes
     * and E<> queries; with no system or no process list only the placeholders remain. The edge
     * combo is refilled separately by populateEdgeCombo.
     */
    private void refreshSelectors() {
        resetComboBox(queryCombo, 1);
        resetComboBox(edgeCombo, 1);
        resetComboBox(procCombo, 1);

        TalvitecSystem sys = (TalvitecSystem)system.get();
        if (sys == null || sys.getProcesses() == null) return;

        for (Process p : sys.getProcesses()) {
            procCombo.addItem(p.getName());
        }
        for (Query query : Verifier.getQueryList(inspector.verifier)) {
            if (query.getFormula().startsWith("E<>")) {
                queryCombo.addItem(query);
            }
        }

        repaint();
    }

    /**
     * Rebuilds the edge combo for the selected process, prefixing covered edges with a marker.
     * generateEdgeTests maps an edge item back with p.getEdge(index - 1), which relies on items
     * being added in getEdges order.
     */
    private void populateEdgeCombo() {
        int selectedProc = procCombo.getSelectedIndex();

        resetComboBox(edgeCombo, 1);

        // All processes
        if (selectedProc == 0) {
            // With "All processes" selected the edge combo keeps only its placeholder, so a
            // specific edge can be picked only after picking a process.
            return;
        }

        // Single process
        selectedProc--;
        TalvitecSystem sys = (TalvitecSystem)system.get();
        Process p = sys.getProcess(selectedProc);
        if (p != null) {
            for (SystemEdge e : p.getEdges()) {
                if (testGenerator.coverage.isEdgeCovered(e)) {
                    edgeCombo.addItem("\uD83D\uDDF8 " + e.getEdge().getName());
                } else {
                    edgeCombo.addItem(e.getEdge().getName());
                }
            }
        }

        repaint();
    }

    /**
     * Clears statistics, the trace list, the selectors, the accumulated coverage and the kept test
     * cases, so the next pass starts from zero coverage.
     */
    private void resetState() {
        covStatistics.setText("");
        traceModel.clear();

        refreshSelectors();
        testGenerator.resetCoverage();
        testCases.clear();
    }

    /**
     * The asserts document the ranges and run only when assertions are enabled. Each regex
     * replaces a single-character value, e.g. "order 0\ntrace 1\n" with order 2 and trace 3
     * becomes "order 2\ntrace 3\n"; the trace line must be preceded by a newline to match.
     */
    private String applyOptions(int order, int trace) {
        assert order >= 0;
        assert order < orderOptions.length;
        assert trace > 0;
        assert trace <= traceOptions.length;
        String template = inspector.verifier.getOptionsText();
        template = template.replaceAll("order .\n", "order " + order + "\n");
        template = template.replaceAll("\ntrace .\n", "\ntrace " + trace + "\n");
        return template;
    }

    private void generateQueryTests() {
        ArrayList<Query> queries = new ArrayList<Query>();
        // Placeholder selected: every E<> query is read again from the verifier. Otherwise the
        // item is one of the Query objects added by refreshSelectors.
        if (queryCombo.getSelectedIndex() == 0) {
            for (Query query : Verifier.getQueryList(inspector.verifier)) {
                if (query.getFormula().startsWith("E<>")) {
                    queries.add(query);
                }
            }
        } else {
            queries.add((Query)queryCombo.getSelectedItem());
        }

        int queryOrder = queryOrderCombo.getSelectedIndex();
        int queryTrace = queryTraceCombo.getSelectedIndex() + 1;
        String template = applyOptions(queryOrder, queryTrace);
        traceModel.addElement("-- Query --");
        addResults(testGenerator.runQueries(queries, template));
        // Refreshes the covered-edge markers with the coverage this pass added.
        populateEdgeCombo();
        repaint();
    }

    private void generateDepthTests() {
        int limit;

        try {
            // A non-numeric depth resets the field to 20 and skips the pass without running any
            // query.
            limit = Integer.parseInt(depthText.getText());
        } catch (NumberFormatException e) {
            depthText.setText("20");
            return;
        }

        int depthOrder = depthOrderCombo.getSelectedIndex();
        int depthTrace = depthTraceCombo.getSelectedIndex() + 1;
        String template = applyOptions(depthOrder, depthTrace);

        traceModel.addElement("-- Depth --");

        // The model is fetched through the generator's own supplier, which is the system whose
        // declaration is edited below.
        TalvitecSystem sys = (TalvitecSystem)testGenerator.systemSupplier.get();
        ArrayList results = new ArrayList();
        // Count the steps of each run in __reach__ while the random runs are generated
        Property declaration = sys.getDocument().getProperty("declaration");
        String originalDeclaration = declaration.getValue().toString();
        sys.getDocument().setProperty("declaration", originalDeclaration + "\nafter_update { ++__reach__ }");
        // Starting at -1 differs from any edge count, so at least one run happens. Example: 5
        // covered, a run reaches 7, another stays at 7 and the loop stops.
        int previousCovered = -1;
        Query query = new Query("E<> __reach__ == " + limit, "random depth " + limit);
        // Repeat until a run covers no new edge or coverage is complete
        while (previousCovered != testGenerator.coverage.coveredEdges && !testGenerator.coverage.fullyCovered) {
            previousCovered = testGenerator.coverage.coveredEdges;
            results.add(testGenerator.runQuery(query, template));
        }
        sys.getDocument().setProperty("declaration", originalDeclaration);

        addResults(results);
        populateEdgeCombo();
        repaint();
    }

    private void generateEdgeTests() {
        ArrayList<SystemEdge> edges = new ArrayList<SystemEdge>();
        TalvitecSystem system = (TalvitecSystem)this.system.get();
        // Placeholder edge selected: every edge of every process, or of the selected process, is
        // passed to coverEdges.
        if (edgeCombo.getSelectedIndex() == 0) {
            ArrayList<Process> procs = new ArrayList<Process>();
            if (procCombo.getSelectedIndex() == 0) {
                // Combo items 1..n map to process indices 0..n-1.
                for (int i = 1; i < procCombo.getItemCount(); ++i) {
                    procs.add(system.getProcess(i - 1));
                }
            } else {
                procs.add(system.getProcess(procCombo.getSelectedIndex() - 1));
            }
            for (Process p : procs) {
                edges.addAll(p.getEdges());
            }
        } else {
            // Reached only with a process selected, because the edge combo holds real edges only
            // for a single process.
            Process p = system.getProcess(procCombo.getSelectedIndex() - 1);
            SystemEdge e = p.getEdge(edgeCombo.getSelectedIndex() - 1);
            edges.add(e);
        }

        int edgeOrder = edgeOrderCombo.getSelectedIndex();
        int edgeTrace = edgeTraceCombo.getSelectedIndex() + 1;
        String template = applyOptions(edgeOrder, edgeTrace);
        traceModel.addElement("-- Individual Edges --");
        addResults(testGenerator.coverEdges(edges, template));
        populateEdgeCombo();
        repaint();
    }

    /**
     * The earliest argument is only a guard: when the combo has more items, everything from index
     * 1 up is removed, from the end downward so removals never shift pending indices. Example: 4
     * items removes 3, 2, 1.
     */
    private static void resetComboBox(JComboBox cb, int earliest) {
        if (earliest >= cb.getItemCount()) return;

        cb.setSelectedIndex(0);
        for (int i = cb.getItemCount() - 1; i > 0; --i) {
            cb.removeItemAt(i);
        }
    }

    @Override
    final public String getTitle() {
        return locale.getString("y_tabname");
    }

    @Override
    final public String getHelpText() {
        return locale.getString("y_tabtooltip");
    }

    @Override
    final public Icon getIcon() {
        return null;
    }

    /**
     * Runs the three passes in a fixed order after a full reset, so the depth and edge passes
     * build on coverage from earlier passes. With no system loaded it stops after the reset. The
     * final line's "Total Coverage: " prefix is what showCoverage recognises.
     */
    public final void generate() {
        resetState();
        if (system.get() == null) return;

        generateQueryTests();
        generateDepthTests();
        generateEdgeTests();
        traceModel.addElement("--");
        traceModel.addElement("Total Coverage: " + testGenerator.coverage.coveredEdges + "/" + testGenerator.coverage.edgeStats.length);
    }

    /**
     * Comment-only results show their name in the list and are not kept for export; the others
     * show their trace and are added to testCases.
     */
    private void addResults(ArrayList results) {
        for (Object o : results) {
            TestCodeGenerator result = (TestCodeGenerator)o;
            if (!result.commentOnly) {
                traceModel.addElement(result.trace);
                testCases.add(result);
            } else {
                traceModel.addElement(result.name);
            }
        }
    }

    private SystemInspector inspector;
    private ValueRepository document, system, trace;
    /**
     * These initializers run before the constructor body, so each action receives the panel before
     * its repositories and widgets are set up.
     */
    public  AbstractAction 
      addQueryAction = new QueryGenerationAction(this),
            addDepthAction = new DepthSearchAction(this), 
            addEdgeAction = new EdgeGenerationAction(this),
            generateAction = new GenerateAction(this),
            saveTestCasesAction = new ExportTestCasesAction(this),
            showTotalCoverage = new CoverageTextAction(this),
            outputOslcAction = new UploadTestSuiteAction(this);
    private JComboBox queryCombo, queryOrderCombo, queryTraceCombo;
    private JTextField depthText;
    private JComboBox depthOrderCombo, depthTraceCombo;
    private JComboBox procCombo, edgeCombo, edgeOrderCombo, edgeTraceCombo;
    private JList traces;
    private JCheckBox doQuery, doDepth, doSingle;
    private JTextArea covStatistics;
    private JTextField depth;

    /**
     * Holds the exportable results added by addResults; resetState empties it.
     */
    private ArrayList testCases = new ArrayList();

    /**
     * Mixes section header strings, result traces and the total line; showCoverage and selectTrace
     * tell them apart by type and prefix.
     */
    private DefaultListModel traceModel = new DefaultListModel();

    private QueryVerifier testGenerator;

    private static final String
    DEFAULT_DIR = "testcases";
    private static final String[]
    orderOptions = { "Breadth", "Depth", "Random" },
    traceOptions = { "Some", "Shortest", "Fastest" };


    /**
     * Starts from the document's "#file" value, else the application's current directory, and
     * walks up to the nearest existing directory. Only directories can be picked; cancelling
     * returns null.
     */
    public static File chooseSaveFile(Yggdrasil self) {
        Document document = (Document)self.document.get();
        File currentDir = (File)document.getPropertyValue("#file");
        if (currentDir == null) {
            currentDir = Main.getCurrentDir();
        }

        JFileChooser dialog = new JFileChooser(currentDir.getAbsolutePath());
        dialog.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        dialog.setSelectedFile(currentDir);

        while (!currentDir.exists()) {
            currentDir = currentDir.getParentFile();
        }
        dialog.setCurrentDirectory(currentDir);

        dialog.setName(DEFAULT_DIR);
        int val = dialog.showSaveDialog(self);
        if (val == JFileChooser.APPROVE_OPTION) {
            return dialog.getSelectedFile();
        } else {
            return null;
        }
    }

    /**
     * These static helpers give the action and listener classes access to the panel's private
     * fields and passes.
     */
    public static JTextArea getCovStatistics(Yggdrasil self) {
        return self.covStatistics;
    }

    public static void resetState(Yggdrasil self) {
        self.resetState();
    }
    
    /**
     * A TraceFeedback entry shows its own coverage, the total line shows overall coverage, and
     * section headers clear the text.
     */
    public static void showCoverage(Yggdrasil self, int index) {
        Object e = self.traceModel.get(index);
        if (e instanceof TraceFeedback) {
            TraceFeedback tt = (TraceFeedback)e;
            self.covStatistics.setText(tt.coverage.getSummary());
        } else if (e instanceof String) {
            if (((String)e).startsWith("Total Coverage: ")) {
                self.covStatistics.setText(self.testGenerator.coverage.getSummary());
            } else {
                self.covStatistics.setText("");
            }
        } else {
            self.covStatistics.setText("");
        }
    }
    
    /**
     * Publishes the selected symbolic trace to the shared trace repository; non-trace entries
     * leave the previous trace in place.
     */
    public static void selectTrace(Yggdrasil self, int index) {
        Object v = self.traceModel.get(index);
        if (v instanceof TraceFeedback) {
            TraceFeedback traceFeedback = (TraceFeedback)v;
            self.trace.set(traceFeedback.symbolicTrace);
        }
    }

    public static void updateEdgeCombo(Yggdrasil self) {
        self.populateEdgeCombo();
    }

    public static ArrayList getTestCases(Yggdrasil self) {
        return self.testCases;
    }

    public static QueryVerifier getTestGenerator(Yggdrasil self) {
        return self.testGenerator;
    }
    
    /**
     * These runners start a single pass without resetState, so coverage and test cases build up
     * across manual runs.
     */
    public static void runQueryGeneration(Yggdrasil self) {
        self.generateQueryTests();
    }

    public static void runDepthGeneration(Yggdrasil self) {
        self.generateDepthTests();
    }

    public static void runEdgeGeneration(Yggdrasil self) {
        self.generateEdgeTests();
    }
    public static SystemInspector getInspector(Yggdrasil self) {
        return self.inspector;
    }
}
