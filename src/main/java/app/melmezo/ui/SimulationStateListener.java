/*
 * Callbacks through which a SimulationState tells views such as TracePanel about changes.
 */
package app.melmezo.ui;

import java.util.EventListener;

public interface SimulationStateListener extends EventListener {

    public void onModelChanged(SimulationState model);

    public void onTransitionsChanged();

    public void onStateChanged();

    public void onCursorMoved();
}
