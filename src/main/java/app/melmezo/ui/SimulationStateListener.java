/*
 * Callbacks through which a SimulationState tells views such as TracePanel about changes.
 */
package app.melmezo.ui;

import java.util.EventListener;

public interface SimulationStateListener extends EventListener {

    public void onTransitionsChanged(SimulationState model);

    public void onLimitChanged();

    public void onSelectedIndexChanged();

    public void onDelayChanged();
}
