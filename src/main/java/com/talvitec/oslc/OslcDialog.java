/*
 * Browses OSLC resources of a single Java resource class in a Swing dialog. The constructor
 * creates a sample instance to learn the RDF type, keeps an empty typed array, builds its widgets
 * from an XML layout, and wires a list view, a table view and two background tasks to those
 * widgets. Helper classes reach the dialog's private state through static accessors that take the
 * dialog instance, so the loaded resources, the selected index and the selected set are shared
 * between them and this class. findMatchingProviders narrows service providers to the query
 * capabilities that advertise the dialog's RDF type.
 */
package com.talvitec.oslc;

import com.talvitec.gui.OSLCOptions;

import java.awt.Font;
import java.lang.reflect.Array;
import java.net.URI;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

import app.melmezo.ui.DateCellRenderer;
import app.melmezo.ui.DialogHideAction;
import app.melmezo.ui.DialogRefreshAction;
import app.melmezo.ui.FileListRenderer;
import app.melmezo.ui.ListRowCountListener;
import app.melmezo.ui.OslcSource;
import app.melmezo.ui.OslcSourceRenderer;
import app.melmezo.ui.RegistryApplyAction;
import app.melmezo.ui.ResourceCallback;
import app.melmezo.ui.ResourceSelectionListener;
import app.melmezo.ui.ResourceTableModel;
import app.melmezo.ui.ResourcesLoadTask;
import app.melmezo.ui.SourcesLoadTask;
import app.melmezo.ui.SourcesReloadAction;
import app.melmezo.ui.ViewSwitchAction;
import app.melmezo.ui.BackgroundTask;
import app.melmezo.ui.XmlUiBuilder;

import org.eclipse.lyo.oslc4j.core.model.QueryCapability;
import org.eclipse.lyo.oslc4j.core.model.Service;
import org.eclipse.lyo.oslc4j.core.model.ServiceProvider;
import org.eclipse.lyo.oslc4j.provider.jena.JenaProvidersRegistry;
import org.eclipse.lyo.oslc4j.provider.json4j.Json4JProvidersRegistry;
import org.talvitec.oslc.AuthoredVersionedResource;

/**
 * Browser for OSLC resources of a given type
 */
public class OslcDialog extends JDialog {

  /**
   * Union of the Jena and Json4J provider registries, filled once when the class loads; the
   * HashSet keeps a provider listed by both registries only once.
   */
  public static final Set providers;

  static {
    providers = new HashSet();
    providers.addAll(JenaProvidersRegistry.getProviders());
    providers.addAll(Json4JProvidersRegistry.getProviders());
  }

  /**
   * Instantiated reflectively in the constructor, so it needs an accessible no-argument
   * constructor and must be a subtype of AuthoredVersionedResource.
   */
  public final Class resourceClass;
  /**
   * Runtime class of an array of resourceClass, for example Foo[].class when resourceClass is Foo,
   * so helpers can build arrays of the right element type.
   */
  private Class arrayClass;
  /**
   * Starts as a zero-length array of resourceClass and is replaced wholesale through setResources.
   */
  private AuthoredVersionedResource[] resources;
  /**
   * First RDF type reported by a fresh instance; stays null if that instantiation fails.
   */
  private URI rdfType;
  private OSLCOptions options;

  private JTextField registryText;
  public Action refreshAction = new DialogRefreshAction(this);
  public JComboBox sourceBox = new JComboBox();
  public Action queryAction = new SourcesReloadAction(this);
  private JToggleButton listButton;
  private JToggleButton tableButton;
  private JPanel resourcePanel;
  public Action displayAction = new ViewSwitchAction(this);
  public JList resourceList = new JList();
  private JTable resourceTable;
  private int selectedIndex;
  /**
   * One listener shared by the list and the table selection models, so either view drives the same
   * detail fields.
   */
  private ListSelectionListener selectionListener = new ResourceSelectionListener(this);
  private JTextField aboutText;
  private JTextField createdText;
  private JTextField modifiedText;
  private JTextField shortTitleText;
  private JTextField titleText;
  private JTextField creatorText;
  public JList prevList = new JList();
  public JList nextList;
  public JList contributorList;
  public JList subjectList;
  private JTextArea descriptionArea;

  private JButton openButton;
  public Action openAction = new RegistryApplyAction(this);
  public Action cancelAction = new DialogHideAction(this);

  /**
   * Final, so helpers change its contents rather than the reference; TreeSet orders elements
   * naturally and drops duplicates.
   */
  private final Set selectedSet = new TreeSet();
  /**
   * Parallel to columnClasses by index; the Date in the third column is what the dateRenderer
   * registered for Date.class draws.
   */
  private final String[] columnNames = {"Name", "Title", "Modified"};
  private final Class[] columnClasses = {String.class, String.class, Date.class};
  private AbstractTableModel tableModel = new ResourceTableModel(this);

  /**
   * Shared by every dialog, using the default locale's date-time style.
   */
  private static DateFormat dateFormat = DateFormat.getDateTimeInstance();
  private static TableCellRenderer dateRenderer = new DateCellRenderer();

  /**
   * Null when the dialog is built through the four-argument constructor.
   */
  private ResourceCallback resultCallback = null;

  /**
   * While busy, it marks the dialog busy and disables the registry field, source box, list and
   * table, as configured in the constructor.
   */
  private BackgroundTask listController = new SourcesLoadTask(this);
  /**
   * While busy, it marks the dialog busy and disables only the table and list.
   */
  private BackgroundTask tableController = new ResourcesLoadTask(this);

  public OslcDialog(JFrame parent, String title, Class resourceClass, OSLCOptions options) {
    // Delegates with a null result callback.
    this(parent, title, resourceClass, options, null);
  }

  public OslcDialog(JFrame parent, String title, Class resourceClass, OSLCOptions options, ResourceCallback cb) {
    super(parent, title);
    this.resourceClass = resourceClass;
    // For a resource class Foo this yields new Foo[0]; the cast throws ClassCastException unless
    // Foo is an AuthoredVersionedResource.
    resources = (AuthoredVersionedResource[]) Array.newInstance(resourceClass, 0);
    arrayClass = resources.getClass();
    this.options = options;
    resultCallback = cb;
    try {
      // Only these two checked exceptions are caught and logged, so construction continues with
      // rdfType left null; other exceptions propagate.
      AuthoredVersionedResource o = (AuthoredVersionedResource) resourceClass.newInstance();
      rdfType = o.getRdfTypes()[0];
    } catch (InstantiationException | IllegalAccessException ex) {
      Logger.getLogger(OslcDialog.class.getName()).log(Level.SEVERE, null, ex);
    }

    XmlUiBuilder builder = new XmlUiBuilder(this);
    try {
      // The layout must populate the private component fields used below; any null left here ends
      // in the catch block.
      builder.insert("xml/OslcDialog.xml", this);
      registryText.setText(options.registryURI);

      listController.addBusyComponent(this);
      listController.addDisabledComponent(registryText, sourceBox, resourceList, resourceTable);
      sourceBox.setRenderer(new OslcSourceRenderer());
      // deriveFont with a style keeps the size and switches to plain weight.
      sourceBox.setFont(sourceBox.getFont().deriveFont(Font.PLAIN));
      tableController.addBusyComponent(this);
      tableController.addDisabledComponent(resourceTable, resourceList);

      // Setup file browser rendering
      listButton.setIcon(UIManager.getIcon("FileChooser.listViewIcon"));
      tableButton.setIcon(UIManager.getIcon("FileChooser.detailsViewIcon"));
      resourceTable.setAutoCreateColumnsFromModel(true);
      resourceTable.setModel(tableModel);
      resourceTable.setDefaultRenderer(Date.class, dateRenderer);
      resourceTable.setFont(resourceTable.getFont().deriveFont(Font.BOLD));
      // Rows are 1.2 times the font size, truncated: a 12-point font gives 14 pixels, since 14.4
      // is cut down.
      resourceTable.setRowHeight((int) (resourceTable.getFont().getSize() * 1.2));
      resourceList.setCellRenderer(new FileListRenderer(UIManager.getIcon("FileView.fileIcon")));
      // VERTICAL_WRAP fills columns top to bottom, so the row count must follow the list's height,
      // which the resize listener below tracks.
      resourceList.setLayoutOrientation(JList.VERTICAL_WRAP);
      resourceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      resourceList.addComponentListener(new ListRowCountListener(this));
      resourceList.addListSelectionListener(selectionListener);
      resourceTable.getSelectionModel().addListSelectionListener(selectionListener);
      // The list's parent is the viewport and the viewport's parent is the scroll pane; the cast
      // fails if the layout does not wrap the list in a scroll pane.
      JScrollPane pane = (JScrollPane) resourceList.getParent().getParent();
      // Wrapped columns grow sideways, so only horizontal scrolling is offered.
      pane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
      pane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    } catch (Exception e) {
      e.printStackTrace(System.err);
      // Rethrowing unchecked keeps a half-built dialog from being returned to the caller.
      throw new RuntimeException(e);
    }
    // Packing first gives the window its size, which centering on the parent needs.
    pack();
    setLocationRelativeTo(parent);
  }

  /**
   * These static accessors hand helper classes the private fields of the given dialog; they return
   * the live objects, not copies.
   */
  public static BackgroundTask getListController(OslcDialog s) {
    return s.listController;
  }

  public static BackgroundTask getTableController(OslcDialog s) {
    return s.tableController;
  }

  public static JPanel getResourcePanel(OslcDialog s) {
    return s.resourcePanel;
  }

  public static int getSelectedIndex(OslcDialog s) {
    return s.selectedIndex;
  }

  public static AuthoredVersionedResource[] getResources(OslcDialog s) {
    return s.resources;
  }

  public static JTable getResourceTable(OslcDialog s) {
    return s.resourceTable;
  }

  /**
   * Returns the value just assigned.
   */
  public static int setSelectedIndex(OslcDialog s, int idx) {
    return s.selectedIndex = idx;
  }

  public static JTextField getAboutText(OslcDialog s) {
    return s.aboutText;
  }

  public static DateFormat getDateFormat() {
    return OslcDialog.dateFormat;
  }

  public static JTextField getCreatedText(OslcDialog s) {
    return s.createdText;
  }

  public static JTextField getModifiedText(OslcDialog s) {
    return s.modifiedText;
  }

  public static JTextField getShortTitleText(OslcDialog s) {
    return s.shortTitleText;
  }

  public static JTextField getTitleText(OslcDialog s) {
    return s.titleText;
  }

  public static JTextArea getDescriptionArea(OslcDialog s) {
    return s.descriptionArea;
  }

  public static JTextField getCreatorText(OslcDialog s) {
    return s.creatorText;
  }

  public static ResourceCallback getResultCallback(OslcDialog s) {
    return s.resultCallback;
  }

  public static JButton getOpenButton(OslcDialog s) {
    return s.openButton;
  }

  public static OSLCOptions getOptions(OslcDialog s) {
    return s.options;
  }

  public static JTextField getRegistryText(OslcDialog s) {
    return s.registryText;
  }

  public static String[] getColumnNames(OslcDialog s) {
    return s.columnNames;
  }

  public static Class[] getColumnClasses(OslcDialog s) {
    return s.columnClasses;
  }

  /**
   * Walks every provider, service, query capability and resource type, adding a source for each
   * exact URI match; for example, two services of one provider that each list the type give two
   * entries unless OslcSource orders them as equal. An empty provider array yields an empty set.
   */
  public static Set findMatchingProviders(OslcDialog s, ServiceProvider[] serviceProviders) {
    Set set = new TreeSet();
    for (ServiceProvider serviceProvider : serviceProviders)
      for (Service service : serviceProvider.getServices())
        for (QueryCapability queryCapability : service.getQueryCapabilities())
          for (URI rdfType : queryCapability.getResourceTypes())
            if (s.rdfType.equals(rdfType))
              set.add(new OslcSource(rdfType, serviceProvider, queryCapability));
    return set;
  }

  public static Set getSelectedSet(OslcDialog s) {
    return s.selectedSet;
  }

  public static Class getResourceClass(OslcDialog s) {
    return s.resourceClass;
  }

  public static Class getArrayClass(OslcDialog s) {
    return s.arrayClass;
  }

  /**
   * Replaces the array reference the table model and detail views read; the argument itself is
   * stored and also returned.
   */
  public static AuthoredVersionedResource[] setResources(OslcDialog s, AuthoredVersionedResource[] set) {
    return s.resources = set;
  }

  /**
   * The model reads the shared resources array and the parallel column arrays through the
   * accessors above.
   */
  public static AbstractTableModel getTableModel(OslcDialog s) {
    return s.tableModel;
  }
}
