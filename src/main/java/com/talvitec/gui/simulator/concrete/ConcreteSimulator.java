/*
 * Runs an interactive concrete-time simulation of the loaded system inside a Swing tab. It shows
 * the current state, the transitions that can leave it and the trace built so far. The trace list
 * model alternates rows: states sit at even indices and transition records at odd ones. Selecting
 * a row, or firing a transition, sends a request to the updater thread, and the answer comes back
 * through onSuccessorReached, which sets currentState, fills the choice model and inserts a record
 * when edges were fired. View work is batched: the mark methods set doUpdate flags, and
 * scheduleUpdate queues a redraw task only while none is pending; that task runs refreshViews. A
 * SimulationThread holds the playback task, the random-walk task or nothing, and most action
 * enabled states depend on which one it holds.
 */
package com.talvitec.gui.simulator.concrete;

import com.talvitec.engine.CannotEvaluateException;
import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;
import com.talvitec.model.system.SystemEdge;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.concrete.ConcreteState;
import com.talvitec.model.system.concrete.ConcreteSuccessor;
import com.talvitec.model.system.concrete.ConcreteTrace;
import com.talvitec.model.system.concrete.ConcreteTransition;
import com.talvitec.model.system.concrete.ConcreteTransitionRecord;
import com.talvitec.model.system.concrete.Limit;
import com.talvitec.plugin.Repository;

import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Dictionary;
import java.util.Hashtable;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import lombok.SneakyThrows;

import app.melmezo.ui.XmlUiBuilder;
import app.melmezo.ui.ValueRepository;
import app.melmezo.ui.CoverageRegistry;
import app.melmezo.ui.SequenceWindow;
import app.melmezo.ui.SimulationState;
import app.melmezo.ui.AdvanceStepTask;
import app.melmezo.ui.GoToLastAction;
import app.melmezo.ui.GanttZoomInAction;
import app.melmezo.ui.GanttZoomOutAction;
import app.melmezo.ui.FitGanttAction;
import app.melmezo.ui.GanttClickAdapter;
import app.melmezo.ui.SimulatorRefreshListener;
import app.melmezo.ui.TraceReplacedListener;
import app.melmezo.ui.InitialStateCallback;
import app.melmezo.ui.SimulatorRedrawTask;
import app.melmezo.ui.RandomSimulationTask;
import app.melmezo.ui.ResetDelayAction;
import app.melmezo.ui.PlayAction;
import app.melmezo.ui.FireTransitionAction;
import app.melmezo.ui.RandomPlayAction;
import app.melmezo.ui.StepForwardAction;
import app.melmezo.ui.StepBackAction;
import app.melmezo.ui.GoToFirstAction;
import app.melmezo.ui.SimulationThread;
import app.melmezo.ui.SimulatorSpinnerModel;
import app.melmezo.ui.SimulatorUpdateThread;
import app.melmezo.ui.ListModelBase;
import app.melmezo.ui.MessageSequenceScrollPane;
import app.melmezo.ui.WrapLayout;
import app.melmezo.ui.ProcessPanel;
import app.melmezo.ui.TraceCellRenderer;
import app.melmezo.ui.SimulationStateListener;
import app.melmezo.ui.TracePanel;
import app.melmezo.ui.ConcreteTraceListModel;
import app.melmezo.ui.GanttCorner;
import app.melmezo.ui.GanttScrollPane;
import app.melmezo.ui.GanttPanel;
import app.melmezo.ui.TimeRulerView;
import app.melmezo.ui.GanttModel;
import app.melmezo.ui.RowHeaderView;
import app.melmezo.ui.SelectionDialog;

/**
 * Registers itself as a listener on its own trace model, on the trace list's selection and on the
 * choice model, so all three kinds of change reach the same batching flags.
 */
public final class ConcreteSimulator extends SequenceWindow implements ListDataListener, ListSelectionListener, SimulationStateListener {

    /**
     * Concrete trace repository taken from the inspector's registry; its REPLACED changes are
     * forwarded to a TraceReplacedListener in the constructor.
     */
    private ValueRepository trace_repo;
    /**
     * Rows alternate between states at even indices and transition records at odd ones; it is
     * assigned only through setTraceModel so that the data listener follows the model.
     */
    private ConcreteTraceListModel traceModel;

    /** State to grow the trace from */
    private ConcreteState currentState;

    /**
     * Handed to the spinner models through getSpinnerStepSize; its six decimal places match the
     * scale that fireRandomTransition gives to delays.
     */
    private final BigDecimal spinnerStepSize = new BigDecimal("0.100000");
    private JSpinner delaySpinner, currentTimeSpinner;
    private SimulatorSpinnerModel delayModel;
    private SimulatorSpinnerModel currentTimeModel;
    private JScrollPane choicePane, processScrollPane;
    private TracePanel choiceView;
    private SimulationState choiceViewModel;
    /**
     * One flag per variable followed by one per clock, in the same order as the names built in
     * chooseVisibleVariables; it stays null until refreshSystem runs and is set back to null by
     * reset.
     */
    private boolean[] visible;
    /**
     * Public so the Gantt actions and tasks can reach them; the row header, time ruler and chart
     * panel are attached to this pane in the constructor.
     */
    public GanttScrollPane ganttPane;
    public GanttModel ganttViewModel;


    /**
     * Removes this listener from the previous model before attaching to the new one, so a replaced
     * model can no longer trigger refreshes here.
     */
    private void setChoiceViewModel(SimulationState model){
	if (this.choiceViewModel != null)
	    this.choiceViewModel.listeners.remove(SimulationStateListener.class, this);
	
	this.choiceViewModel = model;
	this.choiceViewModel.addListener(this);
    }
    
    /**
     * Same swap as setChoiceViewModel, done for the list data listener on the trace model.
     */
    private void setTraceModel(ConcreteTraceListModel model){
	if(this.traceModel != null)
	    this.traceModel.removeListDataListener(this);
	
	this.traceModel = model;
	this.traceModel.addListDataListener(this);
    }
    
    /** True if something has resulted in a new transition being added to the
     * trace.
     */
    private boolean ganttATransitionWasFired = true; // init to true
                                                     // so that a gantt chart
                                                     // will be drawn on
                                                     // startup.
    
    
    /* booleans indicating which parts of the user interface refreshViews()
       must update */
    private boolean doUpdateLocations = false;
    private boolean doUpdateVariables = false;
    private boolean doUpdateEdges = false;
    private boolean doUpdateActions = false;
    /**
     * When true, valueChanged copies the delay of the transition leaving the selected state into
     * the choice model; seekToTime clears it after setting its own delay, so that delay is not
     * overwritten.
     */
    private boolean doUpdateDelay = false;

    /** Epsilon to use in random simulation. */
    public static BigDecimal EPSILON = new BigDecimal("0.001");


    /** True while a view refresh is pending on the event queue. */
    private boolean updating = false;

    /**
     * Actions are only refreshed once this flag is true.
     */
    private boolean updated = false;

    /**
     * Computes successor states away from the event thread, and its results arrive through
     * onSuccessorReached.
     */
    private final SimulatorUpdateThread updater;

    /**
     * Holds at most one running task and is also registered as the slider's change listener in the
     * constructor.
     */
    private final SimulationThread simulationThread;
    
    /* Coverage Trace */
    private CoverageRegistry covRegistry;


    /** Runnable for trace playback. */
    private final Runnable simulateTraceRunnable = new AdvanceStepTask(this);

    /** Runnable for random simulation; linked with fireRandomTransition(). */
    private final Runnable simulateRandomRunnable = new RandomSimulationTask(this);

    /** Actions whose enabled state is updated in refreshViews(). */
    public AbstractAction resetDelayAction = new ResetDelayAction(this);
    /**
     * All of these start disabled in the constructor; refreshViews recomputes their enabled state
     * only after the updated flag has been set.
     */
    public AbstractAction toggleAutomaticTimeAction = new PlayAction(this);
    public AbstractAction fireTransitionAction = new FireTransitionAction(this);
    public AbstractAction randomAction = new RandomPlayAction(this);
    public AbstractAction nextAction = new StepForwardAction(this);
    public AbstractAction prevAction = new StepBackAction(this);
    public AbstractAction firstAction = new GoToFirstAction(this);
    public AbstractAction lastAction = new GoToLastAction(this);
    public AbstractAction ganttZoomInAction = new GanttZoomInAction(this);
    public AbstractAction ganttZoomOutAction = new GanttZoomOutAction(this);
    public AbstractAction ganttZoomFitAction = new FitGanttAction(this);


    /**
     * True if the next error shouldn't be shown.
     */
    private boolean doNotShowErrorNextTime = false;

    /** Backed up zoom levels */
    double oldZooms[] = null;

    /** Backed up visibility flags of the process panels */
    boolean oldVisible[] = null;


    /**
     * SneakyThrows lets checked exceptions from the XML builder escape without a throws clause.
     * The step order matters here: both models are set before the trace list uses them, and
     * builder.insert runs before the first use of choicePane, processScrollPane, ganttPane and the
     * two spinners, none of which is assigned in this class.
     */
    @SneakyThrows
    public ConcreteSimulator(SystemInspector inspector) {
        super(inspector);
        this.trace_repo = inspector.registry.getConcreteTrace();
	
	this.covRegistry = new CoverageRegistry();
	
	this.ganttViewModel = new GanttModel();
	
	this.simulationThread = new SimulationThread(this);
        this.updater = new SimulatorUpdateThread(this);

	
	// Boiler plate code from here
        this.setChoiceViewModel(new SimulationState());
        this.setTraceModel(new ConcreteTraceListModel());
	
	// Add keypress listeners to the window
        ActionMap am = getActionMap();
        // Key bindings work in two steps: the action map names each action, and the input map
        // below binds keys to those names for the whole focused window.
        am.put("step", fireTransitionAction);
        am.put("prev", prevAction);
        am.put("next", nextAction);
        am.put("first", firstAction);
        am.put("last", lastAction);
        am.put("play", toggleAutomaticTimeAction);
        am.put("random", randomAction);

        InputMap im = getInputMap(WHEN_IN_FOCUSED_WINDOW);
        im.put(KeyStroke.getKeyStroke("Q"), "prev");
        im.put(KeyStroke.getKeyStroke("A"), "next");
        im.put(KeyStroke.getKeyStroke("P"), "play");
        im.put(KeyStroke.getKeyStroke("R"), "random");
        im.put(KeyStroke.getKeyStroke("F"), "first");
        im.put(KeyStroke.getKeyStroke("L"), "last");
        im.put(KeyStroke.getKeyStroke("ENTER"), "step");
	
	
	XmlUiBuilder builder = new XmlUiBuilder(this);
        builder.insert("xml/Simulator2.xml",this);
	
	

        // Set up scrolling
        processScrollPane.getViewport().putClientProperty("EnableWindowBlit", Boolean.TRUE);

        // Scrolling by GRIDMIN per unit moves the process view one grid cell at a time.
        processScrollPane.getVerticalScrollBar().setUnitIncrement(GRIDMIN);
        processScrollPane.getHorizontalScrollBar().setUnitIncrement(GRIDMIN);

        mainArea.setBackground(PROCESS_FILL_COL);
        mainArea.setLayout(new WrapLayout(FlowLayout.LEFT, 5, 5));

	// Set up slider labels
        Dictionary labels = new Hashtable();
        // Label positions are slider values, so 10 is labelled as fast and 100 as slow.
        labels.put (10, new JLabel(locale.getString("s_slider_fast"), SwingConstants.RIGHT));
        labels.put(100, new JLabel(locale.getString("s_slider_slow"), SwingConstants.LEFT));
        this.slider.setLabelTable(labels);
	
	TraceCellRenderer traceCellRenderer = new TraceCellRenderer(this);
	this.traceList.setCellRenderer(traceCellRenderer);
	// A fixed cell height taken from the renderer lets the JList skip measuring each row one by
	// one.
	this.traceList.setFixedCellHeight(traceCellRenderer.getPreferredSize().height);

	// Set up the ListViews
	this.traceList.setModel(this.traceModel);
        // Single-interval selection, though getSelectedTraceIndex only ever reads the lead
        // selected index.
        this.traceList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        Font f = this.traceList.getFont();
        f = f.deriveFont(Font.PLAIN);
        this.traceList.setFont(f);
	
	this.choiceView = new TracePanel(this.choiceViewModel);
	this.choiceView.addMouseListener(new GanttClickAdapter(this));
	// Simple scroll mode repaints the whole viewport on each scroll instead of blitting.
	this.choicePane.getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
        this.choicePane.setViewportView(this.choiceView);
	
	// Set up the Gantt chart
	this.ganttPane.rowHeader = new RowHeaderView(ganttViewModel, this.ganttPane);
	this.ganttPane.timeHeader = new TimeRulerView(ganttViewModel, this.ganttPane);
	this.ganttPane.gantt = new GanttPanel(ganttViewModel, this.ganttPane);
	// The time ruler starts at the chart's zoom so that its scale lines up with the bars.
	this.ganttPane.timeHeader.setScale(this.ganttPane.gantt.zoom.doubleValue());
	this.ganttPane.setEnabled(true);
	this.ganttPane.setVisible(true);
	this.ganttPane.setAutoscrolls(true);
	this.ganttPane.getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
	this.ganttPane.getViewport().setAutoscrolls(true);
	this.ganttPane.getVerticalScrollBar().setUnitIncrement(20);
	this.ganttPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, new GanttCorner());
	
	// Message Sequence Chart
	this.msc = new MessageSequenceScrollPane((TalvitecSystem) this.talvitecSystem.get(), 
							     this.traceModel, this.traceList.getSelectionModel(), Main.mainOptions.fontScale);

	// The split pane is looked up by its name in the XML layout, and the message sequence chart
	// fills its right side.
	JSplitPane split = (JSplitPane) builder.find("mainSplit");
	split.setRightComponent(this.msc);
	this.msc.setComponentPopupMenu(new MscPopupMenu(this));

	// The two spinner models differ only in their second argument, 1 for the delay and 0 for the
	// current time.
	this.delayModel = new SimulatorSpinnerModel(this, 1);
	this.currentTimeModel = new SimulatorSpinnerModel(this, 0);

	this.delaySpinner.setModel(delayModel);
	this.currentTimeSpinner.setModel(currentTimeModel);

	// Everything starts disabled because no state exists yet; refreshViews enables controls once a
	// trace or successor arrives.
	this.choiceView.setEnabled(false);
	this.resetDelayAction.setEnabled(false);
	this.toggleAutomaticTimeAction.setEnabled(false);
	this.fireTransitionAction.setEnabled(false);
	this.randomAction.setEnabled(false);
	this.nextAction.setEnabled(false);
	this.prevAction.setEnabled(false);
	this.firstAction.setEnabled(false);
	this.lastAction.setEnabled(false);
	this.delaySpinner.setEnabled(false);
	this.currentTimeSpinner.setEnabled(false);

	// Add listener
        this.talvitecSystem.addListener(new SimulatorRefreshListener(this));
	// Only REPLACED changes to the trace repository are handled here.
	this.trace_repo.addListener(Repository.ChangeType.REPLACED, new TraceReplacedListener(this));
        traceList.addListSelectionListener(this);
        // Slider changes go straight to the simulation thread, which is the only listener that
        // reads them.
        slider.addChangeListener(simulationThread);
        variableTree.setFont(variableTree.getFont().deriveFont(Font.PLAIN));
    }

    
    @Override
    public final int getTabIndex() {
        // Fixed ordering key for this tab among the inspector's tabs.
        return 300;
    }

    
    @Override
    public final String getTitle() {
	return locale.getString("sc_tabname");
    }
    

    @Override
    public final String getHelpText() {
	return locale.getString("sc_tabtooltip");
    }
    
    
    @Override
    public final Icon getIcon() {
        return null;
    }

    /**
     * Fires the selected transition in the GUI.
     */
    public final void fireSelectedTransition() {
        // The range check also covers selectedIndex -1, when no transition is chosen.
        int selected = this.choiceViewModel.selectedIndex;
        ConcreteTransition[] succs = this.choiceViewModel.transitions;

        if (!(selected >= 0 && selected < succs.length)) { 
	    return;
	}
        SystemEdgeSelect[] selection = succs[selected].getEdges();
        BigDecimal nextdelay = this.choiceViewModel.delay;

        // currentState is null after valueChanged has cleared the selection, so firing from there
        // is refused.
        if (currentState == null) {
            throw new IllegalStateException("Attempt to fire a transition while no state was selected");
        }
	
	// Only the selected state's time is used here, with zero offset; the chosen delay goes to the
	// updater separately as nextdelay.
	BigDecimal time = getTimeWithOffset(BigDecimal.ZERO);

        // The delay has already been copied into nextdelay, so resetting the choice model here
        // does not lose it.
        choiceViewModel.reset();
	
	// Remember to check if the gantt chart spawned (before the updater can take the request)
	ganttATransitionWasFired = true;
	// The request carries the base time, the chosen edges and the delay; since the edges are not
	// empty, onSuccessorReached will insert a transition record.
	this.updater.requestSuccessor(currentState, selection, time, nextdelay);
    }


    /**
     * Gets a list of the transitions/transition successors in the
     * current state with the selectable flag.
     *
     * @return A list (as an ArrayList) of the successors that are
     *   selectable.
     */
    private ArrayList getSelectableTransitions() {

        // Keeps the order of the choice model's transitions and returns an empty list when there
        // are none.
        ConcreteTransition[] succs = choiceViewModel.transitions;
        
        ArrayList sel = new ArrayList();
	
        for (int i = 0; i < succs.length; i++) {
	    if (succs[i].isSelectable()) {
                sel.add(succs[i]);
	    }
	}
	return sel;
    }


    /**
     * Fires a random transition choice in the GUI. Picks one
     * transition among all possible then picks a delay value that is
     * valid for this transition.
     *
     * @return true iff a transition was selected (and hence should be
     *   fired)
     */
    private boolean fireRandomTransition() {

        // Returns false when nothing is selectable or the drawn delay fails the bounds checks;
        // either way the caller stops a random run. The transition is still selected in the choice
        // model in the second case.
        ArrayList sel = getSelectableTransitions();

        int nsel = sel.size();
        if (nsel > 0) {

            // Pick one of the selectable transitions uniformly.
            ConcreteTransition s = (ConcreteTransition) sel.get(
                    (int) (nsel * Math.random()));
            // The transition is selected by its edges, not by its index in the list of selectable
            // ones, because that index differs from its position in the choice model.
            SystemEdgeSelect[] sesel = s.getEdges();
            choiceViewModel.selectByEdges(sesel);

            getTimeWithOffset(BigDecimal.ZERO);

            // Limits of the valid delay choices for this transition
            Limit lower = s.getStartSelect();
            BigDecimal lowervalue = lower.getValue();
            BigDecimal lowerstrictvalue;
            // A strict bound is moved inward by EPSILON, so a strict lower limit of 2 becomes
            // 2.001.
            if (lower.isStrict()) {
                lowerstrictvalue = lowervalue.add(EPSILON);
            } else {
                lowerstrictvalue = lowervalue;
            }


            Limit upper = s.getEndSelect();
            BigDecimal uppervalue = upper.getValue();
            if (uppervalue != null) { // bounded selection interval
                BigDecimal upperstrictvalue;
                if (upper.isStrict()) {
                    upperstrictvalue = uppervalue.subtract(EPSILON);
                } else {
                    upperstrictvalue = uppervalue;
                }

                BigDecimal delay;
                // Example: strict lower 2 and non-strict upper 5 give the range 2.001 to 5, a diff
                // of 2.999, and r = 0.5 yields 2.001 + 1.499500 = 3.500500.
                if (lowerstrictvalue.compareTo(upperstrictvalue) <= 0) {
                    BigDecimal diff = upperstrictvalue.subtract(lowerstrictvalue);

                    // Pick a random delay within the interval; reduce
                    // precision to 6 to avoid artifacts like 17.034999999999993
                    delay = lowerstrictvalue.add(
                            diff.multiply(
                            new BigDecimal(Math.random()))
                            .setScale(6, RoundingMode.DOWN));
                } else { 
                    // Empty interval: take the mid-point of the raw limits
                    delay = lowervalue.add(
                            (new BigDecimal("0.5"))
                            .multiply((uppervalue
                            .subtract(lowervalue))));
                }

                // Final test that the delay is within the limits
                if (lower.isStrict()) {
                    // These checks are against the raw limits, not the EPSILON-adjusted ones, so
                    // they decide strictness on their own.
                    if (delay.compareTo(lowervalue) <= 0) {
                        // out-of-bounds!
                        return false;
                    }
                } else {
                    if (delay.compareTo(lowervalue) < 0) {
                        // out-of-bounds!
                        return false;
                    }
                }
                if (upper.isStrict()) {
                    if (delay.compareTo(uppervalue) >= 0) {
                        // out-of-bounds!
                        return false; 
                    }
                } else {
                    if (delay.compareTo(uppervalue) > 0) {
                        // out-of-bounds!
                        return false;
                    }
                }
                // Rounding to six places keeps delays at the same scale as the spinner step.
                setDelay(delay.setScale(6, RoundingMode.HALF_UP));
                return true;
            } else { // unbounded upper limit

                // Lower limit plus 10 / (1 - r) for a random r in [0, 1)
                BigDecimal random      = new BigDecimal(Math.random());
                BigDecimal scale       = new BigDecimal("10");
                BigDecimal unity       = BigDecimal.ONE;
                // Example: r = 0.5 adds 10 / 0.5 = 20, and r = 0 adds the minimum of 10; as r
                // nears 1 the delay grows without limit. DECIMAL128 bounds the precision of the
                // division.
                BigDecimal delay = lowerstrictvalue.add (scale.multiply (unity.divide((unity.subtract(random)), MathContext.DECIMAL128)));

                setDelay(delay.setScale(6, RoundingMode.HALF_UP));
                return true;
            }
        }
        return false;
    }


    /**
     * @see #simulateTraceRunnable
     */
    public final void stepForward() {
        // Does nothing when no row is selected or the last row is selected; otherwise it moves one
        // row, so a state row moves to its following transition row.
        int selected = getSelectedTraceIndex();
        if (selected < 0 || selected >= traceModel.getSize() - 1) {
            return;
        }
        selectTraceIndex(++selected);
    }

    
    public final void stepBackward() {
        int selected = getSelectedTraceIndex();
        // Does nothing at row 0 or with no selection.
        if (selected <= 0 || selected >= traceModel.getSize()) {
            return;
        }
        selectTraceIndex(--selected);
    }


    public final void goToFirst() {
        // Needs an existing selection; with nothing selected the jump does not happen.
        if (traceModel.getSize() == 0 || getSelectedTraceIndex() < 0) {
            return;
        }
        selectTraceIndex(0);
    }


    public final void goToLast() {
        // On an empty model both sides are -1, so nothing is selected.
        if (getSelectedTraceIndex() == traceModel.getSize() - 1) {
            return;
        }
        selectTraceIndex(traceModel.getSize() - 1);
    }


    public final void seekToTime(BigDecimal time) {
        // Example: with states at times 0, 3 and 7 on rows 0, 2 and 4, a time of 5 selects row 2
        // and sets the delay to 5 - 3 = 2.
        if (time.compareTo(getCurrentTime()) == 0) {
            return;
        }
        int index = binarySearch(time);
        selectTraceIndex(index);

        if (index > 0) {
            BigDecimal delay =
                time.subtract(
                    ((ConcreteState) traceModel.getElementAt(index))
                        .getTime());
            setDelay(delay);
        } else {
            // For row 0 the whole requested time is used as the delay.
            setDelay(time);
        }
        // Ignore next delay model
        doUpdateDelay = false;
    }

    /**
     * Searches the states (even indices) of the trace for the one
     * preceding the given time.
     */
    private int binarySearch(BigDecimal time) {
        // Expects an odd number of rows, with states at both ends, so that r starts even; both l
        // and r always stay on state rows.
        int l = 0;
        int r = traceModel.getSize() - 1;
        assert r % 2 == 0;
        while (l < r - 2) {
            // The midpoint is rounded up to an even row: with l = 0 and r = 6 the midpoint 3
            // becomes 4.
            int m = (l + r) / 2 % 2 == 0 ? (l + r) / 2 : (l + r) / 2 + 1;
            System.out.println("r=" + r + ", l=" + l + ", m=" + m);
            assert m % 2 == 0 : "r=" + r + ", l=" + l + ", m=" + m;
            // The loop narrows until l and r are neighbouring states two rows apart, and returns
            // at once on an exact time match.
            if (time.compareTo(((ConcreteState) traceModel.getElementAt(m)).getTime()) < 0) {
                r = m;
            } else if (time.compareTo(((ConcreteState) traceModel.getElementAt(m)).getTime()) <= 0) {
                return m;
            } else {
                l = m;
            }
        }
        // A time at or past the last state's time falls on that state.
        return time.compareTo(((ConcreteState) traceModel.getElementAt(r)).getTime()) >= 0 ? r : l;
    }


    public final BigDecimal getCurrentTime() {
        // The selected state's time plus the delay currently chosen in the choice model.
        return getTimeWithOffset(this.choiceViewModel.delay);
    }
    
    /** Get global time from local view point
     */
    private BigDecimal getTimeWithOffset(BigDecimal delay) {

        // An odd row is a transition, so its time is that of the state row just before it.
        int selected = getSelectedTraceIndex();
        if (selected >= 0) { //there is a selection
            BigDecimal time;
            if (ConcreteTraceListModel.isEven(selected)) {
                time = ((ConcreteState) traceModel.getElementAt(selected))
                            .getTime().add(delay);
            } else { //odd element before
                time = ((ConcreteState) traceModel.getElementAt(selected - 1))
                            .getTime().add(delay);
            }
            return time;
        }
        // With no selection the offset is taken as the absolute time.
        return delay;
    }


    //This method can be useful if we want to set delay by hand (not
    //with spinners).
    public final void setDelay(BigDecimal delay) {
        // The delay is stored only in the choice model; getDelay and getCurrentTime read it back
        // from there.
        this.choiceViewModel.setDelay(delay);
    }
    
    public final BigDecimal getDelay() {
	return this.choiceViewModel.delay;
    }
    

    /**
     * Called when the updater has computed a successor.
     *
     * @param delta Ammount of delay fired to reach next state.
     * @param edges The edge selection reaching the state.
     * @param succ  The state reached with its outgoing transitions.
     */
    public final void onSuccessorReached(BigDecimal delta, SystemEdgeSelect[] edges, ConcreteSuccessor succ) {
	// The new state's invariant becomes the choice model's limit before the Gantt chart's end time
	// is set from the current selection and delay.
	this.currentState = succ.getState();
     	choiceViewModel.setLimit(currentState.getInvariant());
	ganttViewModel.setMaxTime(getCurrentTime());
        doUpdateLocations = true;
        scheduleUpdate();
        markVariablesChanged();

        // Manage exception
        CannotEvaluateException ex = succ.getException();
        if (ex != null) {
            // After a fire (non-empty edges) the error is always shown and the flag is set, so the
            // next successor computed without edges skips the dialog once, and that call clears
            // the flag again.
            boolean showerror = !doNotShowErrorNextTime;

            // Don't show the error next time either, after having shown it once.
            if (edges.length > 0) {
                doNotShowErrorNextTime = true;
                showerror = true;
            } else { // edges.length == 0
                doNotShowErrorNextTime = false;
            }

            // Show it
            if (showerror) {
                showEvaluationError(succ.getException());
            }
        }

        // Add a transition record only if fired.
        if (edges.length > 0) {
            // The record goes after the selected state row; if a transition row is selected, for
            // example row 3, its preceding state row 2 is used.
            int selected = getSelectedTraceIndex();
            int index = selected;
            if (!ConcreteTraceListModel.isEven(selected)) {
                index = selected - 1;
            }
            traceModel.insertRecord(index, new ConcreteTransitionRecord(delta, edges, currentState));

            // Show the transitions available from the new state
            choiceViewModel.setTransitions(succ.getTransitions());

            // Handle random walking
            if (isRandomSimulationRunning() && !fireRandomTransition()) {
                setSimulationRunnable(null);
            }
        } else {
            choiceViewModel.setTransitions(succ.getTransitions());

            int selected = getSelectedTraceIndex();

            // Continue a random simulation
            if (isRandomSimulationRunning() && !fireRandomTransition()) {
                setSimulationRunnable(null);
            } else if (selected >= 0 && selected < traceModel.getSize() - 1) {
                // When an earlier state is revisited, the choice the trace took out of it (the
                // transition row after a state row) is highlighted again.
                choiceViewModel.selectByEdges(traceModel.getRecord(selected | 1).getEdges());
            }
        }
        markActionsChanged();
    }

    
    /**
     * Starts the given simulation task, or stops the running task if
     * one is running or the given one is null.
     */
    private void setSimulationRunnable(Runnable run) {
        // Works as a toggle: while any task is running, every call stops it, even one that passes
        // a different runnable.
        if (simulationThread.getTask() != null || run == null) {
	    toggleAutomaticTimeAction.putValue(Action.SELECTED_KEY, Boolean.FALSE);
            randomAction.putValue(Action.SELECTED_KEY, Boolean.FALSE);
            simulationThread.setTask(null);
	} else {
	    if (run == simulateTraceRunnable) {
                toggleAutomaticTimeAction.putValue(Action.SELECTED_KEY, Boolean.TRUE);
            } else if (run == simulateRandomRunnable) {
                // A random run picks its first transition and delay before the thread starts, so
                // the first step has a choice to fire.
                fireRandomTransition();
                randomAction.putValue(Action.SELECTED_KEY, Boolean.TRUE);
            }
            simulationThread.setTask(run);
	}
        markActionsChanged();
    }

    
    private boolean isRandomSimulationRunning() {
        return simulationThread.getTask() == simulateRandomRunnable;
    }

    /**
     * The system views are rebuilt before the trace is loaded when the system has changed.
     * Afterwards the last row is selected and every update flag is set, and updated is set to true
     * so that actions are refreshed as well.
     */
    public final void loadTrace(ConcreteTrace trace) {
        if (this.systemHasChanged && this.talvitecSystem != null) {
            refreshSystem();
        }
        markVariablesChanged();
        this.traceModel.setTrace(trace);
	// Record 0 of the new trace is passed to the coverage registry.
	this.covRegistry.cover(this.traceModel.getRecord(0));
        int last = this.traceModel.getSize() - 1;
        this.traceList.setSelectedIndex(last);
        this.traceList.ensureIndexIsVisible(last);
        this.traceList.revalidate();
 	
	doUpdateLocations = true;
        doUpdateVariables = true;
        doUpdateEdges = true;
        doUpdateActions = true;
        updated = true;
        scheduleUpdate();
    }

    @Override
    public final void reset() {
        // Clears the choice model, the Gantt row header and the trace; if the tab is showing,
        // onShow rebuilds from the current system.
        super.reset();
	this.choiceViewModel.reset();
	this.ganttPane.createRowHeader();
        this.traceModel.reset(null);
        visible = null;
        if (this.isVisible()){
            onShow();
        }
    }

    /**
     * systemHasChanged is cleared even when no system is loaded. Panels are created in
     * process-index order, since refreshViews and its edge highlighting index processDisplayPanel
     * by process index.
     */
    private void refreshSystem() {
        TalvitecSystem system = (TalvitecSystem) this.talvitecSystem.get();
        this.systemHasChanged = false;
        if (system == null) {
	    return;
	}
	msc.setSystem(system);
        // Create new templates
        int pcount = system.getNoOfProcesses();
        this.processDisplayPanel = new ProcessPanel[pcount];
        for (int i = 0; i < pcount; i++) {
            com.talvitec.model.system.Process process = system.getProcess(i);
            this.processDisplayPanel[i] = new ProcessPanel(this, process.getName(), process.getTranslator());
            this.mainArea.add(this.processDisplayPanel[i]);
            this.processDisplayPanel[i].setTemplate(process.getTemplate());
        }
        // Variables come first, then clocks, which is the same order as the names in
        // chooseVisibleVariables.
        visible = new boolean[system.getNoOfVariables() + system.getNoOfClocks()];
        Arrays.fill(visible, true);
        variableTree.showSystem(system, visible);
	
        // A default zoom scaled by the font setting is used when needed; otherwise the zooms and
        // panel visibility saved by onHide are restored.
        if (needsDefaultZoom()) {
            setZoom (0.75 * Main.mainOptions.fontScale);
            mainArea.scrollRectToVisible(new Rectangle());
        } else {
            if (oldZooms != null) {
                setZooms(oldZooms);
            }
            if (oldVisible != null) {
                setProcessVisibility(oldVisible);
            }
        }
    }
    
    /**
     * Submits the loaded system to the engine to obtain its initial
     * state.
     */
    private void submitSystemToEngine() {
        
        // The initial state is computed by the engine, and the callback takes the result back to
        // this simulator.
        TalvitecSystem system = (TalvitecSystem) this.talvitecSystem.get();

        if (system == null) {
            return;
        }
	
        inspector.engine.submit(new InitialStateCallback(this, system));
    }

    public final int getSelectedTraceIndex() {
        // Clamps to the last row: a selection of 5 in a 3-row model gives 2, and an empty model
        // always gives -1.
        return Math.min(this.traceList.getSelectedIndex(), traceModel.getSize() - 1);
    }

    public final void selectTraceIndex(int selection) {
        // Compared with the clamped index, so selecting a row the clamp already reports is a
        // no-op; an out-of-range value clears the selection.
        if (selection == getSelectedTraceIndex()) { //no change
	    return;
	}
        if (traceList == null || selection < 0 || selection >= traceList.getModel().getSize()) {
            traceList.clearSelection();
        } else {
            traceList.setSelectedIndex(selection);
        }
    }

    @Override
    public final void chooseVisibleVariables() {
        // The dialog edits visible in place, and the tree is redrawn only when selectItems returns
        // true.
        TalvitecSystem system = (TalvitecSystem) this.talvitecSystem.get();
        int n = system.getNoOfVariables();
        int m = system.getNoOfClocks();
        String names[] = new String[n + m];
        for (int i = 0; i < n; i++) {
            names[i] = system.getVariableName(i);
        }
        for (int i = 0; i < m; i++) {
            names[n + i] = system.getClockName(i);
        }
        if (SelectionDialog.selectItems(
        (Frame) getTopLevelAncestor(), locale.getString("s_visibleVariables"),
                names, visible)) {
	    this.variableTree.showSystem((TalvitecSystem) this.talvitecSystem.get(), visible);
	    this.variableTree.showConcreteState(this.currentState, null, visible);
        }
    }

    /**
     * Both mark methods only set a flag and ask for a redraw, so many calls during one event lead
     * to a single refresh.
     */
    private void markVariablesChanged() {
        doUpdateVariables = true;
        scheduleUpdate();
    }

    private void markActionsChanged() {
        doUpdateActions = true;
        scheduleUpdate();
    }
    
    /**
     * updating stays true until clearUpdatingFlag is called, so later calls add no second redraw
     * task to the queue.
     */
    private void scheduleUpdate() {
        if (!updating) {
            updating = true;
            EventQueue.invokeLater(new SimulatorRedrawTask(this));
        }
    }

    /** Updates the parts of the user interface marked as changed. */
    private void refreshViews() {
        // Each section clears its own flag after running. Locations are read by position, so
        // location i belongs to process panel i.
        if (doUpdateLocations) {
            if (currentState != null) {
                SystemLocation[] locations = currentState.getLocations();
                int pcount = ((TalvitecSystem) talvitecSystem.get()).getNoOfProcesses();
                for (int i = 0; i < pcount; i++) {
                    processDisplayPanel[i].handleLocation(locations[i].getLocation());
                }
            } else {
                for (ProcessPanel panel : processDisplayPanel) {
                    panel.handleLocation(null);
                }
            }
            doUpdateLocations = false;
        }
        if (doUpdateVariables) {
            if (currentState != null) {
                variableTree.showConcreteState(currentState, null, visible);
            }
            doUpdateVariables = false;
        }
        if (doUpdateEdges) {
            int selected = choiceViewModel.selectedIndex;
            ConcreteTransition[] succs = choiceViewModel.transitions;
            // Every edge highlight is cleared first, and then only the edges of the selected
            // transition are marked, each on the panel of its own process.
            for (ProcessPanel panel : processDisplayPanel) {
                panel.handleEdge(null);
            }
            if (selected >= 0 && selected < succs.length) {
                for (SystemEdge edge : succs[selected].getEdges()) {
                    processDisplayPanel[edge.getProcess().getIndex()].handleEdge(edge.getEdge());
                }
            }
            doUpdateEdges = false;
        }
        // Actions stay untouched until updated is true, even if doUpdateActions was set earlier.
        if (doUpdateActions && updated) {
            choiceView.setEnabled(choiceViewModel.transitions.length > 0
                    && simulationThread.getTask() == null);
            resetDelayAction.setEnabled(getSelectedTraceIndex() != -1
                    && getDelay().compareTo(BigDecimal.ZERO) != 0 && simulationThread.getTask() == null);
            // Playback needs a selection before the last row, and it cannot start while a random
            // run holds the thread.
            toggleAutomaticTimeAction.setEnabled(getSelectedTraceIndex() != -1
                    && getSelectedTraceIndex() != traceModel.getSize() - 1 && !isRandomSimulationRunning());
            // The -1 check comes first, so the array is never indexed with -1.
            fireTransitionAction.setEnabled(choiceViewModel.selectedIndex != -1
                    && choiceViewModel.transitions[choiceViewModel.selectedIndex].isSelectable()
                    && simulationThread.getTask() == null && currentState != null);
            // Stays enabled while the random run itself is active, so that the same action can
            // stop it; only playback blocks it.
            randomAction.setEnabled(getSelectableTransitions().size() > 0
                    && simulationThread.getTask() != simulateTraceRunnable);
            nextAction.setEnabled(getSelectedTraceIndex() != -1
                    && getSelectedTraceIndex() != traceModel.getSize() - 1
                    && simulationThread.getTask() == null);
            prevAction.setEnabled(getSelectedTraceIndex() > 0 && simulationThread.getTask() == null);
            firstAction.setEnabled(traceModel.getSize() > 0 && getSelectedTraceIndex() > 0
                    && simulationThread.getTask() == null);
            lastAction.setEnabled(traceModel.getSize() > 0
                    && getSelectedTraceIndex() != traceModel.getSize() - 1
                    && simulationThread.getTask() == null);
            delaySpinner.setEnabled(getSelectedTraceIndex() != -1 && simulationThread.getTask() == null);
            currentTimeSpinner.setEnabled(traceModel.getSize() > 0
                    && simulationThread.getTask() == null);
            doUpdateActions = false;
        }
    }


    /* * * * * * * * * LISTENERS * * * * * * * * */

    @Override
    public final void intervalAdded(ListDataEvent e) {
        // Selects index1 of the added interval, which is the last of the new rows.
        selectTraceIndex(e.getIndex1());
    }

    @Override
    public final void intervalRemoved(ListDataEvent e) {
        // The selection is cleared only when the selected row lies in the removed interval.
        int selected = getSelectedTraceIndex();
        // The selection is cleared only when the selected row falls in [index0, index1].
        if (selected < e.getIndex0() || selected > e.getIndex1()) {
            return;
        }
        selectTraceIndex(-1);
    }

    @Override
    public final void contentsChanged(ListDataEvent e) {
    }
    
    @Override
    public final void valueChanged(ListSelectionEvent e) {
        // Rows 2k and 2k+1 both map to record k's target state: rows 4 and 5 both give record 2,
        // so moving between them keeps currentState and sends no request.
        int selected = getSelectedTraceIndex();
        if (selected == -1) {
            setDelay(BigDecimal.ZERO);
	    this.currentState = null;
        } else {
            ConcreteState content =
                (ConcreteState) ((ConcreteTransitionRecord) traceModel.trace
                    .get(selected / 2)).getTarget();
            if (content != currentState) {
	        BigDecimal time = this.getTimeWithOffset(BigDecimal.ZERO);
	        this.choiceViewModel.reset();
	        // Empty edges mark this as a revisit, so onSuccessorReached only refreshes the choices
	        // and inserts no record.
	        this.updater.requestSuccessor(content, new SystemEdgeSelect[0], time, BigDecimal.ZERO);
            
                if (doUpdateDelay) {
                    BigDecimal delay = BigDecimal.ZERO;
                    // A transition row gives its own delay, the last state row gives zero, and any
                    // other state row gives the delay of the transition row after it.
                    if (ConcreteTraceListModel.isOdd(selected)) { //get next delay record
                        delay = ((ConcreteTransitionRecord) traceModel.getElementAt(selected)).getDelay();
                    } else if (traceModel.getSize() <= selected + 1) { //last, disregard
                        delay = BigDecimal.ZERO;
                    } else { 
		        //get the following delay record
                        delay = ((ConcreteTransitionRecord) traceModel.getElementAt(selected + 1)).getDelay();
                    }
                    setDelay(delay);
                }
            }
        }
        // The time spinner is refreshed after every selection change, because the current time
        // depends on the selected row.
        currentTimeModel.fireStateChanged();
        markActionsChanged();
    }
    
    
    @Override
    public final void onDelayChanged() {
        // A changed delay moves the current time, so variables, actions and both spinners are
        // refreshed.
        markVariablesChanged();
        markActionsChanged();
        currentTimeModel.fireStateChanged();
        delayModel.fireStateChanged();
    }

    @Override
    public final void onTransitionsChanged(SimulationState choiceViewModel) {
    }

    @Override
    public final void onSelectedIndexChanged() {
        // A new choice changes both the enabled actions and the highlighted edges.
        markActionsChanged();
        doUpdateEdges = true;
        scheduleUpdate();
    }
    
    @Override
    public final void onLimitChanged() {
    }

    
    @Override
    public final void onShow() {
	// On a system change, a new Gantt model replaces the old one before the views are rebuilt and
	// the engine is asked for the initial state.
	TalvitecSystem system = (TalvitecSystem) this.talvitecSystem.get();
        inspector.viewProcessesAction.setEnabled(system != null);
        inspector.viewVariablesAction.setEnabled(system != null);
        inspector.viewFullDBMAction.setEnabled(false);
        
        if (systemHasChanged && system != null) {
		this.ganttViewModel = new GanttModel();
		this.ganttPane.setModel(ganttViewModel);
		ganttATransitionWasFired = true;
                refreshSystem();
                submitSystemToEngine();
		msc.setSystem(system);
	}
    }

    @Override
    public final void onHide() {
        // Stops any running task and saves the zooms and panel visibility that refreshSystem
        // restores later.
        this.setSimulationRunnable(null);
        oldZooms = getZooms();
        oldVisible = getProcessVisibility();
        inspector.viewProcessesAction.setEnabled(false);
        inspector.viewVariablesAction.setEnabled(false);
    }

    @Override
    public final ListModelBase getTraceModel() {
        return traceModel;
    }

    /* Static accessors let the separate action, task and listener classes reach private state. */

    public static void setSimulationRunnable(ConcreteSimulator simulator, Runnable run) {
        simulator.setSimulationRunnable(run);
    }

    public static Runnable getSimulateTraceRunnable(ConcreteSimulator simulator) {
        return simulator.simulateTraceRunnable;
    }

    public static Runnable getSimulateRandomRunnable(ConcreteSimulator simulator) {
        return simulator.simulateRandomRunnable;
    }

    public static SimulationState getChoiceViewModel(ConcreteSimulator simulator) {
        return simulator.choiceViewModel;
    }

    public static ConcreteTraceListModel getTraceModelOf(ConcreteSimulator simulator) {
        return simulator.traceModel;
    }

    public static ConcreteState getCurrentState(ConcreteSimulator simulator) {
        return simulator.currentState;
    }

    public static BigDecimal getSpinnerStepSize(ConcreteSimulator simulator) {
        return simulator.spinnerStepSize;
    }

    /**
     * Returns the value it assigned, as the other flag setters below do.
     */
    public static boolean setUpdated(ConcreteSimulator simulator, boolean flag) {
        return simulator.updated = flag;
    }

    /** The flag argument is ignored; this lets the next scheduleUpdate queue a new redraw. */
    public static boolean clearUpdatingFlag(ConcreteSimulator simulator, boolean flag) {
        return simulator.updating = false;
    }

    /**
     * Reports the flag that fireSelectedTransition and onShow set, so the Gantt chart can tell
     * when a new transition needs drawing.
     */
    public static boolean wasGanttTransitionFired(ConcreteSimulator simulator) {
        return simulator.ganttATransitionWasFired;
    }

    /** The flag argument is ignored; the flag is cleared. */
    public static boolean clearGanttTransitionFlag(ConcreteSimulator simulator, boolean flag) {
        return simulator.ganttATransitionWasFired = false;
    }

    public static void refreshViews(ConcreteSimulator simulator) {
        simulator.refreshViews();
    }

    public static void requestUpdate(ConcreteSimulator simulator) {
        simulator.scheduleUpdate();
    }

    public static void showEvaluationError(ConcreteSimulator simulator, CannotEvaluateException e) {
        simulator.showEvaluationError(e);
    }
}
