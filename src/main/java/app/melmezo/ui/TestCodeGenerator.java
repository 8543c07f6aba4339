/*
 * Builds test code from a symbolic trace by walking its transitions and expanding testcode
 * properties attached to model locations and edges. A transition without edges adds the
 * testcodeEnter text of each target location. A transition with edges adds, as three blocks, each
 * edge source's testcodeExit text, each edge's testcode text, then each edge target's
 * testcodeEnter text. Each $(key) placeholder becomes a variable value or a clock bound of the
 * state, and lookup failures are recorded in the shared problems map. generate caches its first
 * result, so later calls return that text whatever arguments they pass.
 */
package app.melmezo.ui;

import com.talvitec.engine.Problem;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.Query;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.symbolic.SymbolicState;
import com.talvitec.model.system.symbolic.SymbolicTrace;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TestCodeGenerator {
    
    private Query query;
    /**
     * Supplied by the caller; expandPlaceholders adds at most one Problem per property XPath.
     */
    private TreeMap problems = null;
    public TraceFeedback trace;
    public String name;
    public boolean commentOnly;
    private String generatedCode;
    /**
     * Matches $(key) when it is not preceded by a backslash. Group 1 holds the key.
     */
    private static final Pattern placeholderPattern = Pattern.compile("(?<!\\\\)\\$\\(([^\\)]*)\\)", Pattern.DOTALL);
    
    public TestCodeGenerator(Query query, TreeMap problems, TraceFeedback trace) {
        super();
        this.commentOnly = false;
        this.generatedCode = null;
        this.query = null;
        this.problems = null;
        this.query = query;
        this.problems = problems;
        this.trace = trace;
    }
    
    /**
     * This constructor sets commentOnly, so generate returns an empty string and never reads the
     * trace, which stays null.
     */
    public TestCodeGenerator(Query query, TreeMap problems, String name) {
        super();
        this.commentOnly = false;
        this.generatedCode = null;
        this.query = null;
        this.problems = null;
        this.query = query;
        this.problems = problems;
        this.name = name;
        this.commentOnly = true;
    }
    
    public final String generate(String header, String tail, Map variables, Map clocks) {
        if (this.generatedCode != null) {
            return this.generatedCode;
        }
        if (this.commentOnly) {
            return "";
        }
        final StringBuilder builder = new StringBuilder();
        final List lst = new ArrayList();
        final SymbolicTrace st = this.trace.symbolicTrace;
        // The header is followed by a blank line, each non-empty expansion is followed by a blank
        // line, and the tail is appended with no separator.
        builder.append(header).append("\n\n");
        for (final Object tr : st) {
            final SymbolicTransition transition = (SymbolicTransition)tr;
            String code = "";
            lst.clear();
            if (transition.getEdges() == null) {
                for (final SystemLocation location : transition.getTarget().getLocations()) {
                    final Property enter = location.getLocation().getProperty("testcodeEnter");
                    // An expansion that yields an empty string is skipped, so it adds no blank
                    // line either.
                    if (enter != null && !(code = this.expandPlaceholders(enter, transition.getTarget(), variables, clocks, location.getProcessName())).isEmpty()) {
                        builder.append(code).append("\n\n");
                    }
                }
            }
            else {
                // Separate buffers keep all exit code before all update code, and all update code
                // before all enter code. For example, edges A and B give exitA, exitB, updateA,
                // updateB, enterA, enterB.
                final StringBuilder exits = new StringBuilder();
                final StringBuilder updates = new StringBuilder();
                final StringBuilder enters = new StringBuilder();
                for (final SystemEdgeSelect sel : transition.getEdges()) {
                    final Property exit = sel.getEdge().getSource().getProperty("testcodeExit");
                    // Exit and update code take values from the source state, while enter code
                    // below takes them from the target state.
                    if (exit != null && !(code = this.expandPlaceholders(exit, transition.getSource(), variables, clocks, sel.getProcessName())).isEmpty()) {
                        exits.append(code).append("\n\n");
                    }
                    final Property update = sel.getEdge().getProperty("testcode");
                    if (update != null && !(code = this.expandPlaceholders(update, transition.getSource(), variables, clocks, sel.getProcessName())).isEmpty()) {
                        updates.append(code).append("\n\n");
                    }
                    final Property enter2 = sel.getEdge().getTarget().getProperty("testcodeEnter");
                    if (enter2 == null) {
                        continue;
                    }
                    if ((code = this.expandPlaceholders(enter2, transition.getTarget(), variables, clocks, sel.getProcessName())).isEmpty()) {
                        continue;
                    }
                    enters.append(code).append("\n\n");
                }
                builder.append(exits.toString()).append(updates.toString()).append(enters.toString());
            }
        }
        builder.append(tail);
        this.generatedCode = builder.toString();
        return this.generatedCode;
    }
    
    private String expandPlaceholders(final Property property, final SymbolicState state, final Map variables, final Map clocks, final String processName) {
        String text = property.getValue().toString();
        if (text.isEmpty()) {
            return text;
        }
        final int[] variableValues = state.getVariableValues();
        final Matcher matcher = TestCodeGenerator.placeholderPattern.matcher(text);
        while (matcher.find()) {
            final String key = matcher.group(1).trim();
            String replacement;
            try {
                // The key's last character chooses the mode: a letter, digit or underscore means a
                // plain variable, and anything else is an operator over clock bounds. An empty
                // key, as in $( ), makes charAt throw StringIndexOutOfBoundsException, which
                // leaves this method.
                char s = key.charAt(key.length() - 1);
                if (Character.isLetterOrDigit(s) || s == '_') {
                    final int id = resolveIndex(processName, key, false, variables, clocks);
                    // For example, $(x) in process P looks up "P.x", then "x", and prints the int
                    // value at that index of the state's variable values.
                    replacement = Integer.toString(variableValues[id]);
                }
                else {
                    // a trailing operator selects a clock bound from the DBM
                    final int[][] dbm = state.getPolyhedron().getDBM();
                    // "a-b^" reads the bounds on clock a minus clock b. A dash at
                    // either end is not taken as a separator.
                    final int iDash = key.indexOf('-');
                    // For "a-b^": iDash is 1, the clocks are "a" and "b" (the second substring
                    // stops before the operator), the lower value is dbm[b][a] and the upper value
                    // is dbm[a][b].
                    if (iDash > 0 && iDash < key.length() - 1) {
                        final int id2 = resolveIndex(processName, key.substring(0, iDash), true, variables, clocks);
                        final int id3 = resolveIndex(processName, key.substring(iDash + 1, key.length() - 1), true, variables, clocks);
                        replacement = evaluateBound(s, dbm[id3][id2], dbm[id2][id3]);
                    }
                    else {
                        // For "x,": the clock is "x", and the values passed are dbm[0][x] as lower
                        // and dbm[x][0] as upper.
                        final int id2 = resolveIndex(processName, key.substring(0, key.length() - 1), true, variables, clocks);
                        replacement = evaluateBound(s, dbm[0][id2], dbm[id2][0]);
                    }
                }
            }
            catch (ConfigException ex) {
                // The placeholder becomes the key wrapped in ??? marks, for example ???y???. Only
                // the first problem for a property's XPath is kept.
                replacement = "???" + key + "???";
                if (!this.problems.containsKey(property.getXPath())) {
                    this.problems.put(property.getXPath(), new Problem("error", property.getXPath(), ex.getMessage()));
                }
            }
            // Each match replaces the leftmost remaining unescaped $(...) in text, while the matcher
            // still walks the unmodified original.
            text = placeholderPattern.matcher(text).replaceFirst(Matcher.quoteReplacement(replacement));
        }
        // After all replacements, a doubled backslash becomes one backslash and a backslash before
        // $ is dropped, so an escaped \$(x) comes out as the literal text $(x).
        text = text.replaceAll("\\\\\\\\", Matcher.quoteReplacement("\\"));
        text = text.replaceAll("\\\\\\$", Matcher.quoteReplacement("$"));
        return text;
    }
    
    /**
     * The process-qualified name is tried before the bare key, so P.x takes precedence over a
     * global x. On failure, the message says whether the name exists in the other map, for example
     * a clock written without an operator suffix.
     */
    private static int resolveIndex(final String processName, final String key, final boolean wantClock, final Map variables, final Map clocks) throws ConfigException {
        Integer id = null;
        // String.valueOf turns a null process name into "null", giving keys such as "null.x".
        final String procKey = String.valueOf(processName) + "." + key;
        if (wantClock) {
            if ((id = (Integer) clocks.get(procKey)) == null) {
                id = (Integer) clocks.get(key);
            }
            if (id == null) {
                if (variables.containsKey(procKey) || variables.containsKey(key)) {
                    throw new ConfigException("Expected a clock, but found a variable: " + key);
                }
                throw new ConfigException("Clock not found: " + key);
            }
        }
        else {
            if ((id = (Integer) variables.get(procKey)) == null) {
                id = (Integer) variables.get(key);
            }
            if (id == null) {
                if (clocks.containsKey(procKey) || clocks.containsKey(key)) {
                    throw new ConfigException("Operator (,^-~#) suffix missing for clock " + key);
                }
                throw new ConfigException("Variable not found: " + key);
            }
        }
        return id;
    }
    
    /**
     * With lower 2 and upper 6: ',' gives "2", '^' gives "6", '~' gives a random double from 2.0
     * up to but not including 6.0, '-' gives the midpoint "4.0", and '#' gives the width "4".
     */
    private static String evaluateBound(final char op, final int lower, final int upper) throws ConfigException {
        switch (op) {
            case ',': {
                return Integer.toString(lower);
            }
            case '^': {
                return Integer.toString(upper);
            }
            case '~': {
                return Double.toString(lower + Math.random() * (upper - lower));
            }
            case '-': {
                return Double.toString((double)upper / 2.0 + lower / 2.0);
            }
            case '#': {
                return Integer.toString(upper - lower);
            }
            default: {
                throw new ConfigException("Unsupported operation over clock bounds: " + op);
            }
        }
    }
}
