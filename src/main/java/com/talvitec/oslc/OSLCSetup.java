/*
 * A modal dialog for choosing OSLC sources. Its layout is inserted from an XML resource, then one
 * combo box per resource kind and an upload text field are added to their panels, all sharing one
 * renderer. Static getters give other classes access to the private fields. indexByResourceType
 * turns service providers into a map from resource type URI to sorted sets of sources, and merge
 * folds one such map into another. The static providers set gathers the provider classes of the
 * Jena and JSON4J registries once, when the class is initialised.
 */
package com.talvitec.oslc;

import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;

import java.awt.Font;
import java.net.URI;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

import app.melmezo.ui.XmlUiBuilder;
import app.melmezo.ui.BackgroundTask;
import app.melmezo.ui.SourceSelection;
import app.melmezo.ui.OslcRefreshAction;
import app.melmezo.ui.SetupApplyAction;
import app.melmezo.ui.SetupCancelAction;
import app.melmezo.ui.SetupLoadTask;
import app.melmezo.ui.OslcSource;
import app.melmezo.ui.OslcSourceRenderer;

import org.eclipse.lyo.oslc4j.core.model.QueryCapability;
import org.eclipse.lyo.oslc4j.core.model.Service;
import org.eclipse.lyo.oslc4j.core.model.ServiceProvider;
import org.eclipse.lyo.oslc4j.provider.jena.JenaProvidersRegistry;
import org.eclipse.lyo.oslc4j.provider.json4j.Json4JProvidersRegistry;

public class OSLCSetup extends JDialog {

	public static URI requirementSuiteType = URI.create("http://ios.artemis.eu/ns/rm#RequirementSuite");

	/**
	 * These type URIs are public static and not final, so any code can reassign them.
	 */
	public static URI modelType = URI.create("http://www.talvitec.org/ns/am#TalvitecModel");
	public static URI suiteType = URI.create("http://www.talvitec.org/ns/qm#TalvitecSuite");
	public static URI testSuiteType = URI.create("http://www.talvitec.org/ns/qm#TalvitecTestSuite");
	public static URI testCaseType = URI.create("http://www.talvitec.org/ns/qm#TalvitecTestCase");
	public static URI testScriptType = URI.create("http://www.talvitec.org/ns/qm#TalvitecTestScript");
	
	/**
	 * A HashSet, so a provider listed by both registries is kept once.
	 */
	public static final Set providers;

    private SourceSelection oslcBacking;
    /**
     * The map reference is final but its contents are not. It is exposed through getCapabilities,
     * and nothing in this class writes to it.
     */
    private final Map capabilities = new HashMap();

    
    private JTextField registryControl;
    private JButton refreshButton;
    /**
     * Actions and the background task are created by field initialisers. They run before the
     * constructor body, so they receive the dialog before its components exist.
     */
    public Action refreshAction = new OslcRefreshAction(this);

    private JPanel requirementPanel;
    private JPanel modelPanel;
    private JPanel queryPanel;
    private JPanel testsuitePanel;
    private JPanel testcasePanel;
    private JPanel testscriptPanel;
    private JPanel uploadPanel;
    
    private JComboBox requirementBox;
    private JComboBox modelBox;
    private JComboBox queryBox;
    private JComboBox testsuiteBox;
    private JComboBox testcaseBox;
    private JComboBox testscriptBox;
    private JTextField uploadBox;

    private JButton okTextButton;

    public Action okAction = new SetupApplyAction(this);

    public Action cancelAction = new SetupCancelAction(this);
    
    private BackgroundTask oslcRefresh = new SetupLoadTask(this);

    public OSLCSetup(SystemInspector parent, String name)
    {
        super(parent, name, true);
     	// The backing selection is the parent inspector's own object, not a new one.
     	oslcBacking = parent.oslcBacked ;

        XmlUiBuilder loader = new XmlUiBuilder(this);
        try {
            // Nothing in this class assigns registryControl, refreshButton, okTextButton or the
            // panels. If insert does not fill them, the lines after it throw NullPointerException.
            loader.insert("xml/OSLCSetup.xml", this);

            
            registryControl.setText(Main.oslcModelOptions.registryURI);
            
            OslcSourceRenderer cs = new OslcSourceRenderer();
            
            requirementPanel.add(requirementBox = new JComboBox());
            requirementBox.setRenderer(cs);
            // deriveFont(Font.PLAIN) keeps the family and size and drops any bold or italic style.
            requirementBox.setFont(requirementBox.getFont().deriveFont(Font.PLAIN));

            modelPanel.add(modelBox = new JComboBox());
            modelBox.setRenderer(cs);
            modelBox.setFont(modelBox.getFont().deriveFont(Font.PLAIN));

            queryPanel.add(queryBox = new JComboBox());
            queryBox.setRenderer(cs);
            queryBox.setFont(queryBox.getFont().deriveFont(Font.PLAIN));

            testsuitePanel.add(testsuiteBox = new JComboBox());
            testsuiteBox.setRenderer(cs);
            testsuiteBox.setFont(testsuiteBox.getFont().deriveFont(Font.PLAIN));

            testcasePanel.add(testcaseBox = new JComboBox());
            testcaseBox.setRenderer(cs);
            testcaseBox.setFont(testcaseBox.getFont().deriveFont(Font.PLAIN));

            testscriptPanel.add(testscriptBox = new JComboBox());
            testscriptBox.setRenderer(cs);
            testscriptBox.setFont(testscriptBox.getFont().deriveFont(Font.PLAIN));

            uploadPanel.add(uploadBox = new JTextField());
            uploadBox.setFont(uploadBox.getFont().deriveFont(Font.PLAIN));

            // The dialog and the two buttons are registered with the refresh task.
            oslcRefresh.addBusyComponent(this);
            oslcRefresh.addDisabledComponent(refreshButton, okTextButton);

         } catch (Exception e) {
            // Any failure while building the UI is rethrown unchecked, so construction fails
            // before pack and positioning.
            throw new RuntimeException(e);
        }
        pack();
        setLocationRelativeTo(parent);
    }

    public static BackgroundTask getOslcRefresh(OSLCSetup setup) {
        return setup.oslcRefresh;
    }

    public static SourceSelection getOslcBacking(OSLCSetup setup) {
        return setup.oslcBacking;
    }

    public static JTextField getRegistryControl(OSLCSetup setup) {
        return setup.registryControl;
    }

    public static JComboBox getRequirementBox(OSLCSetup setup) {
        return setup.requirementBox;
    }
    
    public static JComboBox getModelBox(OSLCSetup setup) {
        return setup.modelBox;
    }
    
    public static JComboBox getQueryBox(OSLCSetup setup) {
        return setup.queryBox;
    }
    
    public static JComboBox getTestsuiteBox(OSLCSetup setup) {
        return setup.testsuiteBox;
    }
    
    public static JComboBox getTestcaseBox(OSLCSetup setup) {
        return setup.testcaseBox;
    }
    
    public static JComboBox getTestscriptBox(OSLCSetup setup) {
        return setup.testscriptBox;
    }
    
    public static JTextField getUploadBox(OSLCSetup setup) {
        return setup.uploadBox;
    }
    
    /**
     * Builds resource type URI -> sorted set of OslcSource, one entry per provider, query and
     * type. A query listing two types appears under both keys. An empty providers array gives an
     * empty map. Entries that the TreeSet compares as equal are kept once.
     */
    public static Map indexByResourceType(ServiceProvider[] providers) {
        // Trace: one provider with a query listing types A and B gives {A: {source(A)}, B:
        // {source(B)}}. A second provider with a query for A adds a second source to A's set. A
        // provider with no services adds nothing.
        Map index = new HashMap();
	    for (ServiceProvider provider : providers) {
            Service[] services = provider.getServices();
            for (Service service : services) {
                QueryCapability[] queries = service.getQueryCapabilities();
                for (QueryCapability query : queries) {
                    URI resourceTypes[] = query.getResourceTypes();
                    for (URI resourceType : resourceTypes) {
                        Set matchingQueries = (Set)index.get(resourceType);
                        if (matchingQueries == null)
                            index.put(resourceType, matchingQueries = new TreeSet());
                        matchingQueries.add(new OslcSource(resourceType, provider, query));
                    }
                }
            }
        }
	    return index;
    }

    public static Map getCapabilities(OSLCSetup setup) {
        return setup.capabilities;
    }
    
    /**
     * Adds every source set into the destination under the same key, creating a TreeSet when the
     * key is new. For example, dest {A:{s1}} merged with {A:{s2}, B:{s3}} becomes {A:{s1,s2},
     * B:{s3}}. A null source changes nothing.
     */
    public static void merge(Map dest, Map source) {
        if (source != null)
            for (Iterator sit = source.entrySet().iterator(); sit.hasNext(); ) {
                Map.Entry sourceEntry = (Map.Entry)sit.next();
                Set destSet = (Set)dest.get(sourceEntry.getKey());
                if (destSet == null)
                    dest.put((URI)sourceEntry.getKey(), destSet = new TreeSet());
                destSet.addAll((Collection)sourceEntry.getValue());
            }
    }

    static {
        // This runs once when the class is initialised, before any dialog is built.
        providers = new HashSet();
        providers.addAll(JenaProvidersRegistry.getProviders());
        providers.addAll(Json4JProvidersRegistry.getProviders());
    }
}
