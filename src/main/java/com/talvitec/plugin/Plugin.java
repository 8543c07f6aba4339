package com.talvitec.plugin;

/**
 * A <code>Plugin</code> provides a set of <code>PluginWorkspace</code>s.
 */
public interface Plugin {

    /**
     * Provides the <code>PluginWorkspace</code> implementations
     * for this plugin.
     *
     * @return  <code>PluginWorkspace</code> instances
     */
    public PluginWorkspace[] getWorkspaces();
}
