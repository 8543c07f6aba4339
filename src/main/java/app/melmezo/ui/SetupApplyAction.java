/*
 * Copies the setup dialog's choices into the shared option objects and the setup backing, then
 * disposes the dialog. The registry text is parsed as a URI for each of four option groups. Each
 * combo box with a selection sets a source on the backing, and three of them also set a query URI.
 * The upload field sets both an upload query URI and the backing's server URL.
 */
package app.melmezo.ui;

import com.talvitec.gui.Main;
import com.talvitec.oslc.OSLCSetup;

import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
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

    @Override
    public final void actionPerformed(ActionEvent ae) {
        // A parse error is logged and skips every assignment after it, but the dialog is still
        // disposed below, so assignments made before the error stay applied.
        try {
            // Set sources
            final SourceSelection selection = OSLCSetup.getOslcBacking(setup);
            // The selection's providers are replaced by the shared known providers, not merged with
            // them.
            selection.providers.clear();
            selection.providers.addAll(OSLCSetup.providers);

            // Set registry
            Main.oslcRequirementOptions.registryURI = new URI(OSLCSetup.getRegistryControl(setup).getText()).toString();
            // The same text is parsed once per option group; malformed text fails at the first
            // parse, so none of the four registries change.
            Main.oslcModelOptions.registryURI = new URI(OSLCSetup.getRegistryControl(setup).getText()).toString();
            Main.oslcSuiteOptions.registryURI = new URI(OSLCSetup.getRegistryControl(setup).getText()).toString();
            Main.oslcUploadOptions.registryURI = new URI(OSLCSetup.getRegistryControl(setup).getText()).toString();

            OslcSource o;

            // Set requirement source
            if ((o = (OslcSource) OSLCSetup.getRequirementBox(setup).getSelectedItem()) != null) {
                Main.oslcRequirementOptions.queryURI = o.queryCapability.getQueryBase().toString();
                OSLCSetup.getOslcBacking(setup).requirementSource = o;
            }

            // Set model source
            if ((o = (OslcSource) OSLCSetup.getModelBox(setup).getSelectedItem()) != null) {
                Main.oslcModelOptions.queryURI = o.queryCapability.getQueryBase().toString();
                OSLCSetup.getOslcBacking(setup).modelSource = o;
            }

            // Set suite source
            if ((o = (OslcSource) OSLCSetup.getQueryBox(setup).getSelectedItem()) != null) {
                Main.oslcSuiteOptions.queryURI = o.queryCapability.getQueryBase().toString();
                OSLCSetup.getOslcBacking(setup).suiteSource = o;
            }

            // Set test suite source
            if ((o = (OslcSource) OSLCSetup.getTestsuiteBox(setup).getSelectedItem()) != null) {
                // The test suite, test case and test script sources update only the backing and
                // set no query URI.
                OSLCSetup.getOslcBacking(setup).testSuiteSource = o;
            }

            // Set test case source
            if ((o = (OslcSource) OSLCSetup.getTestcaseBox(setup).getSelectedItem()) != null) {
                OSLCSetup.getOslcBacking(setup).testCaseSource = o;
            }

            // Set test script source
            if ((o = (OslcSource) OSLCSetup.getTestscriptBox(setup).getSelectedItem()) != null) {
                OSLCSetup.getOslcBacking(setup).testScriptSource = o;
            }

            // Set upload query URI
            Main.oslcUploadOptions.queryURI = OSLCSetup.getUploadBox(setup).getText();
            OSLCSetup.getOslcBacking(setup).serverUrl = new URL(OSLCSetup.getUploadBox(setup).getText());

        } catch (URISyntaxException | MalformedURLException ex) {
            Logger.getLogger(OSLCSetup.class.getName()).log(Level.SEVERE, null, ex);
        }

        // Close dialog
        setup.dispose();
    }}
