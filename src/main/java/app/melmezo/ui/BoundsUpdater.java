/*
 * Runs on the event thread for scheduleBoundsUpdate and grows the canvas range to include all
 * element bounds, never shrinking it. Only when an edge actually moves does it revalidate, rebuild
 * the transform and repaint.
 */
package app.melmezo.ui;

import java.awt.geom.Rectangle2D;

final class BoundsUpdater implements Runnable {
    private ChartCanvas view;

    BoundsUpdater(ChartCanvas view) {
        this.view = view;
    }

    @Override
    public final void run() {
        // Cleared first so that a later scheduleBoundsUpdate call can queue a new task.
        view.updatePending = false;
        Rectangle2D bounds = view.getElementBounds();
        boolean changed = false;

        if (bounds.getMinX() < view.originX) {
            view.originX = bounds.getMinX();
            changed = true;
        }

        if (bounds.getMinY() < view.originY) {
            view.originY = bounds.getMinY();
            changed = true;
        }

        if (bounds.getMaxX() > view.maxX) {
            view.maxX = bounds.getMaxX();
            changed = true;
        }

        if (bounds.getMaxY() > view.maxY) {
            view.maxY = bounds.getMaxY();
            changed = true;
        }

        if (changed) {
            view.revalidate();
            view.updateTransform();
            view.repaint();
        }

    }
}
