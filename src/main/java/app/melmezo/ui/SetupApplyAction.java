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
            final SourceSelection selection = OSLCSetup.getSourceSelection(setup);
            // The selection's source set is replaced by the shared known sources, not merged with
            // them.
            Set knownSources = OSLCSetup.knownSources;
            selection.sources.clear();
            selection.sources.addAll(knownSources);

            // Set registry
            Main.oslcRequirementOptions.registryURI = new URI(OSLCSetup.registryField(setup).getText()).toString();
            // The same text is reparsed for each option, so all four registries end up identical.
            Main.oslcModelOptions.registryURI = new URI(OSLCSetup.registryField(setup).getText()).toString();
            Main.oslcSuiteOptions.registryURI = new URI(OSLCSetup.registryField(setup).getText()).toString();
            Main.oslcUploadOptions.registryURI = new URI(OSLCSetup.registryField(setup).getText()).toString();

            // Each combo box is applied only when it has a selection, and an empty box keeps the
            // previous value.
            OslcSource o;

            // Set requirement source
            if ((o = (OslcSource) OSLCSetup.requirementBox(setup).getSelectedItem()) != null) {
                Main.oslcRequirementOptions.queryURI = o.queryCapability.getQueryBase().toString();
                OSLCSetup.getSourceSelection(setup).requirementSource = o;
            }

            // Set model source
            if ((o = (OslcSource) OSLCSetup.modelBox(setup).getSelectedItem()) != null) {
                Main.oslcModelOptions.queryURI = o.queryCapability.getQueryBase().toString();
                OSLCSetup.getSourceSelection(setup).modelSource = o;
            }

            // Set suite source
            if ((o = (OslcSource) OSLCSetup.suiteBox(setup).getSelectedItem()) != null) {
                Main.oslcSuiteOptions.queryURI = o.queryCapability.getQueryBase().toString();
                OSLCSetup.getSourceSelection(setup).suiteSource = o;
            }

            // Set suite source 2
            if ((o = (OslcSource) OSLCSetup.suiteBox2(setup).getSelectedItem()) != null) {
                Main.oslcSuiteOptions.queryURI = o.queryCapability.getQueryBase().toString();
                OSLCSetup.getSourceSelection(setup).suiteSource2 = o;
            }

            // Set extra source A
            if ((o = (OslcSource) OSLCSetup.extraBoxA(setup).getSelectedItem()) != null) {
                OSLCSetup.getSourceSelection(setup).extraSourceA = o;
            }

            // Set extra source B
            if ((o = (OslcSource) OSLCSetup.extraBoxB(setup).getSelectedItem()) != null) {
                OSLCSetup.getSourceSelection(setup).extraSourceB = o;
            }

            // Set upload query URI
            Main.oslcUploadOptions.queryURI = OSLCSetup.uploadField(setup).getText();
            OSLCSetup.getSourceSelection(setup).uploadUrl = new URL(OSLCSetup.uploadField(setup).getText());

        } catch (URISyntaxException | MalformedURLException ex) {
            // Errors are only logged, and settings assigned before the failing line stay applied.
            Logger.getLogger(OSLCSetup.class.getName()).log(Level.SEVERE, null, ex);
        }

        // Close dialog
        setup.dispose();
    }}
