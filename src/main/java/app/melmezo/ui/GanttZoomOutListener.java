/*
 * Popup action that zooms the Gantt panel of the menu's scroll pane out by one step.
 */
package app.melmezo.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class GanttZoomOutListener implements ActionListener
{
    private GanttPopupMenu menu;

    GanttZoomOutListener(GanttPopupMenu ganttpopupmenu)
    {
        menu = ganttpopupmenu;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        menu.scrollPane.gantt.zoomOut();
    }
}
