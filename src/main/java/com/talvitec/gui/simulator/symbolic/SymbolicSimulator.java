/*
 * Drives the symbolic simulator tab. It shows a trace of alternating symbolic states and
 * transitions, lists the transitions enabled from the selected state, highlights locations and
 * edges in per-process panels, and tracks coverage. The actions and listeners built here call back
 * through the public static helpers. Most helpers only raise do* request flags and call
 * scheduleUpdate, which posts at most one SymbolicUpdateRunner to the event queue;
 * processPendingUpdates then handles the flags in a fixed order. Successors are computed
 * asynchronously, so the updated flag stays false until markUpdated is called, and choice
 * selection and random steps wait for it.
 */
package com.talvitec.gui.simulator.symbolic;

import com.talvitec.engine.CannotEvaluateException;
import com.talvitec.engine.Parser;
import com.talvitec.engine.ProtocolException;
import com.talvitec.gui.Main;
import com.talvitec.gui.ModePanel;
import com.talvitec.gui.SystemInspector;
import com.talvitec.model.lscsystem.LscProcess;
import com.talvitec.model.system.AbstractTrace;
import com.talvitec.model.system.AbstractTransition;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.symbolic.SymbolicState;
import com.talvitec.model.system.symbolic.SymbolicTrace;
import com.talvitec.model.system.symbolic.SymbolicTransition;
import com.talvitec.plugin.Repository;

import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.Timer;

import lombok.SneakyThrows;

import app.melmezo.ui.XmlUiBuilder;
import app.melmezo.ui.ValueRepository;
import app.melmezo.ui.CoverageCounter;
import app.melmezo.ui.MapBasedView;
import app.melmezo.ui.CoverageRegistry;
import app.melmezo.ui.SequenceWindow;
import app.melmezo.ui.ListModelBase;
import app.melmezo.ui.MessageSequenceScrollPane;
import app.melmezo.ui.WrapLayout;
import app.melmezo.ui.MscEditor;
import app.melmezo.ui.ProcessPanel;
import app.melmezo.ui.TraceCellRenderer;
import app.melmezo.ui.StateTree;
import app.melmezo.ui.SymbolicRandomAction;
import app.melmezo.ui.SymbolicLoadTraceAction;
import app.melmezo.ui.SymbolicSaveTraceAction;
import app.melmezo.ui.CoverageToggleAction;
import app.melmezo.ui.ShowCoverageAction;
import app.melmezo.ui.SymbolicTraceReplacedListener;
import app.melmezo.ui.StateSelectionListener;
import app.melmezo.ui.StepOnDoubleClickListener;
import app.melmezo.ui.TraceSelectionListener;
import app.melmezo.ui.SelectPreviousAction;
import app.melmezo.ui.DelayChangeListener;
import app.melmezo.ui.SymbolicInitialStateTask;
import app.melmezo.ui.SymbolicUpdateRunner;
import app.melmezo.ui.SelectNextAction;
import app.melmezo.ui.FollowTransitionAction;
import app.melmezo.ui.ToggleSelectionAction;
import app.melmezo.ui.PreviousStepAction;
import app.melmezo.ui.NextStepAction;
import app.melmezo.ui.FirstStepAction;
import app.melmezo.ui.LastStepAction;
import app.melmezo.ui.TransitionCellRenderer;
import app.melmezo.ui.RandomStepListener;
import app.melmezo.ui.ReplayStepListener;
import app.melmezo.ui.SimulatorWorker;
import app.melmezo.ui.TransitionListModel;
import app.melmezo.ui.CoverageTracker;
import app.melmezo.ui.FullDbmToggleAction;
import app.melmezo.ui.PlayPauseAction;
import app.melmezo.ui.TraceListModel;
import app.melmezo.ui.SelectionDialog;
import app.melmezo.ui.DocumentSelection;
import app.melmezo.ui.FileSelection;

/**
 * Tab window for symbolic simulation; the trace list, variable tree, slider and process panels it
 * uses come from SequenceWindow or from the XML layout.
 */
public class SymbolicSimulator extends SequenceWindow
{
    /**
     * Shared holder of the current symbolic trace; loading a file stores the parsed trace here,
     * and a SymbolicTraceReplacedListener is registered on it for replacements.
     */
    private final ValueRepository traceRepo;
    /**
     * Backs traceList; even rows hold SymbolicState objects and odd rows hold transitions, which
     * is why indexes are rounded down with isOdd before a state is read.
     */
    private TraceListModel traceModel;
    private JList choiceList;
    private JTextField fileName;
    private JToggleButton randomButton;
    private JToggleButton replayButton;
    private MscEditor scenarioDisplayPanel;
    private JPanel scenario;
    private JSplitPane bottomSplit;
    private JSplitPane mainSplit;
    private ListSelectionModel selection;
    private Timer stepTimer;
    private FileSelection traceFile;
    private boolean showFullDBM = false;
    /**
     * One flag per system variable, deciding which variables the variable tree shows; it is
     * reallocated only when the variable count changes.
     */
    private boolean[] visible;
    private DocumentSelection lscProcess;
    /**
     * The trace state whose successors fill choices; it is compared by identity so the successors
     * are only requested again when a different state is selected.
     */
    private SymbolicState currentState;
    /**
     * The state whose locations the process panels and variable tree currently show; it may differ
     * from currentState when a choice is selected, because the choice's source is shown.
     */
    private SymbolicState visibleState;
    /**
     * Model for choiceList, replaced as a whole by setChoices instead of being edited in place.
     */
    private TransitionListModel choices;
    private final SimulatorWorker updater;
    /**
     * When null, random stepping picks uniformly among choices with a target; otherwise it asks
     * this tracker for the least covered ones.
     */
    private CoverageTracker coverage = null; // can be null
    private CoverageRegistry covRegistry;
    /**
     * Set when the trace repository has a new trace that the view has not loaded yet; refreshState
     * then calls setTrace, and rebuildSystemView skips submitting an initial-state task.
     */
    private boolean traceChanged = false;
    /**
     * Raised only while replaceTransition runs and reset in a finally block, so it drops back to
     * false even if the replacement throws.
     */
    private boolean ignore = false;

    /**
     * Even trace row up to which coverage has been applied; processPendingUpdates covers or
     * uncovers the rows between it and the new selection, and -1 means an empty trace.
     */
    private int lastSelectedTrans = -1;

    public AbstractAction viewFullDBMAction = new FullDbmToggleAction(this);
    public AbstractAction selectPrevAction = new SelectPreviousAction(this);
    public AbstractAction selectNextAction = new SelectNextAction(this);
    public AbstractAction stepAction = new FollowTransitionAction(this);
    public AbstractAction toggleAction = new ToggleSelectionAction(this);
    public AbstractAction prevAction = new PreviousStepAction(this);
    public AbstractAction nextAction = new NextStepAction(this);
    public AbstractAction firstAction = new FirstStepAction(this);
    public AbstractAction lastAction = new LastStepAction(this);
    public AbstractAction replayAction = new PlayPauseAction(this);
    public AbstractAction randomAction = new SymbolicRandomAction(this);
    public AbstractAction loadTraceAction = new SymbolicLoadTraceAction(this);
    public AbstractAction saveTraceAction = new SymbolicSaveTraceAction(this);
    public AbstractAction markVisitedAction = new CoverageToggleAction(this);
    public AbstractAction coverageAction = new ShowCoverageAction(this);

    /**
     * Zoom levels and process visibility saved by saveStateAndDisable, restored by
     * rebuildSystemView when the default zoom is not needed.
     */
    double[] oldZooms = null;
    boolean[] oldVisible = null;
    /**
     * Pending work for processPendingUpdates; setting a flag does nothing by itself until
     * scheduleUpdate posts the runner.
     */
    private boolean doUpdateChoices = false;
    private boolean doSelectChoice = false;
    private boolean doUpdateView = false;
    private boolean doUpdateButtons = false;
    private boolean doRandomStep = false;
    private boolean doReplayStep = false;
    /**
     * True while a SymbolicUpdateRunner is queued, so repeated scheduleUpdate calls collapse into
     * one; clearUpdating resets it.
     */
    private boolean updating = false;
    /**
     * False while the successors of currentState are being computed; random steps and choice
     * selection are deferred until markUpdated sets it back.
     */
    private boolean updated = true;

    @SneakyThrows
    public SymbolicSimulator(SystemInspector inspector)
    {
        // The action fields above were already built with this instance, since field initializers
        // run after super and before the rest of the constructor.
        super(inspector);
        traceRepo = inspector.registry.getSymbolicTrace();

        covRegistry = new CoverageRegistry();
        choices = new TransitionListModel(new ArrayList<SymbolicTransition>());
        updater = new SimulatorWorker(this);
        traceModel = new TraceListModel((SymbolicTrace) traceRepo.get());
        // The coverage field still holds its initial null at this point.
        traceModel.listener = coverage;

        // Replacements of the repository trace are routed back into this simulator.
        traceRepo.addListener(Repository.ChangeType.REPLACED, new SymbolicTraceReplacedListener(this));

        // ActionMap knytter navnene til de enkelte actions.
        ActionMap actionMap = getActionMap();
        // The names registered here are the ones the key bindings below refer to.
        actionMap.put("selectPrev", selectPrevAction);
        actionMap.put("selectNext", selectNextAction);
        actionMap.put("step", stepAction);
        actionMap.put("toggle", toggleAction);
        actionMap.put("prev", prevAction);
        actionMap.put("next", nextAction);
        actionMap.put("first", firstAction);
        actionMap.put("last", lastAction);
        actionMap.put("replay", replayAction);
        actionMap.put("random", randomAction);

        // InputMap binder key strokes til en keyboard action
        InputMap inputMap = getInputMap(WHEN_IN_FOCUSED_WINDOW);
        inputMap.put(KeyStroke.getKeyStroke("Z"), "selectPrev");
        inputMap.put(KeyStroke.getKeyStroke("X"), "selectNext");
        inputMap.put(KeyStroke.getKeyStroke("Q"), "prev");
        inputMap.put(KeyStroke.getKeyStroke("A"), "next");
        inputMap.put(KeyStroke.getKeyStroke("P"), "replay");
        inputMap.put(KeyStroke.getKeyStroke("R"), "random");
        inputMap.put(KeyStroke.getKeyStroke("F"), "first");
        inputMap.put(KeyStroke.getKeyStroke("L"), "last");
        inputMap.put(KeyStroke.getKeyStroke("ENTER"), "step");
        inputMap.put(KeyStroke.getKeyStroke("SPACE"), "toggle");

        XmlUiBuilder builder = new XmlUiBuilder(this);
        // The layout is inserted before selection is read from traceList and before the layout
        // components are looked up by name.
        builder.insert("xml/Simulator.xml", this);
        selection = traceList.getSelectionModel();

        JScrollPane pane = (JScrollPane) builder.find("scrollPane");
        // Requests blit-based scrolling for the viewport, which copies the shown pixels instead of
        // repainting the whole view on each scroll.
        pane.getViewport().putClientProperty("EnableWindowBlit", Boolean.TRUE);
        // Scroll arrows move by one grid step in either direction.
        pane.getVerticalScrollBar().setUnitIncrement(GRIDMIN);
        pane.getHorizontalScrollBar().setUnitIncrement(GRIDMIN);

        ((ModePanel) builder.find("simControl")).setCaption(locale.getString("s_simulationControl"));
        ((ModePanel) builder.find("innerPanel")).setCaption(locale.getString("s_variables"));
        mainArea.setBackground(PROCESS_FILL_COL);
        mainArea.setLayout(new WrapLayout(FlowLayout.LEFT, 5, 5));

        // Slider labels at 60 and 120; through getReplayDelay these ends give 2^6 = 64 ms and 2^12
        // = 4096 ms between automatic steps.
        Dictionary<Integer, JLabel> dictionary = new Hashtable<Integer, JLabel>();
        dictionary.put(60, new JLabel(locale.getString("s_slider_fast"), SwingConstants.RIGHT));
        dictionary.put(120, new JLabel(locale.getString("s_slider_slow"), SwingConstants.LEFT));
        slider.setLabelTable(dictionary);
        final TraceCellRenderer listRenderer = new TraceCellRenderer(this);
        traceList.setCellRenderer(listRenderer);
        // A fixed row height taken from the renderer's preferred size spares the list from
        // measuring each row.
        traceList.setFixedCellHeight(listRenderer.getPreferredSize().height);
        traceList.setModel(traceModel);
        // A single contiguous interval can be selected; the lead index drives the rest of the
        // view.
        traceList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);


        traceList.setFont(traceList.getFont().deriveFont(Font.PLAIN));
        choiceList.setCellRenderer(new TransitionCellRenderer(this));
        choiceList.setFont(choiceList.getFont().deriveFont(Font.PLAIN));

        scenario.setBackground(PROCESS_FILL_COL);
        scenario.setLayout(new WrapLayout(FlowLayout.LEFT, 5, 5));

        // The message sequence chart shares the trace model and the trace list's selection model,
        // so it follows the same trace and selection.
        msc = new MessageSequenceScrollPane((TalvitecSystem) talvitecSystem.get(), traceModel, traceList.getSelectionModel(),
                Main.mainOptions.fontScale);
        bottomSplit.setRightComponent(msc);
        msc.setComponentPopupMenu(new MscPopupMenu(this));
        traceFile = new FileSelection(inspector);
        // Trace files use the xtr extension for both opening and saving.
        traceFile.addFilter("xtr", "TALVITEC Trace File", true);
        choiceList.addListSelectionListener(new StateSelectionListener(this));
        choiceList.addMouseListener(new StepOnDoubleClickListener(this));
        traceList.addListSelectionListener(new TraceSelectionListener(this));
        slider.addChangeListener(new DelayChangeListener(this));

        // Builds the process panels only if systemHasChanged is set; otherwise this call returns
        // at once.
        rebuildSystemView();
    }

    @Override
    public final ListModelBase getTraceModel()
    {
        return traceModel;
    }

    @Override
    public final int getTabIndex()
    {
        // Fixed value this tab reports through getTabIndex.
        return 200;
    }

    @Override
    public final String getTitle()
    {
        return locale.getString("s_tabname");
    }

    @Override
    public final String getHelpText()
    {
        return locale.getString("s_tabtooltip");
    }

    @Override
    public final Icon getIcon()
    {
        // The tab has no icon.
        return null;
    }

    /**
     * Besides returning the LSC process, rearranges the split panes: without a scenario document
     * the chart sits directly in mainSplit, otherwise it goes into bottomSplit, which is put back
     * into mainSplit if it was removed.
     */
    private LscProcess getLscProcess()
    {
        if (lscProcess == null)
        {
            mainSplit.remove(bottomSplit);
            mainSplit.setRightComponent(msc);
            return null;
        }
        else
        {
            if (bottomSplit.getParent() != mainSplit)
            {
                mainSplit.remove(msc);
                bottomSplit.setRightComponent(msc);
                mainSplit.setRightComponent(bottomSplit);
            }
        }
        // Casts whatever the document selection currently holds; a null selection yields null even
        // though the split layout was set up for a scenario.
        return (LscProcess) lscProcess.selection;
    }

    /**
     * Loads a new trace into the view: rebuilds stale process panels, moves the coverage registry
     * onto the trace, selects the last row and queues a full refresh.
     */
    private void setTrace(SymbolicTrace trace)
    {
        // Rebuilding first makes sure the panels match the system the trace belongs to.
        if (systemHasChanged && talvitecSystem != null)
        {
            rebuildSystemView();
        }

        traceModel.setTrace(trace);
        // Starts coverage bookkeeping at row 0, the initial state, which is covered just below.
        lastSelectedTrans = 0;

        // attach the coverage registry to the new trace
        AbstractTrace abstractTrace = trace;
        CoverageRegistry registry = covRegistry;
        // The old trace is detached so its changes no longer reach the registry, and counts are
        // cleared so coverage restarts from zero.
        if (registry.trace != null)
        {
            registry.trace.setTraceListener(null);
        }
        if (registry.counters != null)
        {
            for (CoverageCounter marker : registry.counters)
            {
                marker.clearCounts();
            }
        }
        registry.trace = abstractTrace;
        // Resets the registry's own position to the start of the new trace.
        registry.position = 0;
        // Transitions of the old trace that waited for Mark Visited are dropped with it.
        registry.pendingTransitions.clear();
        if (abstractTrace != null)
        {
            abstractTrace.setTraceListener(registry);
            // With visited marking on, every transition of the new trace is fed to the registry
            // and the first element is covered; an empty trace skips this.
            if (registry.visited && !abstractTrace.isEmpty())
            {
                for (Iterator iterator = abstractTrace.iterator(); iterator.hasNext();)
                {
                    registry.append((AbstractTransition) iterator.next());
                }
                registry.cover(abstractTrace.get(0));
            }
        }

        if (traceModel.getSize() > 0)
        {
            covRegistry.cover(traceModel.getTransition(0));
        }
        // For an empty trace this passes -1, which the JList treats as clearing the selection.
        selectTraceIndex(traceModel.getSize() - 1);
        // A new trace invalidates everything: choices, the selected choice, the panels and the
        // button states.
        doUpdateChoices = doSelectChoice = doUpdateView = doUpdateButtons = true;
        saveTraceAction.setEnabled(traceModel.getSize() > 0);
        scheduleUpdate();
        // Cleared last, because the rebuild at the top reads it to decide whether to submit an
        // initial-state task.
        traceChanged = false;
    }

    @Override
    public final void chooseVisibleVariables()
    {
        // Without a loaded system there are no variables to choose from.
        if (talvitecSystem.get() == null)
        {
            return;
        }
        int noOfVariables = ((TalvitecSystem) talvitecSystem.get()).getNoOfVariables();
        String[] names = new String[noOfVariables];

        for (int i = 0; i < noOfVariables; ++i)
        {
            names[i] = ((TalvitecSystem) talvitecSystem.get()).getVariableName(i);
        }

        // The dialog edits the visible array in place; the tree is redrawn only when selectItems
        // returns true.
        if (SelectionDialog.selectItems((Frame) getTopLevelAncestor(), locale
                .getString("s_visibleVariables"), names, visible))
        {
            variableTree.showSystemWithConstraints((TalvitecSystem) talvitecSystem.get(), visible);
            // Redraws the current visible state without a target state so hidden variables
            // disappear.
            variableTree.showSymbolicState(visibleState, null, showFullDBM, visible);
        }
    }

    @Override
    public final void onShow()
    {
        super.onShow();
        // Drops the scenario panel reference so rebuildSystemView creates a new one when the tab
        // shows again.
        scenarioDisplayPanel = null;
        if (isVisible())
        {
            rebuildSystemView();
        }
    }

    /**
     * Rebuilds process panels, variable flags, the scenario panel and zoom for the current system,
     * but only once per system change.
     */
    private void rebuildSystemView()
    {
        if (systemHasChanged)
        {
            // The flag is reset before any work so the setTrace call below, which also checks it,
            // does not rebuild again and loop.
            systemHasChanged = false;
        }
        else
        {
            return;
        }

        TalvitecSystem system = (TalvitecSystem) talvitecSystem.get();
        // Loading a trace and marking visited states both need a system to refer to.
        loadTraceAction.setEnabled(system != null);
        markVisitedAction.setEnabled(system != null);

        if (system == null)
        {
            // With no system the view falls back to an empty trace.
            setTrace(new SymbolicTrace());
            return;
        }
        else
        {
            int noOfProcesses = system.getNoOfProcesses();
            msc.setSystem(system);
            processDisplayPanel = new ProcessPanel[noOfProcesses];
            // Coverage keeps one view per process, sized before the panels are registered in the
            // loop.
            covRegistry.setProcessCount(noOfProcesses);

            for (int i = 0; i < noOfProcesses; i++)
            {
                com.talvitec.model.system.Process process = system.getProcess(i);
                processDisplayPanel[i] = new ProcessPanel(this, process.getName(), process
                        .getTranslator());
                mainArea.add(processDisplayPanel[i]);
                processDisplayPanel[i].setTemplate(process.getTemplate());
                ProcessPanel panel = processDisplayPanel[i];
                // Each process panel's canvas is handed to the registry so coverage can be drawn
                // there.
                covRegistry.setView(i, (MapBasedView) panel.canvas);
            }
            int noOfVariables = system.getNoOfVariables();

            // The flags are reallocated only when the variable count changes, but all are reset to
            // visible on every rebuild.
            if (visible == null || noOfVariables != visible.length)
            {
                visible = new boolean[noOfVariables];
            }

            Arrays.fill(visible, true);

            variableTree.showSystemWithConstraints(system, visible);

            LscProcess process;
            if ((process = getLscProcess()) != null)
            {
                scenarioDisplayPanel = new MscEditor(this, process.getName(), process
                        .getTranslator());
                scenario.add(scenarioDisplayPanel);
                scenarioDisplayPanel.setTemplate(process.getTemplate());
            }
            // First showing uses 75% of the configured font scale, e.g. 0.75 at a font scale of
            // 1.0, and remembers it as the saved zoom; later rebuilds restore the saved zoom and
            // process visibility.
            if (needsDefaultZoom())
            {
                setZoom(.75 * Main.mainOptions.fontScale);
                oldZooms = getZooms();
                // An empty rectangle at the origin scrolls the process area back to its top-left
                // corner.
                mainArea.scrollRectToVisible(new Rectangle());
            }
            else
            {
                if (oldZooms != null)
                {
                    setZooms(oldZooms);
                }
                if (oldVisible != null)
                {
                    setProcessVisibility(oldVisible);
                }
                mainArea.revalidate();
            }
        }

        // When a new trace is pending, setTrace will load it; otherwise the engine is asked for
        // the system's initial state.
        if (!traceChanged)
        {
            submitSystemTask();
        }
        repaint();
    }

    /**
     * Queues a SymbolicInitialStateTask on the inspector's engine for the current system; a
     * missing system makes this a no-op.
     */
    private void submitSystemTask()
    {
        final TalvitecSystem system;
        if ((system = (TalvitecSystem) talvitecSystem.get()) == null)
        {
            return;
        }

        inspector.engine.submit(new SymbolicInitialStateTask(this, system));
    }

    private SymbolicTransition getSelectedChoice()
    {
        int index;
        // The bounds check guards against a selection left over from an older, longer model.
        if ((index = choiceList.getSelectedIndex()) >= 0 && index < choices.getSize())
        {
            return choices.getTransition(index);
        }
        else
        {
            return null;
        }
    }

    private void setChoices(ArrayList list)
    {
        // The selection is cleared before the model swap so no stale index points into the new
        // list.
        choices = new TransitionListModel(list);
        choiceList.clearSelection();
        choiceList.setModel(choices);
    }

    /**
     * Shows the first state with the second as comparison; with no state the tree shows just the
     * system's constraints, or is cleared when no system is loaded.
     */
    private void updateVariableTree(SymbolicState state,
                                    SymbolicState state1)
    {
        if (state != null)
        {
            variableTree.showSymbolicState(state, state1, showFullDBM, visible);
        }
        else if (talvitecSystem.get() == null)
        {
            // no system available
            variableTree.clearTree();
        }
        else
        {
            variableTree.showSystemWithConstraints((TalvitecSystem) talvitecSystem.get(), visible);
        }
    }

    /**
     * Appends a transition after the selected trace position. If the selection is before the last
     * row the user must confirm overwriting the rest; declining returns false and leaves the trace
     * unchanged.
     */
    private boolean insertTransition(SymbolicTransition transition)
    {
        int traceIndex;
        if ((traceIndex = getSelectedTraceIndex()) >= 0
                && !traceModel.isLastIndex(traceIndex)
                && !Main.choiceError.handle(locale.getString("s_overwriteWarning")))
        {
            return false;
        }

        // A selected transition row is rounded down to the state row before it, e.g. row 3 becomes
        // row 2, so the replacement starts from that state.
        if (TraceListModel.isOdd(traceIndex))
        {
            traceIndex--;
        }

        ignore = true;
        try
        {
            traceModel.replaceTransition(traceIndex, transition);
        }
        finally
        {
            ignore = false;
        }
        // The newly appended end of the trace becomes the selection.
        selectTraceIndex(traceModel.getSize() - 1);
        return true;
    }

    /**
     * Lead selection clamped to the last row, so a lead beyond the model after the trace shrank
     * still maps to a row; with an empty trace the result is negative.
     */
    private int getSelectedTraceIndex()
    {
        return Math.min(traceList.getLeadSelectionIndex(), traceModel.getSize() - 1);
    }

    private void selectTraceIndex(int i)
    {
        traceList.setSelectedIndex(i);
        traceList.ensureIndexIsVisible(i);
        traceList.revalidate();
    }

    private int getReplayDelay()
    {
        // Exponential scale: slider value 60 gives 2^6 = 64 ms, 90 gives 512 ms and 120 gives 4096
        // ms.
        return (int) Math.pow(2, slider.getValue() / 10.);
    }

    /**
     * Returns a random index into choices, or -1 when nothing qualifies.
     */
    private int pickRandomChoice()
    {
        ArrayList list;
        if (coverage == null)
        {
            list = new ArrayList();
            for (int i = 0; i < choices.getSize(); i++)
            {
                // Without a coverage tracker only transitions with a target state are candidates.
                if ((choices.getTransition(i)).getTarget() != null)
                {
                    list.add(i);
                }
            }
        }
        else
        {
            list = coverage.selectLeastCovered(choices.transitions);
        }
        if (list.isEmpty())
        {
            return -1;
        }
        else
        {
            // Math.random is below 1, so the picked position is always below the list size; e.g. 3
            // candidates and 0.7 give position 2.
            return ((Integer) list.get((int) (list.size() * Math.random()))).intValue();
        }
    }

    @Override
    public final void refreshState()
    {
        // Enables the tab's actions and the inspector's shared actions according to whether a
        // system is loaded, then rebuilds and loads a pending trace.
        final TalvitecSystem system = (TalvitecSystem) talvitecSystem.get();
        loadTraceAction.setEnabled(system != null);
        saveTraceAction.setEnabled(system != null && traceModel.getSize() > 0);
        inspector.viewVariablesAction.setEnabled(system != null);
        inspector.viewFullDBMAction.setEnabled(system != null);
        inspector.viewProcessesAction.setEnabled(system != null);
        markVisitedAction.setEnabled(system != null);
        inspector.markVisited.setEnabled(system != null);
        // The coverage view is offered only while visited marking is switched on.
        coverageAction.setEnabled(system != null && inspector.markVisited.isSelected());
        rebuildSystemView();
        if (traceChanged)
        {
            setTrace((SymbolicTrace) traceRepo.get());
        }
    }

    @Override
    public final void saveStateAndDisable()
    {
        // The zooms and visibility are saved here so rebuildSystemView can restore them when the
        // tab comes back.
        oldZooms = getZooms();
        oldVisible = getProcessVisibility();
        inspector.viewProcessesAction.setEnabled(false);
        inspector.viewVariablesAction.setEnabled(false);
        inspector.viewFullDBMAction.setEnabled(false);
        markVisitedAction.setEnabled(false);
        inspector.markVisited.setEnabled(false);
        coverageAction.setEnabled(false);
    }

    /**
     * Posts one SymbolicUpdateRunner; further calls before clearUpdating only add flags that the
     * same run will see.
     */
    private void scheduleUpdate()
    {
        if (!updating)
        {
            updating = true;
            EventQueue.invokeLater(new SymbolicUpdateRunner(this));
        }
    }

    /**
     * Ends replay or random stepping and re-enables what startAnimation and startRandom disabled;
     * without a running timer it does nothing.
     */
    private void stopAutoStep()
    {
        if (stepTimer != null)
        {
            stepTimer.stop();
            stepTimer = null;
            // The step action depends on whether a choice is selected rather than being switched
            // on unconditionally.
            stepAction.setEnabled(getSelectedChoice() != null);
            inspector.verifier.setEnabled(true);
            randomAction.setEnabled(true);
            replayAction.setEnabled(true);
            loadTraceAction.setEnabled(talvitecSystem.get() != null);
            saveTraceAction.setEnabled(traceModel.getSize() > 0);
            replayButton.setSelected(false);
            randomButton.setSelected(false);
            // The remaining buttons are recomputed by processPendingUpdates now that the timer is
            // gone.
            doUpdateButtons = true;
            scheduleUpdate();
        }
    }

    /**
     * Sets whether the whole DBM is shown and returns the stored value.
     */
    public static boolean setShowFullDBM(SymbolicSimulator simulator, boolean flag)
    {
        simulator.showFullDBM = flag;
        return simulator.showFullDBM;
    }

    public static boolean isShowFullDBM(SymbolicSimulator simulator)
    {
        return simulator.showFullDBM;
    }

    public static SymbolicState getVisibleState(SymbolicSimulator simulator)
    {
        return simulator.visibleState;
    }

    public static StateTree getVariableTree(SymbolicSimulator simulator)
    {
        return simulator.variableTree;
    }

    public static JList getTransitionList(SymbolicSimulator simulator)
    {
        return simulator.choiceList;
    }

    public static TransitionListModel getTransitionListModel(SymbolicSimulator simulator)
    {
        return simulator.choices;
    }

    /**
     * Null when no valid choice is selected.
     */
    public static SymbolicTransition getSelectedTransition(SymbolicSimulator simulator)
    {
        return simulator.getSelectedChoice();
    }

    public static SystemInspector getCoverageMenu(SymbolicSimulator simulator)
    {
        return simulator.inspector;
    }

    /**
     * Returns false when the user declines overwriting a later part of the trace.
     */
    public static boolean followTransition(SymbolicSimulator simulator, SymbolicTransition transition)
    {
        return simulator.insertTransition(transition);
    }

    public static TraceListModel getTraceModel(SymbolicSimulator simulator)
    {
        return simulator.traceModel;
    }

    public static int getCurrentStepIndex(SymbolicSimulator simulator)
    {
        return simulator.getSelectedTraceIndex();
    }

    public static void selectStep(SymbolicSimulator simulator, int i)
    {
        simulator.selectTraceIndex(i);
    }

    public static Timer getAnimator(SymbolicSimulator simulator)
    {
        return simulator.stepTimer;
    }

    /**
     * Starts replaying the trace with the slider's delay. Replay stays enabled so it can pause,
     * while the actions that would edit or move through the trace are disabled until stopAutoStep;
     * a second call while a timer runs is ignored.
     */
    public static void startAnimation(SymbolicSimulator simulator)
    {
        if (simulator.stepTimer == null)
        {
            simulator.replayAction.setEnabled(true);
            simulator.randomAction.setEnabled(false);
            simulator.loadTraceAction.setEnabled(false);
            simulator.saveTraceAction.setEnabled(false);
            simulator.prevAction.setEnabled(false);
            simulator.nextAction.setEnabled(false);
            simulator.stepAction.setEnabled(false);
            simulator.inspector.verifier.setEnabled(false);
            // The delay is read once here, so later slider changes reach the timer only through
            // its change listener.
            simulator.stepTimer = new Timer(simulator.getReplayDelay(),
                    new ReplayStepListener(simulator, (byte) 0));
            simulator.stepTimer.start();
            simulator.replayButton.setSelected(true);
        }
    }

    public static void stopAnimation(SymbolicSimulator simulator)
    {
        simulator.stopAutoStep();
    }

    /**
     * Like startAnimation, but random stepping stays enabled so it can be toggled off.
     */
    public static void startRandom(SymbolicSimulator simulator)
    {
        if (simulator.stepTimer == null)
        {
            int i = simulator.getReplayDelay();
            simulator.replayAction.setEnabled(false);
            simulator.randomAction.setEnabled(true);
            simulator.loadTraceAction.setEnabled(false);
            simulator.saveTraceAction.setEnabled(false);
            simulator.prevAction.setEnabled(false);
            simulator.nextAction.setEnabled(false);
            simulator.stepAction.setEnabled(false);
            simulator.inspector.verifier.setEnabled(false);
            simulator.stepTimer = new Timer(i, new RandomStepListener(simulator, (byte) 0));
            simulator.stepTimer.start();
            simulator.randomButton.setSelected(true);
        }
    }

    /**
     * Lets the user pick an xtr file, parses it against the current system and stores the result
     * in traceRepo; errors are reported through Main.infoError and leave the trace as it was.
     */
    public static void loadTraceFile(SymbolicSimulator simulator)
    {
        try
        {
            simulator.traceFile.setDirectory(Main.getCurrentDir());
            if (simulator.traceFile.chooseOpen(locale.getString("s_openTraceFile")))
            {
                simulator.fileName.setText(simulator.traceFile.getPath());

                FileSelection chooser = simulator.traceFile;
                InputStream stream;
                // A chooser without a file is reported the same way as a file that cannot be
                // opened.
                if ((stream = chooser.file == null ? null : new FileInputStream(chooser.file)) == null)
                {
                    throw new FileNotFoundException();
                }
                try
                {
                    Parser parser = new Parser(new BufferedInputStream(stream));
                    // Parsing uses the current system, so trace files are read in terms of the
                    // loaded model.
                    simulator.traceRepo.set(parser.parseXTRTrace((TalvitecSystem) simulator.talvitecSystem
                            .get()));
                }
                finally
                {
                    // The stream is closed whether parsing succeeds or throws.
                    stream.close();
                }
            }
        }
        catch (FileNotFoundException e)
        {
            Main.infoError.handle(locale.getString("s_fileNotFoundError")
                    + " " + simulator.traceFile.getPath());
        }
        catch (IOException e)
        {
            Main.infoError.handle(e.getMessage());
        }
        catch (ProtocolException e)
        {
            Main.infoError.handle(locale.getString("s_notValidTraceFileError"));
        }
        // Runs after every outcome, including a cancelled dialog, so saving follows the trace
        // actually shown.
        simulator.saveTraceAction.setEnabled(simulator.traceModel.getSize() > 0);
    }

    /**
     * Writes the current trace to a chosen file; a missing output stream is reported as file not
     * found, and the stream is closed even if writing fails.
     */
    public static void saveTraceFile(SymbolicSimulator simulator)
    {
        try
        {
            simulator.traceFile.setDirectory(Main.getCurrentDir());
            if (simulator.traceFile.chooseSave(locale.getString("s_saveTraceFile"), "xtr"))
            {
                simulator.fileName.setText(simulator.traceFile.getPath());
                OutputStream stream;
                if ((stream = simulator.traceFile.createOutputStream()) == null)
                {
                    throw new FileNotFoundException();
                }
                try
                {
                    simulator.traceModel.writeTrace(stream);
                }
                finally
                {
                    stream.close();
                }
            }
        }
        catch (FileNotFoundException e)
        {
            Main.infoError.handle(locale.getString("s_fileNotFoundError")
                    + " " + e.getMessage());
        }
        catch (IOException e)
        {
            Main.infoError.handle(e.getMessage());
        }
    }

    public static SystemInspector getOptionsMenu(SymbolicSimulator simulator)
    {
        return simulator.inspector;
    }

    public static CoverageRegistry getCoverageTrace(SymbolicSimulator simulator)
    {
        return simulator.covRegistry;
    }

    public static SystemInspector getParentComponent(SymbolicSimulator simulator)
    {
        return simulator.inspector;
    }

    public static JList getTraceList(SymbolicSimulator simulator)
    {
        return simulator.traceList;
    }

    /**
     * Sets the even row up to which coverage has been applied and returns it.
     */
    public static int setCoverageIndex(SymbolicSimulator simulator, int i)
    {
        simulator.lastSelectedTrans = i;
        return simulator.lastSelectedTrans;
    }

    public static SystemInspector getViewMenu(SymbolicSimulator simulator)
    {
        return simulator.inspector;
    }

    public static JPanel getProcessView(SymbolicSimulator simulator)
    {
        return simulator.mainArea;
    }

    public static ValueRepository getSystemRepository(SymbolicSimulator simulator)
    {
        return simulator.talvitecSystem;
    }

    public static ProcessPanel[] getProcessEditors(SymbolicSimulator simulator)
    {
        return simulator.processDisplayPanel;
    }

    public static ProcessPanel[] getProcessPanels(SymbolicSimulator simulator)
    {
        return simulator.processDisplayPanel;
    }

    public static void setTrace(SymbolicSimulator simulator, SymbolicTrace trace)
    {
        simulator.setTrace(trace);
    }

    /**
     * Always records that a new trace is waiting, whatever flag is passed, and returns true.
     */
    public static boolean setTraceChanged(SymbolicSimulator simulator, boolean flag)
    {
        simulator.traceChanged = true;
        return true;
    }

    /**
     * A different choice was selected: only the panels and buttons need refreshing.
     */
    public static void stateSelectionChanged(SymbolicSimulator simulator)
    {
        simulator.doUpdateView = true;
        simulator.doUpdateButtons = true;
        simulator.scheduleUpdate();
    }

    /**
     * A different trace row was selected: the successors may change, so every stage is requested.
     */
    public static void traceSelectionChanged(SymbolicSimulator simulator)
    {
        simulator.doSelectChoice = true;
        simulator.doUpdateChoices = true;
        simulator.doUpdateButtons = true;
        simulator.doUpdateView = true;
        simulator.scheduleUpdate();
    }

    public static int getDelay(SymbolicSimulator simulator)
    {
        return simulator.getReplayDelay();
    }

    public static CoverageTracker getSystemObserver(SymbolicSimulator simulator)
    {
        return simulator.coverage;
    }

    public static boolean hasTrace(SymbolicSimulator simulator)
    {
        return simulator.traceChanged;
    }

    public static ValueRepository getTraceRepository(SymbolicSimulator simulator)
    {
        return simulator.traceRepo;
    }

    public static void showEvaluationError(SymbolicSimulator simulator, CannotEvaluateException e)
    {
        simulator.showEvaluationError(e);
    }

    /**
     * Handles pending work in order: random step, replay step, successors, choice selection,
     * panels and coverage, then buttons. Later stages read what earlier ones set, so the order
     * matters.
     */
    public static void processPendingUpdates(SymbolicSimulator simulator)
    {
        int k;
        // A random step waits until the successors of the current state are known.
        if (simulator.doRandomStep && simulator.updated)
        {
            k = simulator.pickRandomChoice();
            // No candidate, or a declined overwrite, ends random stepping.
            if (k == -1 || !simulator.insertTransition(simulator.choices.getTransition(k)))
            {
                simulator.stopAutoStep();
            }
            simulator.doRandomStep = false;
        }
        // Replay advances the selection; e.g. with 7 rows, row 1 goes to 3, row 5 (size minus 2)
        // goes to 6, and an even row goes to the next row.
        if (simulator.doReplayStep)
        {
            if (!simulator.traceModel.isLastIndex(simulator.getSelectedTraceIndex()))
            {
                if (!TraceListModel.isEven(simulator.getSelectedTraceIndex())
                        && simulator.getSelectedTraceIndex() != simulator.traceModel.getSize() - 2)
                {
                    simulator.selectTraceIndex(simulator.getSelectedTraceIndex() + 2);
                }
                else
                {
                    simulator.selectTraceIndex(simulator.getSelectedTraceIndex() + 1);
                }
            }
            // Reaching the last row ends replay.
            if (simulator.traceModel.isLastIndex(simulator.getSelectedTraceIndex()))
            {
                simulator.stopAutoStep();
            }
            simulator.doReplayStep = false;
        }
        if (simulator.doUpdateChoices)
        {
            SymbolicState state = null;
            k = simulator.getSelectedTraceIndex();
            if (k >= 0 && k < simulator.traceModel.getSize())
            {
                // A transition row is rounded down to the state before it.
                if (TraceListModel.isOdd(k))
                {
                    k--;
                }
                state = (SymbolicState) simulator.traceModel.getElementAt(k);
            }
            // Successors are requested only when the state really changes; choices are emptied
            // meanwhile, and a null state counts as ready at once.
            if (simulator.currentState != state)
            {
                simulator.currentState = state;
                simulator.setChoices(new ArrayList());
                if (state != null)
                {
                    simulator.updated = false;
                    simulator.updater.requestUpdate();
                }
                else
                {
                    simulator.updated = true;
                }
            }
            simulator.doUpdateChoices = false;
            // A new state always needs its choice selected again, once updated allows it.
            simulator.doSelectChoice = true;
        }
        if (simulator.doSelectChoice && simulator.updated)
        {
            int traceIndex = simulator.getSelectedTraceIndex();
            if (traceIndex >= 0 && traceIndex < simulator.traceModel.getSize())
            {
                int choiceIndex = -1;
                // On the last row a random choice is preselected as a suggestion; on a transition
                // row the choice equal to the recorded transition is selected; on other state rows
                // nothing is.
                if (simulator.traceModel.isLastIndex(traceIndex))
                {
                    choiceIndex = simulator.pickRandomChoice();
                }
                else if (!TraceListModel.isEven(traceIndex))
                {
                    choiceIndex = simulator.choices.indexOf(simulator.traceModel.getTransition(traceIndex));
                }
                if (choiceIndex >= 0 && choiceIndex < simulator.choices.getSize())
                {
                    simulator.choiceList.setSelectedIndex(choiceIndex);
                    simulator.choiceList.ensureIndexIsVisible(choiceIndex);
                    simulator.choiceList.revalidate();
                }
                else
                {
                    simulator.choiceList.clearSelection();
                }
            }
            simulator.doSelectChoice = false;
            simulator.doUpdateView = true;
            simulator.doUpdateButtons = true;
        }
        if (simulator.doUpdateView)
        {
            // The shown source and target come from the selected choice, or else from the current
            // state and the selected trace row.
            SymbolicTransition transition = null;
            SymbolicState source = null;
            SymbolicState target = null;
            int selectedIndex = simulator.choiceList.getSelectedIndex();
            if (selectedIndex >= 0 && selectedIndex < simulator.choices.getSize())
            {
                transition = simulator.choices.getTransition(selectedIndex);
            }
            if (transition != null)
            {
                source = transition.getSource();
                target = transition.getTarget();
            }
            else
            {
                source = simulator.currentState;
                int traceIndex;
                // Row 0 and an empty trace leave no target; on a transition row the target is that
                // transition's target, otherwise the source of the transition getTransition
                // returns for the row.
                if ((traceIndex = simulator.getSelectedTraceIndex()) != 0 && simulator.traceModel.getSize() != 0)
                {
                    SymbolicTransition traceTransition = simulator.traceModel.getTransition(traceIndex);
                    if (TraceListModel.isOdd(traceIndex))
                    {
                        target = traceTransition.getTarget();
                    }
                    else
                    {
                        target = traceTransition.getSource();
                    }
                }
            }
            // Locations are redrawn only when the shown state changes identity.
            if (simulator.visibleState != source)
            {
                simulator.visibleState = source;
                if (simulator.visibleState != null)
                {
                    SystemLocation[] locations;
                    // A location count that differs from the panel count is only logged to stderr,
                    // and the panels keep their old locations.
                    if ((locations = source.getLocations()).length != simulator.processDisplayPanel.length)
                    {
                        System.err.println("processDisplayPanels:" + simulator.processDisplayPanel.length + " processes:" + locations.length);
                    }
                    else
                    {
                        for (int i = 0; i < simulator.processDisplayPanel.length; i++)
                        {
                            simulator.processDisplayPanel[i].handleLocation(locations[i].getLocation());
                        }

                    }
                }
                else
                {
                    ProcessPanel[] panels;
                    int count = (panels = simulator.processDisplayPanel).length;
                    for (int i = 0; i < count; i++)
                    {
                        ProcessPanel panel = panels[i];
                        panel.handleLocation(null);
                    }

                }
                simulator.updateVariableTree(simulator.visibleState, target);
            }
            ProcessPanel[] panels;
            int panelCount = (panels = simulator.processDisplayPanel).length;
            // All edge highlights are cleared first, so only the selected transition's edges stay
            // marked.
            for (int i = 0; i < panelCount; i++)
            {
                ProcessPanel panel = panels[i];
                panel.handleEdge(null);
            }

            if (transition != null)
            {
                SystemEdgeSelect[] edges;
                int edgeCount = (edges = transition.getEdges()).length;
                for (int i = 0; i < edgeCount; i++)
                {
                    SystemEdgeSelect select = edges[i];
                    int index;
                    // Edges of processes without a panel are skipped.
                    if ((index = select.getProcess().getIndex()) < simulator.processDisplayPanel.length)
                    {
                        simulator.processDisplayPanel[index].handleEdge(select.getEdge());
                    }
                }

            }
            if (simulator.traceModel.getSize() > 0)
            {
                // round the lead selection down to an even row, then cover or uncover
                // the rows passed since the previous selection
                int last = (simulator.traceList.getLeadSelectionIndex() | 1) - 1;
                // Moving forward from row 0 to row 4 covers rows 2 and 4; moving back from 4 to 0
                // uncovers rows 2 and 4; rows at or beyond the trace size are skipped.
                if (last > simulator.lastSelectedTrans)
                {
                    for (int j = simulator.lastSelectedTrans + 2; j <= last; j += 2)
                    {
                        if (j < simulator.traceModel.getSize())
                        {
                            simulator.covRegistry.cover(simulator.traceModel.getTransition(j));
                        }
                    }
                }
                else if (last < simulator.lastSelectedTrans)
                {
                    for (int j = last + 2; j <= simulator.lastSelectedTrans; j += 2)
                    {
                        if (j < simulator.traceModel.getSize())
                        {
                            simulator.covRegistry.uncover(simulator.traceModel.getTransition(j));
                        }
                    }
                }

                simulator.lastSelectedTrans = last;
            }
            else
            {
                simulator.lastSelectedTrans = -1;
            }
            simulator.doUpdateView = false;
        }
        if (simulator.doUpdateButtons)
        {
            int traceIndex = simulator.getSelectedTraceIndex();
            int choiceIndex = simulator.choiceList.getSelectedIndex();
            // Manual navigation is disabled while a replay or random timer runs; stepping only
            // needs a valid selected choice.
            simulator.prevAction.setEnabled(traceIndex > 0 && simulator.stepTimer == null);
            simulator.nextAction.setEnabled(traceIndex < simulator.traceModel.getSize() - 1 && simulator.stepTimer == null);
            simulator.stepAction.setEnabled(choiceIndex >= 0 && choiceIndex < simulator.choices.getSize());
            simulator.doUpdateButtons = false;
        }
    }

    /**
     * Called once the queued update has run, so the next scheduleUpdate posts a new runner; always
     * returns false.
     */
    public static boolean clearUpdating(SymbolicSimulator simulator, boolean flag)
    {
        simulator.updating = false;
        return false;
    }

    /**
     * Only records the request; the caller must still schedule an update for it to be handled.
     */
    public static boolean requestReplayStep(SymbolicSimulator simulator, boolean flag)
    {
        simulator.doReplayStep = true;
        return true;
    }

    public static void requestUpdate(SymbolicSimulator simulator)
    {
        simulator.scheduleUpdate();
    }

    public static boolean requestRandomStep(SymbolicSimulator simulator, boolean flag)
    {
        simulator.doRandomStep = true;
        return true;
    }

    public static SymbolicState getCurrentState(SymbolicSimulator simulator)
    {
        return simulator.currentState;
    }

    public static SystemInspector getInspectorForUpdate(SymbolicSimulator simulator)
    {
        return simulator.inspector;
    }

    public static ValueRepository getSystemRepo(SymbolicSimulator simulator)
    {
        return simulator.talvitecSystem;
    }

    /**
     * Marks the successors of currentState as available, releasing deferred random steps and
     * choice selection.
     */
    public static boolean markUpdated(SymbolicSimulator simulator, boolean flag)
    {
        simulator.updated = true;
        return true;
    }

    public static String getCannotEvaluateMessage()
    {
        return CANNOT_EVALUATE_MESSAGE;
    }

    /**
     * Replaces the choice list; the selection is cleared.
     */
    public static void setChoicesList(SymbolicSimulator simulator, ArrayList list)
    {
        simulator.setChoices(list);
    }

    public static void reportCannotEvaluate(SymbolicSimulator simulator, CannotEvaluateException e)
    {
        simulator.showEvaluationError(e);
    }


}
