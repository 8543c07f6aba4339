/*
 * Runs a list of queries on an engine and shows a dialog with per-property progress and live CPU,
 * memory and swap figures. run executes on the engine side. For each property it posts
 * StartPropertyTask to the event thread, calls engine.query with this object as QueryFeedback,
 * collects exceptions in errors and posts ResultReportTask. The finally block always stops the
 * timer and posts HideDialogTask. The feedback callbacks update the dialog or hand work to tasks
 * on the event thread. A one-second timer starts in setLength and stops when a trace arrives or
 * the run ends. The static helpers let those task classes reach private fields.
 */
package com.talvitec.gui.verifier;

import com.talvitec.engine.CannotEvaluateException;
import com.talvitec.engine.Engine;
import com.talvitec.engine.QueryFeedback;
import com.talvitec.engine.QueryResult;
import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Query;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.concrete.ConcreteTrace;
import com.talvitec.model.system.symbolic.SymbolicTrace;

import java.awt.Color;
import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

import app.melmezo.ui.EngineTask;
import app.melmezo.ui.ConcreteTraceLoadTask;
import app.melmezo.ui.ValueRepository;
import app.melmezo.ui.HideDialogTask;
import app.melmezo.ui.InspectorKillListener;
import app.melmezo.ui.LoadingProgressTask;
import app.melmezo.ui.MultiProgressBar;
import app.melmezo.ui.StartPropertyTask;
import app.melmezo.ui.ProgressUpdateListener;
import app.melmezo.ui.ResultReportTask;
import app.melmezo.ui.ShowInfoTask;
import app.melmezo.ui.SymbolicTraceLoadTask;
import app.melmezo.ui.XmlUiBuilder;

public class Verification
        extends EngineTask
        implements QueryFeedback {
    private static final ResourceBundle locale = ResourceBundle.getBundle("locale.Verifier");
    private static final String vd_loadLabel = locale.getString("vd_pwlistLoad");
    private static final String vd_cpuLabel = locale.getString("vd_cpuLabel");
    private static final String vd_memLabel = locale.getString("vd_memLabel");
    private static final String vd_swapLabel = locale.getString("vd_swapLabel");
    public ValueRepository symb_trace;
    public ValueRepository smc_trace;
    public Verifier verifier;
    ArrayList properties;
    String options;
    public ArrayList errors = new ArrayList();
    public JDialog dialog;
    public SystemInspector inspector;
    private JLabel note;
    private JProgressBar progress;
    private JLabel pwlistload;
    private JLabel cpulabel;
    private JLabel memlabel;
    private JLabel swaplabel;
    private MultiProgressBar cpuload;
    private MultiProgressBar memload;
    private MultiProgressBar swapload;
    private JCheckBox cancelif; // cancel if peak virtual memory exceeds physical memory
    private boolean firstprogress = true;
    private long startuser; // initial user time
    private long startsys; // initial system time
    private long olduser; // user time last iteration
    private long oldsys; // system time last iteration
    private long starttime; // initial time
    private long oldtime; // time last iteration
    private long vmpeak; // peak virtual memory size
    private long rsspeak; // peak resident set size
    private final Timer timer;
    private int current;
    private Document document;
    private Query currentProperty;

    public Verification(SystemInspector inspector, ArrayList properties, Document document, String options) {
        this.inspector = inspector;
        this.symb_trace = this.inspector.registry.getSymbolicTrace();
        this.smc_trace = this.inspector.registry.getConcreteTrace();
        this.verifier = this.inspector.verifier;
        this.properties = properties;
        this.document = document;
        this.options = options;
        try {
            // swixml maps ids only onto a Container client, so a spare panel is the client and the
            // widgets are looked up below.
            XmlUiBuilder builder = new XmlUiBuilder(new JPanel());
            // Registers the "stackbar" tag so that the dialog XML can create MultiProgressBar
            // widgets.
            builder.getTaglib().registerTag("stackbar", MultiProgressBar.class);
            // The option pane shows only a single cancel button instead of the usual yes and no
            // buttons.
            JOptionPane pane = new JOptionPane(builder.render("xml/VerificationDialog.xml"),
                JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION, null,
                new String[]{locale.getString("v_cancel")});
            note = (JLabel) builder.find("note");
            progress = (JProgressBar) builder.find("progress");
            pwlistload = (JLabel) builder.find("pwlistload");
            cpulabel = (JLabel) builder.find("cpulabel");
            memlabel = (JLabel) builder.find("memlabel");
            swaplabel = (JLabel) builder.find("swaplabel");
            cpuload = (MultiProgressBar) builder.find("cpuload");
            memload = (MultiProgressBar) builder.find("memload");
            swapload = (MultiProgressBar) builder.find("swapload");
            cancelif = (JCheckBox) builder.find("cancelif");
            this.dialog = pane.createDialog(this.inspector, locale.getString("vd_title"));
            // Changes on the option pane, such as pressing the cancel button, are passed to
            // InspectorKillListener.
            pane.addPropertyChangeListener(new InspectorKillListener(this));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // initialize progress monitor
        pwlistload.setText(MessageFormat.format(vd_loadLabel, 0));
        cpulabel.setText(MessageFormat.format(vd_cpuLabel, 0, 0, 0));
        memlabel.setText(MessageFormat.format(vd_memLabel, 0, 0, 0));
        swaplabel.setText(MessageFormat.format(vd_swapLabel, 0, 0));
        // cpu progress initialisation
        cpuload.setValues(new long[2]);
        cpuload.setMaximum(100);
        cpuload.colors[1] = Color.red.darker();
        // The timer is created here but only started by setLength.
        this.timer = new Timer(1000, new ProgressUpdateListener(this));
    }

    @Override
    public void run(Engine engine) {
        try {
            // With a document the system is built from it; otherwise the inspector's current
            // system is used.
            TalvitecSystem sys = (this.document != null)
                ? this.inspector.buildSystem(this.document)
                : (TalvitecSystem) this.inspector.system.get();
            // With no system, no property runs, but the finally block still stops the timer and
            // hides the dialog.
            if (sys != null) {
                this.errors.clear();
                for (int i = 0; i < this.properties.size(); i++) {
                    final Query p = (Query) this.properties.get(i);
                    // The dialog update is queued before the query starts, so it runs on the event
                    // thread in parallel with the query.
                    EventQueue.invokeLater(new StartPropertyTask(this, i));
                    // setResultText writes into this property's result while its query runs.
                    this.currentProperty = p;
                    QueryResult result = engine.query(sys, this.options, p, this);
                    if (result.getException() != null) {
                        this.errors.add(result.getException());
                    }
                    EventQueue.invokeLater(new ResultReportTask(this, p, result));
                }
            }
        } finally {
            // Placing these calls in finally keeps the dialog from staying open when a query
            // throws.
            this.timer.stop();
            EventQueue.invokeLater(new HideDialogTask(this));
        }
    }

    private void reportTimeAndMemory() {
        // Each difference is divided by 1000. For example, a user time of 2500 with a start of 500
        // gives 2.0.
        double ut = (this.olduser - this.startuser) / 1000.0;
        double st = (this.oldsys - this.startsys) / 1000.0;
        double et = (this.oldtime - this.starttime) / 1000.0;
        this.verifier.appendStatus(MessageFormat.format(locale.getString("vd_timeused"), ut, st, et));
        this.verifier.appendStatus(MessageFormat.format(locale.getString("vd_memused"), this.rsspeak, this.vmpeak));
    }

    public void setSystemInfo(long totalram, long physicalram, long swap) {
        // memory progress initialisation
        this.memload.setValues(new long[3]);
        this.memload.setMaximumValue(physicalram);
        // swap
        this.swapload.setValues(new long[2]);
        this.swapload.setMaximumValue(swap);
    }

    public void setProgressAvail(boolean has) {
        // Resetting the flag makes the next setProgress call record new baselines for time and
        // peaks.
        this.firstprogress = true;
        this.pwlistload.setVisible(has);
        this.cpuload.setVisible(has);
        this.cpulabel.setVisible(has);
        this.memload.setVisible(has);
        this.memlabel.setVisible(has);
        this.swapload.setVisible(has);
        this.swaplabel.setVisible(has);
        this.cancelif.setVisible(has);
        // Packing resizes the dialog to fit the widgets that were just shown or hidden.
        this.dialog.pack();
        this.dialog.validate();
    }

    public void setProgress(final int n_states, final long vmpeak, final long rsspeak, final long reserved,
            final long usedram, final long used, final long seg, final long utime, final long stime,
            final long rtime) {
        // The first sample after a reset stores start times for the elapsed totals and clears both
        // peaks.
        if (this.firstprogress) {
            this.startuser = utime;
            this.startsys = stime;
            this.starttime = rtime;
            this.firstprogress = false;
            this.vmpeak = 0;
            this.rsspeak = 0;
        }
        this.pwlistload.setText(MessageFormat.format(vd_loadLabel, n_states));
        // update cpu progress bar
        long max = this.memload.getMaximum();
        // Skipping the update when real time has not advanced avoids a division by zero. CPU load
        // is the share of the interval that was used. For example, a user time change of 800 over
        // a real time change of 1000 gives 80 percent.
        if (rtime > this.oldtime) {
            this.cpuload.setValueAt(0, (utime - this.olduser) * 100 / (rtime - this.oldtime));
            this.cpuload.setValueAt(1, (stime - this.oldsys) * 100 / (rtime - this.oldtime));
            this.cpulabel.setText(MessageFormat.format(vd_cpuLabel, (utime - this.startuser) / 1000,
                    (stime - this.startsys) / 1000, (rtime - this.starttime) / 1000));
        }
        this.olduser = utime;
        this.oldsys = stime;
        this.oldtime = rtime;
        if (this.vmpeak < vmpeak) {
            this.vmpeak = vmpeak;
        }
        if (this.rsspeak < rsspeak) {
            this.rsspeak = rsspeak;
        }
        // For example, a maximum of 8000 with rss 2000, reserved 1000 and used RAM 3000 leaves
        // 2000 available.
        long available = max - rsspeak - reserved - usedram;
        this.memload.setValueAt(0, rsspeak);
        this.memload.setValueAt(1, available);
        this.memload.setValueAt(2, reserved);
        this.memlabel.setText(
            MessageFormat.format(vd_memLabel, rsspeak >> 10, available >> 10, reserved >> 10));
        // swapping information
        available = this.swapload.getMaximum() - used - seg;
        // Negative values are not written to the bar, so the bar keeps its previous segment value.
        // The label still shows the shifted number.
        if (used >= 0) {
            this.swapload.setValueAt(0, used);
        }
        if (available >= 0) {
            this.swapload.setValueAt(1, available);
        }
        this.swaplabel.setText(MessageFormat.format(vd_swapLabel, used >> 10, available >> 10));
        // eventually cancel query
        if (this.cancelif.isSelected() && vmpeak > this.memload.getMaximum()) {
            this.inspector.engine.cancel();
            this.verifier.appendStatus(locale.getString("v_killing") + '\n');
            reportTimeAndMemory();
        }
        // update
        this.dialog.repaint();
    }

    @Override
    public void setLength(int n) {
        // The loading display is queued on the event thread. The counter resets and the periodic
        // progress updates begin.
        EventQueue.invokeLater(new LoadingProgressTask(this, n));
        this.current = 0;
        this.timer.start();
    }

    @Override
    public void setCurrent(int i) {
        // Stores the progress index, which getCurrent exposes to other classes.
        this.current = i;
    }

    @Override
    public void setTrace(char type, final String text, final SymbolicTrace p, final QueryResult result) {
        // Stopping the timer freezes the progress display while the trace is handled.
        this.timer.stop();
        if (p != null) {
            try {
                // invokeAndWait blocks the engine thread until the trace has been loaded on the
                // event thread. Both exceptions are caught and nothing is done, so the run
                // continues.
                EventQueue.invokeAndWait(new SymbolicTraceLoadTask(this, text, result, p));
            } catch (InterruptedException ex) {
            } catch (InvocationTargetException ex) {
            }
        } else {
            setFeedback(text);
        }
    }

    @Override
    public void setTrace(char type, final String text, final ConcreteTrace trace, final QueryResult result) {
        this.timer.stop();
        if (trace != null) {
            try {
                EventQueue.invokeAndWait(new ConcreteTraceLoadTask(this, text, result, trace));
            } catch (InterruptedException ex) {
            } catch (InvocationTargetException ex) {
            }
        } else {
            setFeedback(text);
        }
    }

    @Override
    public void setFeedback(final String feedback) {
        // Null or empty feedback produces no dialog.
        if (feedback != null && feedback.length() > 0) {
            try {
                EventQueue.invokeLater(new ShowInfoTask(this, feedback));
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public void appendText(String text) {
        this.verifier.appendStatus(text);
    }

    @Override
    public void setResultText(String text) {
        // This relies on run having set currentProperty and on that property holding a result.
        this.currentProperty.getResult().setMessage(text);
    }

    public static ResourceBundle getLocaleBundle() {
        return locale;
    }

    public static void reportUsage(Verification verification) {
        verification.reportTimeAndMemory();
    }

    public static int getCurrent(Verification verification) {
        return verification.current;
    }

    public static JProgressBar getProgressBar(Verification verification) {
        return verification.progress;
    }

    /** Announces the property at the given index and updates the overall progress. */
    public static void startProperty(Verification verification, int i) {
        // Called on the event thread through StartPropertyTask. It gives the query a fresh empty
        // result that reportResult later replaces.
        Query query = (Query) verification.properties.get(i);
        verification.verifier.appendStatus(query.getShortFormula());
        query.setResult(new QueryResult());
        // The note shows a one-based number. For example, index 1 of 3 shows 2 and 3, while the
        // bar stands at 1 of 3 finished.
        verification.note.setText(MessageFormat.format(locale.getString("vd_propertyNo"), i + 1,
                verification.properties.size()));
        verification.progress.setMaximum(verification.properties.size());
        verification.progress.setValue(i);
        // A single property gets an indeterminate bar, since a bar of 0 out of 1 would not move
        // until the end.
        verification.progress.setIndeterminate(verification.properties.size() == 1);
    }

    /** Prints the outcome of a verified property and stores the result on it. */
    public static void reportResult(Verification verification, Query query, QueryResult result) {
        // Indexed by status code. Only indices 1 to 4 are read from this array, since 0 and 5 take
        // the else branch.
        String[] messages = {"v_errorMessage", "v_propertySatisfied", "v_propertyMaybeSatisfied",
                "v_propertyMaybeNotSatisfied", "v_propertyNotSatisfied"};
        verification.reportTimeAndMemory();
        int status = result.getStatus();
        if (status > 0 && status < 5) {
            verification.verifier.appendStatus(locale.getString(messages[status]));
        } else {
            // 5 is an error; 0 is a check that was cancelled and has nothing to report.
            assert result.getStatus() == 5 || result.getStatus() == 0;
            CannotEvaluateException exception = result.getException();
            if (exception != null) {
                String message = locale.getString("v_errorMessage") + exception.getMessage() + "\n";
                verification.verifier.appendStatus(message);
                if (!exception.errorPath.isEmpty()) {
                    String lines;
                    // A span prints as start->end, for example 3->5. A single line or a reversed
                    // pair prints only the start line.
                    if (exception.endLine > exception.startLine) {
                        lines = exception.startLine + "->" + exception.endLine;
                    } else {
                        lines = String.valueOf(exception.startLine);
                    }
                    String columns;
                    if (exception.endColumn > exception.startColumn) {
                        columns = exception.startColumn + "->" + exception.endColumn;
                    } else {
                        columns = String.valueOf(exception.startColumn);
                    }
                    // The location is written as path:lines:columns, for example file:3->5:7.
                    String location = locale.getString("v_errorLocation") + exception.errorPath + ":" + lines
                            + ":" + columns;
                    verification.verifier.appendStatus(location);
                }
                if (!exception.errorContext.isEmpty()) {
                    verification.verifier.appendStatus(locale.getString("v_errorContext") + exception.errorContext);
                }
            }
        }
        // The result is stored after the report, even when the status is 0 or 5 without an
        // exception.
        query.setResult(result);
    }

    public static JLabel getNoteLabel(Verification verification) {
        return verification.note;
    }
}
