/*
 * Holds the Gantt panel, row header and time ruler, and gives all three the same GanttModel. The
 * ruler's scale is kept in step with the panel's zoom. The public fields are assigned from outside
 * and must all be set before these methods run. createRowHeader gives the header its own fresh
 * model until setModel replaces it.
 */
package app.melmezo.ui;

import javax.swing.JScrollPane;

public class GanttScrollPane extends JScrollPane
{
    public GanttPanel gantt;
    public RowHeaderView rowHeader;
    public TimeRulerView timeHeader;
    
    public final void refreshAll()
    {
    	gantt.reload();
        rowHeader.repaint();
        timeHeader.repaint();
    }
    
    public final void setModel(GanttModel model)
    {
        gantt.model = model;
    	// resetZoom reaches applyZoom, which uses timeHeader, so the ruler must already exist
    	// here.
    	gantt.resetZoom();
        rowHeader.model = model;
        timeHeader.model = model;        
    }
    
    /**
     * Empties the chart for a newly opened system: no charts, the first index and time 0.
     */
    public final void clear()
    {
        gantt.model.charts.clear();
        gantt.model.index = 0;
        gantt.model.setMaxTime(java.math.BigDecimal.ZERO);
        refreshAll();
    }

    public final void createRowHeader()
    {
    	rowHeader = new RowHeaderView(new GanttModel(),this);
    }

    public final void applyZoom()
    {
    	timeHeader.setScale(gantt.zoom);
    	gantt.setZoom(gantt.zoom);
    }
}
