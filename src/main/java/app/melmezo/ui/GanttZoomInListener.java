/*
 * Popup action that zooms the Gantt panel of the menu's scroll pane in by one step.
 */
package app.melmezo.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class GanttZoomInListener implements ActionListener
{
    private GanttPopupMenu menu;

    GanttZoomInListener(GanttPopupMenu ganttpopupmenu)
    {
        menu = ganttpopupmenu;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        menu.scrollPane.gantt.zoomIn();
    }
}
