/*
 * Moves a viewport to a fixed point when run. GanttPanel posts one through invokeLater after
 * zooming.
 */
package app.melmezo.ui;

import java.awt.Point;

import javax.swing.JViewport;

final class ViewPositionRunnable implements Runnable
{
    private JViewport viewport;
    private Point position;
    private GanttPanel panel;

    public ViewPositionRunnable(GanttPanel ganttpanel, JViewport jviewport, Point point)
    {
        panel = ganttpanel;
        viewport = jviewport;
        position = point;
    }

    public final void run()
    {
        viewport.setViewPosition(position);
    }
}
