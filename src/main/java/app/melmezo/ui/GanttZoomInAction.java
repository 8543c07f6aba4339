/*
 * Swing action that zooms the concrete simulator's Gantt chart in by reaching through its
 * ganttPane field to the chart itself.
 */
package app.melmezo.ui;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class GanttZoomInAction extends AbstractAction {

    /**
     * The ganttPane and gantt fields are read anew on each action and are not cached here.
     */
    private ConcreteSimulator simulator;

    public GanttZoomInAction(ConcreteSimulator simulator) {
        this.simulator = simulator;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        // Zooms the Gantt chart in one step.
        simulator.ganttPane.gantt.zoomIn();
    }
}
