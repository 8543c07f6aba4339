/*
 * Engine task that gives the system to the system observer, if there is one, asks the engine for
 * its initial state and hands that state to the event queue through InitialTraceRunnable. A
 * CannotEvaluateException is shown through CannotEvaluateRunnable on the event queue; any other
 * error goes to EngineTask.error.
 */
package app.melmezo.ui;

import com.talvitec.engine.CannotEvaluateException;
import com.talvitec.engine.Engine;
import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.symbolic.SymbolicState;

import java.awt.EventQueue;

public final class SymbolicInitialStateTask extends EngineTask
{
  private TalvitecSystem system;
  /**
   * Package-private so the queued runnables can reach the simulator.
   */
  final SymbolicSimulator simulator;

  public SymbolicInitialStateTask(SymbolicSimulator symbolicSimulator, TalvitecSystem talvitecSystem)
  {
    super();
    this.simulator = symbolicSimulator;
    system = talvitecSystem;
  }

  public final void run(Engine engine) {
    if(SymbolicSimulator.getSystemObserver(simulator) != null) {
      SymbolicSimulator.getSystemObserver(simulator).setSystem(system);
    }
		SymbolicState state = engine.getInitialState(system);
    EventQueue.invokeLater(new InitialTraceRunnable(this, state));
  }

  public final void error(Throwable e) {
    if(e instanceof CannotEvaluateException) {
      EventQueue.invokeLater(new CannotEvaluateRunnable(this, e));
    }
    else
    {
      super.error(e);
    }
  }
}
