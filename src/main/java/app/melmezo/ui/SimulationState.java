/*
 * Holds the simulator's choice state: the current delay, the available transitions, the selected
 * transition index and a limit. Every setter notifies the registered SimulationStateListener
 * instances. setDelay checks the delay's scale and drops a selection whose transition limits no
 * longer admit the new delay. setTransitions always clears the selection. Listeners are kept in a
 * Swing EventListenerList and called newest first, and selectByEdges finds and selects a
 * transition by its edge list.
 */
package app.melmezo.ui;

import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.concrete.ConcreteTransition;
import com.talvitec.model.system.concrete.Limit;

import java.math.BigDecimal;

import javax.swing.event.EventListenerList;

public final class SimulationState {

    Limit limit;
    public BigDecimal delay;
    public ConcreteTransition[] transitions;
    /**
     * -1 means no transition is selected; any other value indexes into transitions.
     */
    public int selectedIndex;
    public final EventListenerList listeners = new EventListenerList();

    public SimulationState() {
        this(BigDecimal.ZERO, new ConcreteTransition[]{}, new Limit());
    }

    private SimulationState(BigDecimal delay, ConcreteTransition[] transitions, Limit limit) {
        // The index is set to -1 first; otherwise the int field's default of 0 would make setDelay
        // read transitions[0] from the still-null array.
        setSelectedIndex(-1);
        setDelay(delay);
        setTransitions(transitions);
        setLimit(limit);
    }

    private void fireDelayChanged() {
        Object[] listeners = this.listeners.getListenerList();

        // getListenerList returns class/listener pairs, so the loop steps back by two from the
        // last pair and calls the most recently added listener first; the other fire methods work
        // the same way.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == SimulationStateListener.class) {
                ((SimulationStateListener) listeners[i + 1]).onDelayChanged();
            }
        }
    }

    private void fireIndexChanged() {
        Object[] listeners = this.listeners.getListenerList();

        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == SimulationStateListener.class) {
                ((SimulationStateListener) listeners[i + 1]).onSelectedIndexChanged();
            }
        }
    }

    private void fireLimitChanged() {
        Object[] listeners = this.listeners.getListenerList();

        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == SimulationStateListener.class) {
                ((SimulationStateListener) listeners[i + 1]).onLimitChanged();
            }
        }
    }

    private void fireTransitionsChanged() {
        Object[] listeners = this.listeners.getListenerList();

        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == SimulationStateListener.class) {
                ((SimulationStateListener) listeners[i + 1]).onTransitionsChanged(this);
            }
        }
    }

    public final void setDelay(BigDecimal delay) {
        // The scale of delay is limited to 6; zero is accepted at any scale.
        if (delay.scale() > 6 && delay.compareTo(BigDecimal.ZERO) != 0) {
            throw new IllegalArgumentException("The scale (number of decimals) of delay should never be"
                                               + " larger than 6. It was " + delay.scale());
        }
        // The old delay is null only during construction. compareTo ignores scale, so 1.0 and 1.00
        // count as equal and notify nobody.
        if (this.delay == null || this.delay.compareTo(delay) != 0) {            
            // clear selection if this boundary is exceeded:
            if (selectedIndex >= 0) {
                ConcreteTransition ct = transitions[selectedIndex];
                // A transition that is not selectable keeps its selection whatever the delay.
                if (ct.isSelectable()) {
                    Limit end = ct.getEndSelect();
                    // A strict end deselects when the end limit is a lower bound of the new delay;
                    // a non-strict end deselects when it is not an upper bound of it.
                    if (end.isStrict()) {
                        if (end.isLowerBoundOf(delay)) {
                            setSelectedIndex(-1);
                        }
                    } else {
                        if (!end.isUpperBoundOf(delay)) {
                            setSelectedIndex(-1);
                        }
                    }
                    // The start check runs even if the end check already deselected, so listeners
                    // can receive two index-changed events for one delay change.
                    Limit start = ct.getStartSelect();
                    if (start.isStrict()) {
                        if (start.isUpperBoundOf(delay)) {
                            setSelectedIndex(-1);
                        }
                    } else {
                        if (!start.isLowerBoundOf(delay)) {
                            setSelectedIndex(-1);
                        }
                    }
                }
            }
            // The delay is stored only after the selection check, so listeners of an index change
            // still see the old delay.
            this.delay = delay;
            fireDelayChanged();
        }
    }

    public final void setTransitions(ConcreteTransition[] transitions) {
        // The array is kept as given, with no copy made.
        this.transitions = transitions;
        fireTransitionsChanged();
        // This runs after the transitions event, so during onTransitionsChanged selectedIndex
        // still holds its previous value.
        setSelectedIndex(-1);
    }

    public final void setLimit(Limit limit) {
        this.limit = limit;
        fireLimitChanged();
    }

    public final void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        fireIndexChanged();
    }

    /**
     * Selects the first transition whose edge array has the same length and matches position by
     * position under isTheSame. Null edges or no match leave the selection unchanged. An empty
     * edges array never matches, because eq stays false when the inner loop does not run.
     */
    public final void selectByEdges(SystemEdgeSelect[] edges) {
        boolean eq = false;
        int index = 0;

        if (edges != null) {
            for (ConcreteTransition t : transitions) {
                if (t.getEdges() != null && edges.length == t.getEdges().length) {
                    for (int i = 0; i < edges.length; i++) {
                        eq = edges[i].isTheSame(t.getEdges()[i]);
                        if (!eq) {
                            break;
                        }
                    }
                    if (eq) {
                        setSelectedIndex(index);
                        return;
                    }
                }
                // The index is counted apart from the for-each loop and advances past every
                // non-matching transition, including those with null or differently sized edges.
                index++;
            }
        }
    }

    public final void addListener(SimulationStateListener listener) {
        listeners.add(SimulationStateListener.class, listener);
    }

    /**
     * The delay is reset first, so setDelay's selection check still uses the old array.
     * setTransitions then clears the selection, and the final call sets -1 again and fires once
     * more.
     */
    public final void reset() {
        setDelay(BigDecimal.ZERO);
        setTransitions(new ConcreteTransition[]{});
        setLimit(new Limit());
        setSelectedIndex(-1);
    }

}
