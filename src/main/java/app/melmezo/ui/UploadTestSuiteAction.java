/*
 * Swing action that publishes the window's generated test cases to an OSLC quality management
 * backend. It checks that the OSLC sources are connected, creates an empty suite, turns the traces
 * into script text using the model's TEST_PREFIX and TEST_POSTFIX blocks, then for each script
 * uploads an attachment, creates a test script and a test case linking to it, and adds the case to
 * the suite. The suite is created first so each case can link to its URI, and it is updated once
 * at the end.
 */
package app.melmezo.ui;

import com.talvitec.gui.yggdrasil.Yggdrasil;
import com.talvitec.model.system.TalvitecSystem;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.apache.wink.client.ClientResponse;
import org.apache.wink.client.handlers.ClientHandler;
import org.eclipse.lyo.oslc4j.client.OslcRestClient;
import org.eclipse.lyo.oslc4j.core.model.Link;
import org.talvitec.oslc.qm.TalvitecTestCase;
import org.talvitec.oslc.qm.TalvitecTestScript;
import org.talvitec.oslc.qm.TalvitecTestSuite;

/**
 * Listens for uploading test cases
 */
public final class UploadTestSuiteAction extends AbstractAction {

    private Yggdrasil window;

    public UploadTestSuiteAction(Yggdrasil w) {

        window = w;
    }

    public final void actionPerformed(final ActionEvent e) {

        SourceSelection link = Yggdrasil.getInspector(window).oslcBacked;

        // All six sources must be set; if any is null, nothing is sent to the backend.
        if (!(link.requirementSource != null && link.modelSource != null && link.suiteSource != null
                && link.testSuiteSource != null && link.testCaseSource != null && link.testScriptSource != null)) {

            JOptionPane.showMessageDialog(window, "OSLC Backend not connected. Please go to menu item 'OSLC' -> 'Setup OSLC Registry'");
            return;

        }

        // Create struct for upload
        final TalvitecTestSuite talvitecSuite = new TalvitecTestSuite();
        final String name = "Test Suite";
        talvitecSuite.setShortTitle(name);
        talvitecSuite.setTitle(name);

        final TalvitecTestSuite addedSuite;

        try {

            final OslcRestClient clientTest = new OslcRestClient(link.providers, link.testSuiteSource.queryCapability.getQueryBase().toString(),
                    "application/rdf+xml", 15000, new ClientHandler[0]);
            // The server's returned copy, not talvitecSuite, carries the URI that each case's
            // context link needs.
            addedSuite = (TalvitecTestSuite) clientTest.addOslcResource(talvitecSuite);

        } catch (final Exception e2) {

            System.out.println(e2.getMessage());
            // A failed suite creation is printed and rethrown, which ends the upload before any
            // script is made.
            throw e2;

        }

        // The scripts get the same prefix and postfix as Save Test Code gives them.
        final QueryVerifier generator = Yggdrasil.getTestGenerator(window);
        // The system property holds the model's declaration text, which is searched for the prefix
        // and postfix comment blocks.
        final String systemText = ((TalvitecSystem) generator.systemSupplier.get())
                .getDocument().getProperty("system").getValue().toString();
        generator.openDelimiter = QueryVerifier.extractBetween(systemText, "/** TEST_PREFIX\n", "\n*/", "");
        generator.closeDelimiter = QueryVerifier.extractBetween(systemText, "/** TEST_POSTFIX\n", "\n*/", "");
        // parseTraces passes these two fields to each generator, so they have to be assigned
        // first.
        final ArrayList testcases = generator.parseTraces(Yggdrasil.getTestCases(window));

        // Starts at -1 and is increased at the top of the loop, so names run testcase0, testcase1
        // and so on, and a skipped case still uses up its number.
        int i = -1;

        for (final Object script : testcases) {

            final String scriptStr = (String) script;

            i++;
            final String scriptName = "testcase" + i;

            final URL url;

            // Save the testcase as an attachement
            try {

                // The script text is stored as an attachment whose URL becomes the script's source
                // link; an upload failure skips only this case.
                url = link.upload(scriptName, scriptStr);

            } catch (IOException ex) {

                Logger.getLogger(Yggdrasil.class.getName()).log(Level.SEVERE, null, ex);

                System.out.println("ERROR uploading file: " + scriptName);
                continue;
            }

            // Make a test script
            final TalvitecTestScript testscript = new TalvitecTestScript();
            testscript.setShortTitle(scriptName);
            testscript.setTitle(scriptName);

            try {

                // A URL that cannot be turned into a URI likewise skips only this case.
                testscript.setSource(new Link(url.toURI(), scriptName));

            } catch (URISyntaxException ex) {

                Logger.getLogger(Yggdrasil.class.getName()).log(Level.SEVERE, null, ex);

                System.out.println("ERROR parsing URL: " + url.toString());
                continue;
            }

            // Set links for a testcase

            final OslcRestClient clientScript = new OslcRestClient(link.providers, link.testScriptSource.queryCapability.getQueryBase().toString(),
                    "application/rdf+xml", 15000, new ClientHandler[0]);
            final TalvitecTestScript uploadedTestscript = (TalvitecTestScript) clientScript.addOslcResource(testscript);

            final TalvitecTestCase tc = new TalvitecTestCase();
            tc.setShortTitle(scriptName);
            tc.setTitle(scriptName);

            // The case points to the suite as its context, and the suite points back to the case
            // through addUsesTestCase below.
            tc.setContext(new Link(addedSuite.getAbout(), addedSuite.getShortTitle()));


            tc.addUsesTestScript(new Link(uploadedTestscript.getAbout(), uploadedTestscript.getShortTitle()));

            final OslcRestClient clientCase = new OslcRestClient(link.providers, link.testCaseSource.queryCapability.getQueryBase().toString(),
                    "application/rdf+xml", 15000, new ClientHandler[0]);
            final TalvitecTestCase uploadedCase = (TalvitecTestCase) clientCase.addOslcResource(tc);

            // Finally link the test case to the test suite as well
            addedSuite.addUsesTestCase(new Link(uploadedCase.getAbout(), uploadedCase.getShortTitle()));

        }

        int addedRslt;

        final OslcRestClient clientRsltTest = new OslcRestClient(link.providers, link.testSuiteSource.queryCapability.getQueryBase().toString(),
                "application/rdf+xml", 15000, new ClientHandler[0]);

        // Sends the suite with all collected case links in one update; only status 200 or 201
        // counts as success, and then the body is read back as the suite.
        final ClientResponse updateResponse = clientRsltTest.updateOslcResourceReturnClientResponse(addedSuite);

        addedRslt = updateResponse.getStatusCode();

        final TalvitecTestSuite updatedSuite;

        if ((addedRslt == 200) || (addedRslt == 201)) {

            updatedSuite = updateResponse.getEntity(addedSuite.getClass());


        } else {

            updatedSuite = null;
        }

        // A failed update is logged and reported instead of the success message.
        if (null == updatedSuite) {
            System.out.println("update test suite failed!");
        }

        // One message is shown either way, chosen by whether the read-back suite is present.
        JOptionPane.showMessageDialog(window, null == updatedSuite ? "Update of the test suite failed." : "Test suite successfully uploaded.");
    }
}
