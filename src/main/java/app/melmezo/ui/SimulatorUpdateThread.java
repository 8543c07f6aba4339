/*
 * Computes simulator successors on a worker thread and hands the results back to the event thread.
 * requestSuccessor stores the latest request under the object lock and bumps a counter. run waits
 * for the counter to change, copies the request, asks the engine for the successor and updates the
 * Gantt chart views. Requests that arrive while one is being computed overwrite each other, so
 * only the newest is processed next. Results, engine errors and system changes are each posted to
 * the event queue as tasks.
 */
package app.melmezo.ui;

import com.talvitec.engine.CannotEvaluateException;
import com.talvitec.engine.Engine;
import com.talvitec.engine.EngineException;
import com.talvitec.gui.SystemInspector;
import com.talvitec.gui.simulator.concrete.ConcreteSimulator;
import com.talvitec.model.system.GanttChart;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.concrete.ConcreteState;
import com.talvitec.model.system.concrete.ConcreteSuccessor;

import java.awt.EventQueue;
import java.math.BigDecimal;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class SimulatorUpdateThread extends Thread
{
	private TalvitecSystem system;
	private ConcreteState state;
	private SystemEdgeSelect[] selects;
	private BigDecimal timeOffset;
	private BigDecimal delay;
	/**
	 * Bumped by every request; SuccessorReadyTask compares it with a result's id so it can drop
	 * stale results.
	 */
	int requestCount = 0;
	final ConcreteSimulator simulator;

	public SimulatorUpdateThread(ConcreteSimulator sim)
	{
		super("Sim2UpdateThread");
		this.simulator = sim;
		// The thread starts in the constructor, so it is waiting for requests as soon as the
		// object exists.
		start();
	}

	public final void run()
	{
		int processedRequestCount = 0;
		try
		{
			// The loop only ends when the thread is interrupted while waiting; the outer catch
			// then lets run return, which ends the thread.
			while (true)
			{
				TalvitecSystem s;
				ConcreteState u;
				SystemEdgeSelect[] e;
				BigDecimal t;
				BigDecimal d;

				synchronized (this)
				{
					while (processedRequestCount == requestCount)
					{
						wait();
					}
					s = system;
					u = state;
					e = selects;
					t = timeOffset;
					d = delay;
					// Jumping to the current count skips any requests that were overwritten before
					// this wakeup.
					processedRequestCount = requestCount;
				}

				Engine engine = simulator.inspector.engine;
				// If the request was made against a system other than the engine's, no successor
				// is computed; instead the inspector is told, on the event thread, to show the
				// engine's system.
				if (s != engine.getSystem())
				{
					SystemInspector inspector = simulator.inspector;
					TalvitecSystem view = inspector.engine.getSystem();
					EventQueue.invokeLater(new SystemUpdateTask(inspector, view));
					continue;
				}
				try
				{
					ConcreteSuccessor successor = engine.getConcreteSuccessor(s, u, e, t, d);
					int requestVersion = processedRequestCount;
					if (successor.getException() == null)
					{
						if (!ConcreteSimulator.wasGanttTransitionFired(simulator))
						{
							if (s.getGanttChart() != null)
							{
								s.getGanttChart().truncate(t.add(d));
							}
							engine.getGanttChart(s, t.add(d));
							// The chart view is changed on the event thread, which paints it.
							EventQueue.invokeLater(() -> {
								// The trace index is halved, e.g. 5 gives chart 2, and clamped to
								// the last chart when it is past the end.
								int index = simulator.getSelectedTraceIndex() / 2;
								if (index >= simulator.ganttViewModel.charts.size())
								{
									simulator.ganttViewModel.index = simulator.ganttViewModel.charts.size() - 1;
								}
								else
								{
									simulator.ganttViewModel.index = index;
								}
								simulator.ganttViewModel.setMaxTime(t.add(d));
								simulator.ganttPane.refreshAll();
							});
						}
						if (ConcreteSimulator.wasGanttTransitionFired(simulator))
						{
							if (s.getGanttChart() != null)
							{
								s.getGanttChart().truncate(t.add(d));
							}
							GanttChart gChart = engine.getGanttChart(s, t.add(d));


							if (gChart != null)
							{
								GanttChart chart = (GanttChart) gChart.clone();
								chart.truncate(t.add(d));
								// The chart view is changed on the event thread, which paints it.
								EventQueue.invokeLater(() -> {
									// With 5 charts and trace index 4, index is 2, so charts 0 to
									// 2 are kept, the new chart is appended and index 3 is shown.
									int index = simulator.getSelectedTraceIndex() / 2;
									// drop the charts after the current one before appending
									if (index < simulator.ganttViewModel.charts.size() - 1)
									{
										simulator.ganttViewModel.charts = simulator.ganttViewModel.charts.subList(0, index + 1);
									}
									simulator.ganttViewModel.charts.add(chart);
									// shows the new chart, that of the state the step reaches
									simulator.ganttViewModel.index = index + 1;
									simulator.ganttViewModel.setMaxTime(t.add(d));
									simulator.ganttPane.refreshAll();
								});
							}
							ConcreteSimulator.clearGanttTransitionFlag(simulator, false);
						}
					}
					// Posted even when the successor carries an exception; requestVersion lets the
					// task ignore the result if a newer request arrived in the meantime.
					EventQueue.invokeLater(new SuccessorReadyTask(this, successor, requestVersion, d, e));
				}
				catch (EngineException ex)
				{
					EventQueue.invokeLater(new EngineErrorTask(this, ex));
				}
				catch (CloneNotSupportedException ex)
				{
					// A failed clone is only logged, and no result task is posted for this
					// request.
					Logger.getLogger(ConcreteSimulator.class.getName()).log(Level.SEVERE, null, ex);
				}
				catch (CannotEvaluateException ex)
				{
					EventQueue.invokeLater(new ConcreteErrorRunnable(this, ex));
				}
			}
		}
		catch (InterruptedException ex)
		{
		}
	}

	public final synchronized void requestSuccessor(ConcreteState s, SystemEdgeSelect[] edges,
			BigDecimal timeOffset, BigDecimal delay)
	{
		// Marks the simulator as not updated until the matching SuccessorReadyTask sets it back;
		// notify wakes the worker if it is waiting.
		ConcreteSimulator.setUpdated(simulator, false);
		this.system = (TalvitecSystem) simulator.talvitecSystem.get();
		this.state = s;
		this.selects = edges;
		this.timeOffset = timeOffset;
		this.delay = delay;
		++requestCount;
		notify();
	}
}
