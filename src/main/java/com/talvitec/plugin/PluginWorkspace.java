package com.talvitec.plugin;

import java.awt.Component;

import javax.swing.Icon;

/**
 * A <code>PluginWorkspace</code> is a view contributed by a plugin.
 */
public interface PluginWorkspace {

    /**
     * @return  title string for tab header
     */
    String getTitle();

    /**
     * @return  icon for tab header
     */
    Icon getIcon();

    /**
     * @return  title tool-tip
     */
    String getTitleToolTip();

    /**
     * @return  workspace component
     */
    Component getComponent();

    /**
     * @return  development index
     */
    int getDevelopmentIndex();

    // Zoom operations

    /**
     * @return  true if the workspace supports zooming
     */
    boolean getCanZoom();

    /**
     * @return  true if the workspace supports zoom to fit operation
     */
    boolean getCanZoomToFit();

    /**
     * @return  current zoom level
     */
    double getZoom();

    /**
     * @param zoom  new zoom level
     */
    void setZoom(double zoom);

    /**
     * Zoom to fit current contents.
     */
    void zoomToFit();

    /**
     * Zoom in.
     */
    void zoomIn();

    /**
     * Zoom out.
     */
    void zoomOut();

    /**
     * Notify the workspace about its activity state.
     *
     * @param active    true if workspace is active
     */
    void setActive(boolean active);
}
