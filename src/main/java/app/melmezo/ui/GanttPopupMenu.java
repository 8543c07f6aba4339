package app.melmezo.ui;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * 
 * Menu contextual del diagrama de Gantt.
 * 
 *
 */
public final class GanttPopupMenu extends JPopupMenu
{
    private final JMenuItem zoomInItem;
    private final JMenuItem zoomOutItem;
    private final JMenuItem exportItem;
    final GanttScrollPane scrollPane;

    /**
     * Labels come from the Simulator bundle; a missing key makes getString throw. The listeners
     * get the menu itself and reach the chart through scrollPane.
     */
    public GanttPopupMenu(GanttScrollPane scrollpane)
    {
    	scrollPane = scrollpane;
        zoomInItem = new JMenuItem(GanttPanel.resources.getString("ptdp_zoomIn"), FontScaler.loadIcon("com/talvitec/resource/svg/zoom-in-16x16.svg"));
        add(zoomInItem);
        zoomOutItem = new JMenuItem(GanttPanel.resources.getString("ptdp_zoomOut"), FontScaler.loadIcon("com/talvitec/resource/svg/zoom-out-16x16.svg"));
        add(zoomOutItem);
        addSeparator();
        exportItem = new JMenuItem(GanttPanel.resources.getString("ptdp_export"), FontScaler.loadIcon("com/talvitec/resource/svg/export-16x16.svg"));
        add(exportItem);
        zoomInItem.addActionListener(new GanttZoomInListener(this));
        zoomOutItem.addActionListener(new GanttZoomOutListener(this));
        exportItem.addActionListener(new GanttExportListener(this));
    }
}
