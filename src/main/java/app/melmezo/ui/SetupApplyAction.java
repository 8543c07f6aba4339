package app.melmezo.ui;

import com.talvitec.gui.Main;
import com.talvitec.oslc.OSLCSetup;

import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;

/**
 * Apply new settings to system.
 */
public final class SetupApplyAction extends AbstractAction {
    private OSLCSetup setup;

    public SetupApplyAction(OSLCSetup setup) {
        super();

        this.setup = setup;
    }

    /**
     * Every registry field is rewritten from the dialog, and the dialog is disposed even when
     * parsing fails.
     */
    @Override
    public final void actionPerformed(ActionEvent ae) {
        try {
            // Set sources
            final SourceSelection selection = OSLCSetup.getOslcBacking(setup);
            // The selection's source set is replaced by the shared known sources, not merged with
            // them.
            Set knownSources = OSLCSetup.providers;
            selection.pendingUploads.clear();
            selection.pendingUploads.addAll(knownSources);

            // Set registry
            Main.oslcRequirementOptions.registryURI = new URI(OSLCSetup.getRegistryControl(setup).getText()).toString();
            // The same text is reparsed for each option, so all four registries end up identical.
            Main.oslcModelOptions.registryURI = new URI(OSLCSetup.getRegistryControl(setup).getText()).toString();
            Main.oslcSuiteOptions.registryURI = new URI(OSLCSetup.getRegistryControl(setup).getText()).toString();
            Main.oslcUploadOptions.registryURI = new URI(OSLCSetup.getRegistryControl(setup).getText()).toString();

            // Each combo box is applied only when it has a selection, and an empty box keeps the
            // previous value.
            OslcSource o;

            // Set requirement source
            if ((o = (OslcSource) OSLCSetup.getRequirementBox(setup).getSelectedItem()) != null) {
                Main.oslcRequirementOptions.queryURI = o.queryCapability.getQueryBase().toString();
                OSLCSetup.getOslcBacking(setup).createLink = o;
            }

            // Set model source
            if ((o = (OslcSource) OSLCSetup.getModelBox(setup).getSelectedItem()) != null) {
                Main.oslcModelOptions.queryURI = o.queryCapability.getQueryBase().toString();
                OSLCSetup.getOslcBacking(setup).updateLink = o;
            }

            // Set suite source
            if ((o = (OslcSource) OSLCSetup.getQueryBox(setup).getSelectedItem()) != null) {
                Main.oslcSuiteOptions.queryURI = o.queryCapability.getQueryBase().toString();
                OSLCSetup.getOslcBacking(setup).deleteLink = o;
            }

            // Set suite source 2
            if ((o = (OslcSource) OSLCSetup.getTestsuiteBox(setup).getSelectedItem()) != null) {
                OSLCSetup.getOslcBacking(setup).queryLink = o;
            }

            // Set extra source A
            if ((o = (OslcSource) OSLCSetup.getTestcaseBox(setup).getSelectedItem()) != null) {
                OSLCSetup.getOslcBacking(setup).browseLink = o;
            }

            // Set extra source B
            if ((o = (OslcSource) OSLCSetup.getTestscriptBox(setup).getSelectedItem()) != null) {
                OSLCSetup.getOslcBacking(setup).registerLink = o;
            }

            // Set upload query URI
            Main.oslcUploadOptions.queryURI = OSLCSetup.getUploadBox(setup).getText();
            OSLCSetup.getOslcBacking(setup).serverUrl = new URL(OSLCSetup.getUploadBox(setup).getText());

        } catch (URISyntaxException | MalformedURLException ex) {
            // Errors are only logged, and settings assigned before the failing line stay applied.
            Logger.getLogger(OSLCSetup.class.getName()).log(Level.SEVERE, null, ex);
        }

        // Close dialog
        setup.dispose();
    }}
