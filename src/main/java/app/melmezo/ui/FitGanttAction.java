/*
 * Action that zooms the Gantt chart to fit the width of its enclosing viewport, then resizes the
 * chart and applies the new zoom to its scroll pane.
 */
package app.melmezo.ui;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JViewport;

public final class FitGanttAction extends AbstractAction {

    private ConcreteSimulator simulator;

    public FitGanttAction(ConcreteSimulator simulator) {
        this.simulator = simulator;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        // The chart's parent must be a JViewport or the cast throws; the viewport's width is the
        // visible width to fit.
        int width = ((JViewport) simulator.ganttPane.gantt.getParent()).getWidth();
        simulator.ganttPane.gantt.zoom = simulator.ganttPane.gantt.getZoomForWidth(width);
        simulator.ganttPane.gantt.updateSize();
        simulator.ganttPane.gantt.scrollPane.applyZoom();
    }

}
