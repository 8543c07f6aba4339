/*
 * Writes the Gantt view to a file as vector graphics. It paints three components into one canvas:
 * the row header on the left below the time ruler, the ruler across the top, and the chart under
 * the ruler. Each component is painted under its own translation and clip.
 */
package app.melmezo.ui;

import java.awt.Dimension;
import java.awt.geom.AffineTransform;
import java.io.File;
import java.io.FileOutputStream;

import org.freehep.graphics2d.VectorGraphics;

final class GanttExporter extends ExportTask
{
    private GanttScrollPane scrollPane;

    GanttExporter(GanttScrollPane panel)
    {
        scrollPane = panel;
    }

    @Override
    public final boolean export(File file)
    {
        try
        {
            Dimension rowSize = scrollPane.rowHeader.computeSize();
            Dimension timeSize = scrollPane.timeHeader.computeSize();
            Dimension chartSize = scrollPane.gantt.computePreferredSize();
            // The canvas is the row header plus the chart in width, and the ruler plus the chart
            // in height. For example, a header 80 wide, a ruler 20 high and a 300x200 chart give
            // 380x220.
            Dimension exportSize = new Dimension(rowSize.width + chartSize.width, timeSize.height + chartSize.height);
            VectorGraphics vectorgraphics = createGraphics(new FileOutputStream(file), exportSize);
            vectorgraphics.startExport();
            vectorgraphics.setTransform(AffineTransform.getTranslateInstance(0.0D, timeSize.height));
            vectorgraphics.setClip(0, 0, rowSize.width, rowSize.height);
            scrollPane.rowHeader.paintComponent(vectorgraphics);
            // The ruler and the chart start 3 pixels left of the header's width, so they overlap
            // the header by 3 pixels.
            vectorgraphics.setTransform(AffineTransform.getTranslateInstance(rowSize.width - 3, 0.0D));
            vectorgraphics.setClip(0, 0, timeSize.width, timeSize.height);
            scrollPane.timeHeader.paintComponent(vectorgraphics);
            vectorgraphics.setTransform(AffineTransform.getTranslateInstance(rowSize.width - 3, timeSize.height));
            vectorgraphics.setClip(0, 0, chartSize.width, chartSize.height);
            scrollPane.gantt.drawChart(vectorgraphics);
            vectorgraphics.endExport();
            return true;
        }
        catch(Throwable throwable)
        {
            // Any failure, including an IOException from opening the file, leaves as itself rather
            // than wrapped. A failure never produces a false return.
            throw rethrow(throwable);
        }
    }

    /**
     * T is inferred as an unchecked type at the call site, so the cast lets a checked Throwable
     * escape without a throws clause. The return type only lets callers write "throw".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T
    {
        throw (T) t;
    }
}
