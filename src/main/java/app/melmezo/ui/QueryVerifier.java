package app.melmezo.ui;

import com.talvitec.engine.Engine;
import com.talvitec.engine.EngineException;
import com.talvitec.engine.Problem;
import com.talvitec.engine.QueryResult;
import com.talvitec.gui.SystemInspector;
import com.talvitec.gui.yggdrasil.Yggdrasil;
import com.talvitec.model.core2.Query;
import com.talvitec.model.system.SystemEdge;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JOptionPane;

/**
 * Handles verification of auto-generated queries
 */
public final class QueryVerifier {

    private final SystemInspector inspector;
    private final Yggdrasil parentWindow;
    /**
     * Shared with every TestCodeGenerator built here, so they all report into one map; parseTraces
     * clears it first, and the editor lists the issues in key order.
     */
    private final TreeMap parseIssues = new TreeMap();

    /**
     * These stay null until assigned; parseTraces passes them to generate as they are.
     */
    String openDelimiter;
    String closeDelimiter;
    String titleText;
    String descriptionText;

    public final ValueRepository systemSupplier;
    private final ValueRepository stateSupplier;

    public CoverageTracker coverage;

    public QueryVerifier(SystemInspector inspector, Yggdrasil parentWindow, RepositoryRegistry traceRegistry) {

        this.inspector = inspector;
        this.parentWindow = parentWindow;
        systemSupplier = traceRegistry.getSystemModel();
        stateSupplier = traceRegistry.getSymbolicTrace();

        resetCoverage();
    }

    /**
     * Resets existing test coverage statistics.
     */
    public final void resetCoverage() {

        // A fresh listener drops everything runQuery has recorded so far, while TraceFeedback
        // objects already returned keep their own per-trace listener.
        coverage = new CoverageTracker(true, systemSupplier);
        coverage.weighted = true;

    }

    /**
     * Runs the verification for provided query.
     *
     * @param qry     query
     * @param options engine options
     * @return a TestCodeGenerator object that can contain relevant feedback and traces.
     */
    public TestCodeGenerator runQuery(Query qry, String options) {

        try {

            // Perform generation
            TalvitecSystem uSystem = (TalvitecSystem) systemSupplier.get();

            TraceFeedback feedback = new TraceFeedback();

            ArrayList problems = new ArrayList();
            boolean isOK = true;
            Engine engine = inspector.engine;

            // The system must compile before querying. The two identifier checks run before the
            // type check so a missing __reach__ or __single__ gets its own hint rather than the
            // generic error.
            engine.getSystem(uSystem.getDocument(), problems);

            // Warnings pass; the first non-warning problem returns at once, so isOK only ends the
            // loop on that same pass.
            for (int i = 0; (i < problems.size()) && isOK; ++i) {

                Problem prob = (Problem) problems.get(i);

                if (prob.getMessage().equals("Unknown identifier: __reach__")) {

                    JOptionPane.showMessageDialog(parentWindow, "To do Depth search you have to add the following to global declarations:\n\nint __reach__=0;");
                    return new TestCodeGenerator(qry, parseIssues, "Error... " + prob.getMessage());
                }

                if (prob.getMessage().equals("Unknown identifier: __single__")) {

                    JOptionPane.showMessageDialog(parentWindow, "To do Single step you have to add the following to global declarations:\n\nint __single__=0;");
                    return new TestCodeGenerator(qry, parseIssues, "Error... " + prob.getMessage());
                }

                if (!prob.getType().equals("warning")) {

                    isOK = false;
                    JOptionPane.showMessageDialog(parentWindow, "Error!\n\n" + prob.getMessage());
                    return new TestCodeGenerator(qry, parseIssues, "Error... " + prob.getMessage());
                }
            }

            // The engine hands its trace to feedback through setTrace, which the 'T' branch reads.
            QueryResult result = engine.query(uSystem, options, qry, feedback);

            // Check result
            if (result.getResult() == 'T') {

                // On success, each transition is recorded twice: into the cumulative coverage and
                // into a per-query listener that TraceFeedback.toString reports.
                CoverageTracker coverageGoal = new CoverageTracker(systemSupplier);

                feedback.coverage = coverageGoal;

                // If no symbolic trace was set, this loop throws and the generic catch below turns
                // it into a message.
                for (SymbolicTransition transition : feedback.symbolicTrace) {

                    coverage.recordTransition(transition);
                    coverageGoal.recordTransition(transition);
                }

                return new TestCodeGenerator(qry, parseIssues, feedback);

            } else if (result.getResult() == 'E') {

                // 'E' carries the engine's exception, 'F' means the property does not hold, and
                // any other code is reported with the result's own text.
                return new TestCodeGenerator(qry, parseIssues, "Error... " + result.getException().getMessage());

            } else if (result.getResult() == 'F') {


                return new TestCodeGenerator(qry, parseIssues, "Property is not satisfied.");
            } else {


                return new TestCodeGenerator(qry, parseIssues, "Not verified... " + result);

            }

        } catch (EngineException ee) {

            // Every failure becomes a generator holding the message, so callers always get one
            // result per query and nothing is thrown.
            if ("Cannot generate trace.".equals(ee.getMessage())) {

                JOptionPane.showMessageDialog(parentWindow, "Cannot generate trace.\n\nMake sure __reach__ and __single__ are not meta variables.");
            }

            TestCodeGenerator gen = new TestCodeGenerator(qry, parseIssues, ee.getMessage());
            ee.printStackTrace();

            return gen;

        } catch (Exception e) {

            TestCodeGenerator gen = new TestCodeGenerator(qry, parseIssues, e.getMessage());
            e.printStackTrace();

            return gen;
        }
    }

    /**
     * Runs the verification for a set of queries.
     *
     * @param options engine options
     * @return a list of TestCodeGenerator objects that can contain relevant feedback and traces.
     */
    public final ArrayList runQueries(ArrayList queries, String options) {

        ArrayList output = new ArrayList();

        for (Object query : queries) {

            output.add(runQuery((Query) query, options));
        }

        return output;

    }

    /**
     * Generates queries for covering and runs the verification.
     *
     * @param edges   uncovered edge set
     * @param options engine options
     * @return a list of TestCodeGenerator objects that can contain relevant feedback and traces.
     */
    public final ArrayList coverEdges(ArrayList edges, String options) {

        systemSupplier.get();

        ArrayList queries = new ArrayList();

        for (Object edge : edges) {

            SystemEdge se = (SystemEdge) edge;

            // runQuery records each found trace into coverage, so an edge taken by an earlier
            // trace in this same loop is skipped, with no query of its own.
            if (!coverage.isEdgeCovered(se)) {

                // The marker is appended, not substituted: "x = 1" becomes "x = 1, __single__=-1",
                // and an empty assignment becomes just "__single__=-1".
                String original = (String) se.getEdge().getPropertyValue("assignment");
                String temp = original;

                // Mark the edge, so that taking it sets __single__ to -1
                if (!temp.isEmpty()) {
                    temp = temp + ", ";
                }

                temp = temp + "__single__=-1";

                se.getEdge().setProperty("assignment", temp);

                // A witness for this query must take the marked edge, provided no other edge
                // assigns -1 to __single__.
                queries.add(runQuery(new Query("E<> __single__ == -1", "Cover " + se.getProcessName() + ". " + se.getEdge().getName()), options));

                // Restore the original assignment
                se.getEdge().setProperty("assignment", original);

            }
        }

        // These are the generators returned by runQuery, one per uncovered edge, not Query
        // objects.
        return queries;
    }

    /**
     * Returns the text between the first occurrence of the opening delimiter and the next closing one.
     *
     * @return the enclosed text, or the fallback when the delimiters are not found.
     */
    static String extractBetween(String text, String openDelimiter, String closeDelimiter, String fallback) {

        // Example: "a[x]b" with "[" and "]" gives "x", "[]" gives an empty string, and text
        // lacking "[" or a later "]" gives the fallback.
        String result = fallback;
        int openIndex = text.indexOf(openDelimiter);

        if (openIndex >= 0) {

            int start = openIndex + openDelimiter.length();
            int end = text.indexOf(closeDelimiter, start);

            if (end >= start) {
                result = text.substring(start, end);
            }
        }

        return result;
    }

    /**
     * Turns the traces of the given generators into test cases.
     *
     * @param generators TestCodeGenerator objects
     * @return the generated test cases.
     */
    public final ArrayList parseTraces(ArrayList generators) {

        // Each name maps to its position in the system's variable or clock list, for example the
        // third variable maps to 2.
        Map variableNumMap = new HashMap();
        Map clockNumMap = new HashMap();

        int i = 0;

        for (String s : (ArrayList<String>) (ArrayList) ((TalvitecSystem) systemSupplier.get()).getVariables()) {
            variableNumMap.put(s, i++);
        }

        i = 0;
        for (String s : (ArrayList<String>) (ArrayList) ((TalvitecSystem) systemSupplier.get()).getClockNames()) {
            clockNumMap.put(s, i++);
        }

        // Parse the traces into sets of variables
        parseIssues.clear();
        ArrayList cases = new ArrayList();

        for (Object generator : generators) {

            TestCodeGenerator tcg = (TestCodeGenerator) generator;

            // One case per generator in input order; generators also add entries to parseIssues as
            // they go.
            cases.add(tcg.generate(openDelimiter, closeDelimiter, variableNumMap, clockNumMap));
        }

        // Issue warnings about possible issues
        if (!parseIssues.isEmpty()) {

            inspector.editor.showProblems(new ArrayList(parseIssues.values()));

            final String msg = "There were some variable parsing issues,\nplease inspect them in the editor tab.\nThe generated cases contain \"???\" instead.";
            JOptionPane.showMessageDialog(parentWindow, msg);
        }

        return cases;
    }
}
