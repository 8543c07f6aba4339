/*
 * Forwards each selection change of the list it is registered on, adjusting ones included, to
 * SymbolicSimulator.traceSelectionChanged; the event is not read.
 */
package app.melmezo.ui;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class TraceSelectionListener implements ListSelectionListener
{
	private SymbolicSimulator simulator;

	public TraceSelectionListener(SymbolicSimulator simulator)
	{
		this.simulator = simulator;
	}

	@Override
	public final void valueChanged(ListSelectionEvent listselectionevent)
	{
		SymbolicSimulator.traceSelectionChanged(simulator);
	}
}
