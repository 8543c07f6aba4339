/*
 * Main application window that gathers a model editor, a symbolic simulator, a concrete simulator,
 * a verifier and any plugin workspaces into one tabbed frame, and coordinates loading, saving and
 * sending the current model document to the engine. The live document sits in a ValueRepository
 * shared with the editor, and three version fields track it: fileDocumentVersion and
 * fileQueryListVersion decide whether there are unsaved changes, and engineVersion decides whether
 * the engine needs a fresh copy. Undo and redo follow whichever tab is current, because the frame
 * registers itself as CommandListener on that tab's CommandManager. The constructor must run
 * first: it builds the widgets from an XML spec, adds the tabs, loads plugin jars and configures
 * the engine. Helper action and task classes elsewhere then reach private state through the many
 * static accessors at the end.
 */
package com.talvitec.gui;

import com.kitfox.svg.app.beans.SVGIcon;
import com.talvitec.engine.Engine;
import com.talvitec.engine.EngineException;
import com.talvitec.engine.EngineStub;
import com.talvitec.gui.editor.PTEditorTrimmer;
import com.talvitec.gui.simulator.MessageSequenceChart;
import com.talvitec.gui.simulator.concrete.ConcreteSimulator;
import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;
import com.talvitec.gui.verifier.Verifier;
import com.talvitec.gui.yggdrasil.Yggdrasil;
import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.CommandListener;
import com.talvitec.model.core2.CommandManager;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.PrototypeDocument;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.oslc.OslcDialog;
import com.talvitec.plugin.Plugin;
import com.talvitec.plugin.PluginWorkspace;
import com.talvitec.plugin.Registry;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringJoiner;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipFile;

import javax.help.DefaultHelpBroker;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.help.WindowPresentation;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.text.html.HTMLDocument;

import app.melmezo.ui.AboutAction;
import app.melmezo.ui.NewSystemAction;
import app.melmezo.ui.ExitAction;
import app.melmezo.ui.ViewProcessesAction;
import app.melmezo.ui.ClipboardHandler;
import app.melmezo.ui.ConvertSyntaxAction;
import app.melmezo.ui.DisconnectAction;
import app.melmezo.ui.ValueRepository;
import app.melmezo.ui.ElementPositionComparator;
import app.melmezo.ui.EngineConnectionListener;
import app.melmezo.ui.BuildSystemTask;
import app.melmezo.ui.FileSelection;
import app.melmezo.ui.FontScaler;
import app.melmezo.ui.HideAllAction;
import app.melmezo.ui.HyperlinkHandler;
import app.melmezo.ui.ImportTemplatesAction;
import app.melmezo.ui.InspectTask;
import app.melmezo.ui.InspectorRefreshTask;
import app.melmezo.ui.InspectorWindowCloseAdapter;
import app.melmezo.ui.JarFileFilter;
import app.melmezo.ui.ListSetter;
import app.melmezo.ui.ModelOpenListener;
import app.melmezo.ui.NameListener;
import app.melmezo.ui.SaveFileTask;
import app.melmezo.ui.OpenSystemAction;
import app.melmezo.ui.OptionsListener;
import app.melmezo.ui.OslcRequirementsAction;
import app.melmezo.ui.OslcSetupAction;
import app.melmezo.ui.OverlapChecker;
import app.melmezo.ui.PanelMenuItem;
import app.melmezo.ui.AddLscTemplateAction;
import app.melmezo.ui.PluginTab;
import app.melmezo.ui.PreferencesAction;
import app.melmezo.ui.RedoAction;
import app.melmezo.ui.CheckSyntaxAction;
import app.melmezo.ui.ResourceCallback;
import app.melmezo.ui.AddTemplateAction;
import app.melmezo.ui.SaveCompleteTask;
import app.melmezo.ui.ScaledIcon;
import app.melmezo.ui.ShowAllAction;
import app.melmezo.ui.ShowModelDialogAction;
import app.melmezo.ui.ShowSuiteDialogAction;
import app.melmezo.ui.HelpAction;
import app.melmezo.ui.SourceSelection;
import app.melmezo.ui.RemoveTemplateAction;
import app.melmezo.ui.ViewVariablesAction;
import app.melmezo.ui.SubmitExpAction;
import app.melmezo.ui.SubmitExpToggleAction;
import app.melmezo.ui.SuiteOpenListener;
import app.melmezo.ui.SyntaxCheckTask;
import app.melmezo.ui.TabChangeListener;
import app.melmezo.ui.SaveSystemAsAction;
import app.melmezo.ui.ToggleOptionAction;
import app.melmezo.ui.SaveSystemAction;
import app.melmezo.ui.RepositoryRegistry;
import app.melmezo.ui.UndoAction;
import app.melmezo.ui.UiContext;
import app.melmezo.ui.XmlUiBuilder;
import app.melmezo.ui.ZoomInAction;
import app.melmezo.ui.ZoomOutAction;
import app.melmezo.ui.ZoomPropertyListener;
import app.melmezo.ui.ZoomTo100Action;
import app.melmezo.ui.ZoomTo150Action;
import app.melmezo.ui.ZoomTo200Action;
import app.melmezo.ui.ZoomTo25Action;
import app.melmezo.ui.ZoomTo50Action;
import app.melmezo.ui.ZoomTo63Action;
import app.melmezo.ui.ZoomTo75Action;
import app.melmezo.ui.ZoomToFitAction;
import app.melmezo.ui.ZoomablePanel;

import org.swixml.SwingEngine;
import org.talvitec.oslc.am.TalvitecModel;
import org.talvitec.oslc.qm.TalvitecSuite;

@SuppressWarnings("serial")
public final class SystemInspector extends JFrame implements CommandListener {
  /**
   * Public so that plugins can be handed it: loadPlugins passes it to any plugin constructor that
   * takes a Registry.
   */
  public final RepositoryRegistry registry = new RepositoryRegistry();
  /**
   * Holds the live Document; getCurrentDocument reads it after refreshing the editor, and
   * loadDocument replaces it on every load.
   */
  private final ValueRepository currentDocument = registry.getEditorDocument();
  private final ValueRepository problem_repo = registry.getEditorProblems();
  /**
   * Cleared to null by loadSystemFromUrl and newSystem before a new document is loaded.
   */
  public final ValueRepository system = registry.getSystemModel();
  /**
   * Attached to whichever panel is currentTab so that zoom changes on that panel reach this frame.
   */
  private ZoomPropertyListener zoomListener = new ZoomPropertyListener(this);
  private ZoomablePanel currentTab;
  /**
   * Instance initializers run in source order, so currentDocument and problem_repo, declared
   * above, are already set when the editor receives them.
   */
  public PTEditorTrimmer editor = new PTEditorTrimmer(this, currentDocument, problem_repo);
  private SymbolicSimulator simulator = new SymbolicSimulator(this);
  private ConcreteSimulator concreteSimulator = new ConcreteSimulator(this);
  public Verifier verifier = new Verifier(this);
  private Yggdrasil yggdrasil = new Yggdrasil(this);
  /**
   * The manager this frame is currently registered on as listener; updateCommandManager swaps it
   * when the current tab changes.
   */
  private CommandManager currentCommandManager;
  /**
   * Assigned in the constructor; setCurrentFile keeps loadFile and saveFile pointing at the
   * document's file.
   */
  private final FileSelection loadFile;
  private final FileSelection saveFile;
  private final FileSelection importFile;
  /**
   * Loaded once at class initialization; if the bundle is missing, ResourceBundle.getBundle throws
   * and the class cannot be initialized.
   */
  public static final ResourceBundle locale = ResourceBundle.getBundle("locale.SystemInspector");
  /**
   * Document version recorded at the last load; confirmDiscardChanges treats any other version as
   * unsaved work.
   */
  private String fileDocumentVersion;
  private int fileQueryListVersion;
  /**
   * Version of the document last treated as sent to the engine; null means no copy is known, and
   * shouldUpdateSystem then submits without asking.
   */
  private String engineVersion;
  /**
   * No statement in this class assigns it, and the constructor uses it right after builder.insert,
   * so the XML build must supply it, as it must the menu item and tool button fields below.
   */
  private JTabbedPane tabs;

  private HelpBroker helpBroker;
  public Engine engine;
  /**
   * Assigned as the last step of the constructor.
   */
  public final SourceSelection oslcBacked;

  //menu items
  public JCheckBoxMenuItem showGridItem;
  public JCheckBoxMenuItem snapToGridItem;
  public JCheckBoxMenuItem showGuardItem;
  public JCheckBoxMenuItem showSelectionItem;
  public JCheckBoxMenuItem showSyncItem;
  public JCheckBoxMenuItem showUpdateItem;
  public JCheckBoxMenuItem showInvariantItem;
  public JCheckBoxMenuItem showExponentialRateItem;
  public JCheckBoxMenuItem showProbabilityItem;
  public JCheckBoxMenuItem showCommentsItem;
  public JCheckBoxMenuItem markVisited;
  public JMenuItem showCoverage;
  private JMenuItem insertLscTemplateMenuItem;
  /**
   * updateEditorActions clicks this button to switch back to the select tool.
   */
  private JToggleButton selectButton;
  private JToggleButton branchPointToolButton;
  private JToggleButton instanceLineToolButton;
  private JToggleButton messageToolButton;
  private JToggleButton updateToolButton;
  private JToggleButton conditionToolButton;
  private JToggleButton prechartToolButton;
  /**
   * Receives the menu item that opens the Yggdrasil panel, which is not added as a tab.
   */
  private JMenu toolsMenu;
  public JButton submitExpButton;

  // menu actions
  public AbstractAction undoAction = new UndoAction(this);
  /**
   * Enabled state of both undo and redo is set only through updateUndoRedo.
   */
  public AbstractAction redoAction = new RedoAction(this);
  public AbstractAction convertAction = new ConvertSyntaxAction(this);
  public AbstractAction helpAction = new HelpAction(this);
  public AbstractAction aboutAction = new AboutAction(this);
  /**
   * Read and written only through getSubmitUrl, setSubmitUrl, getSubmitId and setSubmitId.
   */
  private String exp_url = null;
  private String exp_id = null;
  public AbstractAction submitExpAction = new SubmitExpAction(this);
  public AbstractAction usabilityAction = new SubmitExpToggleAction(this);
  public AbstractAction preferencesAction = new PreferencesAction(this);
  public AbstractAction newSystemAction = new NewSystemAction(this);
  public AbstractAction openSystemAction = new OpenSystemAction(this);
  public AbstractAction saveSystemAction = new SaveSystemAction(this);
  public AbstractAction saveSystemAsAction = new SaveSystemAsAction(this);
  public AbstractAction checkSyntaxAction = new CheckSyntaxAction(this);
  public AbstractAction loadFromEditorAction = new DisconnectAction(this);
  public AbstractAction exitAction = new ExitAction(this);
  public AbstractAction addTemplateAction = new AddTemplateAction(this);
  public AbstractAction deleteTemplateAction = new RemoveTemplateAction(this);
  public AbstractAction addLscTemplateAction = new AddLscTemplateAction(this);
  public AbstractAction importTemplateAction = new ImportTemplatesAction(this);
  public AbstractAction zoomToFitAction = new ZoomToFitAction(this);
  public AbstractAction zoomTo200Action = new ZoomTo200Action(this);
  public AbstractAction zoomTo150Action = new ZoomTo150Action(this);
  public AbstractAction zoomTo100Action = new ZoomTo100Action(this);
  public AbstractAction zoomTo75Action = new ZoomTo75Action(this);
  public AbstractAction zoomTo63Action = new ZoomTo63Action(this);
  public AbstractAction zoomTo50Action = new ZoomTo50Action(this);
  public AbstractAction zoomTo25Action = new ZoomTo25Action(this);
  public AbstractAction zoomInAction = new ZoomInAction(this);
  public AbstractAction zoomOutAction = new ZoomOutAction(this);
  public AbstractAction showLabelsAction = new ToggleOptionAction(this);
  public AbstractAction showLabelsAllAction = new ShowAllAction(this);
  public AbstractAction showLabelsNoneAction = new HideAllAction(this);
  /**
   * These read fields of editor, which is declared above, so it already exists when these
   * initializers run.
   */
  public AbstractAction gridOnAction = editor.gridOnAction;
  public AbstractAction snapAction = editor.snapAction;
  public AbstractAction coarserAction = editor.coarserAction;
  public AbstractAction tighterAction = editor.tighterAction;
  public AbstractAction snapifyAction = editor.snapifyAction;
  public AbstractAction selectToolAction = editor.selectToolAction;
  public AbstractAction transitionToolAction = editor.transitionToolAction;
  public AbstractAction locationToolAction = editor.locationToolAction;
  public AbstractAction branchPointToolAction = editor.branchPointToolAction;
  public AbstractAction nailToolAction = editor.nailToolAction;
  public AbstractAction saveTemplateToPostScriptAction = editor.saveTemplateToPostScriptAction;
  public AbstractAction instanceLineToolAction = editor.instanceLineToolAction;
  public AbstractAction prechartToolAction = editor.prechartToolAction;
  public AbstractAction messageToolAction = editor.messageToolAction;
  public AbstractAction conditionToolAction = editor.conditionToolAction;
  public AbstractAction updateToolAction = editor.updateToolAction;
  public AbstractAction viewProcessesAction = new ViewProcessesAction(this);
  public AbstractAction viewVariablesAction = new ViewVariablesAction(this);
  /**
   * Actions owned by the symbolic simulator and verifier, shared so that the menus built from XML
   * can bind to them.
   */
  public AbstractAction viewFullDBMAction = simulator.viewFullDBMAction;
  public AbstractAction markVisitedAction = simulator.markVisitedAction;
  public AbstractAction coverageAction = simulator.coverageAction;
  public AbstractAction newQueriesAction = verifier.newQueriesAction;
  public AbstractAction importQueriesAction = verifier.importQueriesAction;
  public AbstractAction exportQueriesAction = verifier.exportQueriesAction;
  public AbstractAction plotsAction = verifier.plotsAction;

  // actions from ClipboardHandler
  private final ClipboardHandler clipboard = ClipboardHandler.getInstance();
  /**
   * Cut, copy and paste are the shared ClipboardHandler actions; delete and select all belong to
   * the singleton instance.
   */
  public Action cutAction = ClipboardHandler.getSharedCutAction();
  public Action copyAction = ClipboardHandler.getSharedCopyAction();
  public Action pasteAction = ClipboardHandler.getSharedPasteAction();
  public Action deleteAction = clipboard.deleteAction;
  public Action selectAllAction = clipboard.selectAllAction;

  // OSLC actions
  public AbstractAction oslcSetupAction = new OslcSetupAction(this);
  public AbstractAction oslcRequirementsAction = new OslcRequirementsAction(this);
  /**
   * Handed out by getUpdateSystemRunnable.
   */
  private Runnable updateSystemRunnable = new InspectorRefreshTask(this);

  public ResourceCallback modelOpen = new ModelOpenListener(this);
  ResourceCallback suiteOpen = new SuiteOpenListener(this);
  /**
   * The open callbacks are declared just above, so they are already set when these dialogs are
   * constructed with them.
   */
  public OslcDialog modelDialog = new OslcDialog(this, locale.getString("si_mb_oslc_model"), TalvitecModel.class,
      Main.oslcModelOptions, modelOpen);
  public OslcDialog suiteDialog = new OslcDialog(this, locale.getString("si_mb_oslc_suite"), TalvitecSuite.class,
      Main.oslcSuiteOptions, suiteOpen);
  // Action for opening and running model dialog.
  public AbstractAction oslcModelAction = new ShowModelDialogAction(this);
  // Action for opening and running suite dialog.
  public AbstractAction oslcSuiteAction = new ShowSuiteDialogAction(this);

  /**
   * createTreeDocument attaches it to the #name property of every document it builds.
   */
  EventListener nameListener = new NameListener(this);

  private final Comparator elementCoordinateOrder = new ElementPositionComparator(this);

  private static final String WARNING = "warning";

  /**
   * Field initializers have already created the panels and actions. The order below matters: the
   * help broker exists before its font and icons are set, builder.insert fills the widget fields
   * before the tabs and menus are touched, plugins are loaded before the tab change listener is
   * added, and the engine is configured last.
   */
  public SystemInspector() throws Exception {
    // load help set
    ClassLoader cl = null;
    URL url = HelpSet.findHelpSet(cl, "com/talvitec/resource/help/help.hs");
    HelpSet hs = new HelpSet(cl, url);
    // The broker is created before anything else so that the font scaling and window icons below
    // can be applied to it.
    helpBroker = hs.createHelpBroker();

    // consider possible font size scaling factor
    if (Math.abs(Main.mainOptions.fontScale - 1.0) > 0.001d) {
      // Runs only when the scale differs from 1 by more than 0.001. With scale 1.5 a 12 pt help
      // font becomes 18 pt; the *= on the int width and height truncates, so a width of 501
      // becomes 751, not 751.5.
      Font fnt = helpBroker.getFont();
      Font nfnt = fnt.deriveFont(fnt.getSize2D() * Main.mainOptions.fontScale);
      helpBroker.setFont(nfnt);
      // scale the help window size
      Dimension size = helpBroker.getSize();
      size.width *= Main.mainOptions.fontScale;
      size.height *= Main.mainOptions.fontScale;
      helpBroker.setSize(size);
    }
    Image iconimg;
    String spec;
    // java.version is compared as a string: a value that sorts before "1.6", such as "1.5.0",
    // takes the single PNG icon branch; other values render the SVG icon at nine sizes.
    if (System.getProperty("java.version").compareTo("1.6") < 0) {
      Toolkit toolkit = Toolkit.getDefaultToolkit();
      iconimg = toolkit.createImage(ClassLoader.getSystemResource("com/talvitec/resource/images/icon-16x16-flat.png"));
      setIconImage(iconimg);
      if (helpBroker != null) {
        // The help window is created here if absent so that it has the frame's icon before it is
        // first shown.
        WindowPresentation wp = ((DefaultHelpBroker) helpBroker).getWindowPresentation();
        if (wp != null) {
          Window hw = wp.getHelpWindow();
          if (hw == null) {
            wp.createHelpWindow();
            hw = wp.getHelpWindow();
          }
          if (hw != null) {
            hw.setIconImage(iconimg);
          }
        }
      }
    } else {
      ArrayList<Image> imgs = new ArrayList<>();
      SVGIcon icon = FontScaler.loadSvg("com/talvitec/resource/svg/talvitec.svg");
      // Each size is rendered from the same SVG, and setIconImages lets the platform choose the
      // best fit for title bars and task switchers.
      int[] sizes = { 16, 24, 32, 48, 64, 96, 128, 192, 256 };
      Dimension dim = new Dimension();
      for (int sz : sizes) {
        dim.setSize(sz, sz);
        imgs.add(ScaledIcon.renderImage(icon, dim));
      }
      setIconImages(imgs);
      if (helpBroker != null) {
        WindowPresentation wp = ((DefaultHelpBroker) helpBroker).getWindowPresentation();
        if (wp != null) {
          Window hw = wp.getHelpWindow();
          if (hw == null) {
            wp.createHelpWindow();
            hw = wp.getHelpWindow();
          }
          if (hw != null) {
            hw.setIconImages(imgs);
          }
        }
      }
    }
    // use swixml to create widgets from xml
    XmlUiBuilder builder = new XmlUiBuilder(this);
    // On macOS a separate layout spec is used.
    spec = SwingEngine.isMacOSX() ? "xml/SystemInspector_mac.xml" : "xml/SystemInspector.xml";
    builder.insert(spec, this);
    // create tabs
    for (ZoomablePanel panel : new ZoomablePanel[] { editor, simulator, concreteSimulator, verifier }) {
      // Tab order is editor, symbolic simulator, concrete simulator, verifier; loadPlugins later
      // places plugin tabs among these by tab index.
      tabs.addTab(panel.getTitle(), panel.getIcon(), panel, panel.getHelpText());
    }
    PanelMenuItem pmi = new PanelMenuItem(this, yggdrasil);
    toolsMenu.add(pmi);
    // Hide OSLC menu unless extra features are enabled.
    JMenu oslcMenu;
    // Short-circuit evaluation means find is called only when extra features are off; the cast
    // expects the element named oslc to be a JMenu.
    if (!Main.EXTRA_FEATURES && (oslcMenu = (JMenu) builder.find("oslc")) != null) {
      oslcMenu.setVisible(false);
      oslcMenu.setEnabled(false);
    }
    // create ui context for verifier
    JMenu optionsMenu = (JMenu) builder.find("options");
    // The verifier's option context is bound to the options menu, and the verifier is registered
    // as its OptionsListener service.
    verifier.options = new UiContext(optionsMenu);
    verifier.options.services.add(OptionsListener.class, verifier);
    // load plugins
    loadPlugins(Main.getInstallDir());
    branchPointToolButton.setVisible(true);
    // remove the LSC tools unless LSC support is enabled
    if (!Main.LSC) {
      // Each LSC tool is removed from its parent container, so every one of these widgets must be
      // present in the built layout.
      instanceLineToolButton.getParent().remove(instanceLineToolButton);
      messageToolButton.getParent().remove(messageToolButton);
      updateToolButton.getParent().remove(updateToolButton);
      conditionToolButton.getParent().remove(conditionToolButton);
      prechartToolButton.getParent().remove(prechartToolButton);
      insertLscTemplateMenuItem.getParent().remove(insertLscTemplateMenuItem);
    }
    // Set view options.
    applyOptions(Main.editorOptions);
    // Added only after all tabs, plugin tabs included, are in place, so those insertions fire no
    // tab change events; the current tab is therefore set up by hand below.
    tabs.addChangeListener(new TabChangeListener(this));
    currentTab = editor;
    // Only the editor is shown at start, so the simulator is told it is hidden and the zoom
    // listener and zoom actions are wired to the editor.
    simulator.onHide();
    currentTab.addPropertyChangeListener(zoomListener);
    currentTab.onShow();
    setZoomEnabled(currentTab.canZoom());
    setZoomToFitEnabled(currentTab.getCanZoomToFit());

    // Three selectors share the same filter but keep separate state, so choosing an import file
    // does not change where the system is saved.
    loadFile = new FileSelection(this);
    loadFile.addFilter("ta,xta,xml", "TALVITEC System", true);
    saveFile = new FileSelection(this);
    saveFile.addFilter("ta,xta,xml", "TALVITEC System", true);
    importFile = new FileSelection(this);
    importFile.addFilter("ta,xta,xml", "TALVITEC System", true);
    addWindowListener(new InspectorWindowCloseAdapter(this));
    engine = new EngineConnectionListener(this);
    engine.setServerPath(Main.enginePath + Main.engineName);
    engine.setServerPort(Main.serverPort);
    engine.setServerHost(Main.serverHost);
    // nativeOnly wins over serverOnly when both are set; neither flag selects BOTH.
    engine.setConnectionMode(Main.nativeOnly ? EngineStub.LOCAL : Main.serverOnly ? EngineStub.SERVER : EngineStub.BOTH);
    oslcBacked = new SourceSelection();
  }

  /**
   * Posts the given parameters as an URL-encoded form and returns the response body.
   */
  public static String postExperiment(Map parameters, String address) {
    // Null keys or values encode as empty strings, and pairs follow the map's iteration order: the
    // entries id to "a b" and n to null give "id=a+b&n=". Keys and values are cast to String.
    try {
      URL url = new URL(address);
      StringJoiner joiner = new StringJoiner("&");
      for (Map.Entry entry : (Set<Map.Entry>) parameters.entrySet()) {
        String key = entry.getKey() != null ? URLEncoder.encode((String) entry.getKey(), "UTF-8") : "";
        String value = entry.getValue() != null ? URLEncoder.encode((String) entry.getValue(), "UTF-8") : "";
        joiner.add(key + "=" + value);
      }
      // The body is encoded before connecting because fixed-length streaming mode needs the exact
      // byte count, and exactly that many bytes must then be written.
      byte[] bytes = joiner.toString().getBytes(StandardCharsets.UTF_8);
      HttpURLConnection connection = (HttpURLConnection) url.openConnection();
      connection.setRequestMethod("POST");
      connection.setUseCaches(false);
      connection.setDoOutput(true);
      connection.setDoInput(true);
      connection.setFixedLengthStreamingMode(bytes.length);
      connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
      connection.setRequestProperty("Content-Length", String.valueOf(bytes.length));
      connection.connect();
      OutputStream outputStream = connection.getOutputStream();
      outputStream.write(bytes);
      // Only a 2xx status reads the body; any other status becomes an IOException carrying the
      // response message.
      if (connection.getResponseCode() >= 200 && connection.getResponseCode() < 300) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        InputStream inputStream = connection.getInputStream();
        int read;
        // The body is collected in 1 KB chunks and decoded as UTF-8 only at the end, so a
        // multi-byte character split across two chunks still decodes correctly.
        while ((read = inputStream.read(buffer)) != -1) {
          stream.write(buffer, 0, read);
        }
        return stream.toString("UTF-8");
      }
      throw new IOException("HTTP response: " + connection.getResponseMessage());
    } catch (Throwable exception) {
      // Every failure, checked or not, leaves as the original throwable; the throw keyword only
      // tells the compiler this branch ends.
      throw sneakyThrow(exception);
    }
  }

  /**
   * Only the check state of the view option menu items is set here, one item per ViewOptions flag;
   * menu items such as markVisited are left as they are.
   */
  public final void applyOptions(final ViewOptions vo) {
    showGridItem.setSelected(vo.showGrid);
    snapToGridItem.setSelected(vo.snapToGrid);
    showGuardItem.setSelected(vo.showGuardLabels);
    showSelectionItem.setSelected(vo.showSelectionLabels);
    showSyncItem.setSelected(vo.showSyncLabels);
    showUpdateItem.setSelected(vo.showUpdateLabels);
    showInvariantItem.setSelected(vo.showInvariantLabels);
    showExponentialRateItem.setSelected(vo.showExponentialRateLabels);
    showProbabilityItem.setSelected(vo.showProbabilityLabels);
    showCommentsItem.setSelected(vo.showCommentsLabels);
  }

  public Document getCurrentDocument() {
    // Every read goes through editor.refresh first, so callers that call this repeatedly, such as
    // setCurrentFile, refresh the editor each time.
    editor.refresh();
    return (Document) currentDocument.get();
  }

  /**
   * The clone gets an empty PrototypeDocument in place of the one built by createTreeDocument,
   * whose #name property carries nameListener; every engine submission and save works on such a
   * copy instead of the live document.
   */
  public final Document copyCurrentDocument() {
    try {
      Document document = (Document) getCurrentDocument().clone();
      document.setPrototype(new PrototypeDocument());
      return document;
    } catch (CloneNotSupportedException exception) {
      throw new RuntimeException(exception);
    }
  }

  /**
   * The old manager is detached first so that commands on a tab that is no longer current stop
   * updating undo and redo; a tab without a manager leaves both disabled.
   */
  public final void updateCommandManager() {
    if (currentCommandManager != null) {
      currentCommandManager.removeCommandListener(this);
      currentCommandManager = null;
    }
    currentCommandManager = currentTab.getCommandManager();
    if (currentCommandManager != null) {
      currentCommandManager.addCommandListener(this);
    }
    updateUndoRedo(true);
  }

  private void updateUndoRedo(boolean enabled) {
    // Passing false forces both actions off whatever the manager could do.
    if (currentCommandManager == null || !enabled) {
      undoAction.setEnabled(false);
      redoAction.setEnabled(false);
    } else {
      undoAction.setEnabled(currentCommandManager.canUndo());
      redoAction.setEnabled(currentCommandManager.canRedo());
    }
  }

  /**
   * rewrite is true for any name not ending in .xta, ignoring case. For model.xml the engine check
   * is skipped and useSave stays true; for model.XTA checkSystem runs and a failed build sets
   * useSave false. The file is written in both cases, and the result is reported later on the
   * event thread by SaveCompleteTask.
   */
  private void saveDocumentToFile(final File file, final Document document) {
    String title = SystemInspector.locale.getString("si_saveErrorMessage");
    boolean useSave = true;
    final String ext = ".xta";
    String filename = file.getName();
    boolean rewrite = !filename.toUpperCase().endsWith(ext.toUpperCase());
    if (!(rewrite || checkSystem(document))) {
      useSave = false;
    }
    document.save(file);
    // The lower-case test also matches .XTA, so queries are exported for any .xta file, whatever
    // its case.
    if (file.getName().toLowerCase().endsWith(".xta")) {
      verifier.exportQueries();
    }
    EventQueue.invokeLater(new SaveCompleteTask(this, file, document, useSave, title));
  }

  /**
   * Disconnects and clears the old system before loading; loadDocument already reloads the
   * queries, and they are loaded again here if the verifier tab is showing.
   */
  public final void loadSystemFromUrl(URL url) throws IOException {
    engine.disconnect();
    system.set(null);
    loadDocument(url);
    submitSimulationDocument();
    Component c = tabs.getSelectedComponent();
    if (c == verifier)
      verifier.loadInitialQueries();
  }

  /**
   * Returns false when the user cancels the chooser or any exception occurs; the exception text is
   * then reported through Main.infoError.
   */
  private boolean saveSystem(boolean forceChooser, boolean synchronous) {
    try {
      File file = (File) ((Document) currentDocument.get()).getPropertyValue("#file");
      if (file != null) {
        saveFile.setFile(file);
      } else {
        saveFile.setDirectory(Main.getCurrentDir());
      }
      // The chooser appears when forced, when #file is not set locally on the document, or when
      // the remembered file is missing, not a regular file or not writable.
      if (forceChooser || !getCurrentDocument().isPropertyLocal("#file")
          || !(saveFile.file != null && saveFile.file.isFile())
          || !(saveFile.file != null && saveFile.file.canWrite())) {
        // The proposed file takes its name from #name in the current directory; a confirmed choice
        // becomes the document's file and the new current directory.
        saveFile.setFile(new File(Main.getCurrentDir(), (String) getCurrentDocument().getPropertyValue("#name")));
        if (!saveFile.chooseSave(SystemInspector.locale.getString("si_saveSystemAs"), "xml")) {
          return false;
        }
        setCurrentFile(saveFile.file);
        Main.setCurrentDir(saveFile.file.getParentFile());
      }
      // A synchronous save writes on the calling thread, as confirmDiscardChanges needs before it
      // returns; otherwise the copy is queued to the engine as a SaveFileTask.
      if (synchronous) {
        saveDocumentToFile(saveFile.file, copyCurrentDocument());
      } else {
        engine.submit(new SaveFileTask(this, saveFile.file, copyCurrentDocument()));
      }
      return true;
    } catch (Exception exception) {
      Main.infoError.handle(exception.toString());
      return false;
    }
  }

  public final boolean confirmDiscardChanges() {
    Document doc = getCurrentDocument();
    // The document counts as changed when its version or its query list version differs from the
    // values recorded at load; a null document never prompts.
    if (doc != null && (!doc.getVersion().equals(fileDocumentVersion)
        || fileQueryListVersion != doc.getQueryList().getVersion())) {
      Object[] options = { SystemInspector.locale.getString("si_saveOptions_save"),
          SystemInspector.locale.getString("si_saveOptions_dontSave"),
          SystemInspector.locale.getString("si_saveOptions_cancel") };
      // With a custom options array the returned index is 0 for Save, 1 for Don't Save and 2 for
      // Cancel, which match YES_OPTION, NO_OPTION and CANCEL_OPTION.
      int cmd = JOptionPane.showOptionDialog(this, SystemInspector.locale.getString("si_unsavedMessage"),
          SystemInspector.locale.getString("si_saveSystem"), JOptionPane.YES_NO_CANCEL_OPTION,
          JOptionPane.QUESTION_MESSAGE, null, options, null);
      // Closing the dialog counts as cancel; choosing Save still returns false when the save is
      // cancelled or fails, so the caller keeps the document open.
      if (cmd == JOptionPane.CLOSED_OPTION || cmd == JOptionPane.CANCEL_OPTION) {
        return false;
      } else if (cmd == JOptionPane.YES_OPTION && !saveSystem(false, true)) {
        return false;
      }
    }
    return true;
  }

  /**
   * A null file clears both #file and #name; otherwise the name, both file selectors and the
   * current directory follow the file.
   */
  private void setCurrentFile(File file) {
    getCurrentDocument().setProperty("#file", file);
    if (file != null) {
      getCurrentDocument().setProperty("#name", file.getName());
      loadFile.setFile(file);
      saveFile.setFile(file);
      Main.mainOptions.currentDir = file.getAbsoluteFile().getParentFile();
    } else {
      getCurrentDocument().setProperty("#name", null);
    }
  }

  private void setSystemName(String name) {
    getCurrentDocument().setProperty("#name", name);
  }

  public final PrototypeDocument createTreeDocument() {
    // Laid out as 13 name and value pairs, for example #name with the default <Untitled>; template
    // and LSC template entries take their label from the name attribute.
    PrototypeDocument document = new PrototypeDocument();
    document.setProperties(new Object[] { "#tree.label", "#tree.caption", "#tree.caption",
        SystemInspector.locale.getString("si_tree_project"), "declaration:#tree.label", "#tree.caption",
        "declaration:#tree.caption", SystemInspector.locale.getString("si_tree_declarations"), "#name", "<Untitled>",
        "system:#tree.label", "#tree.caption", "system:#tree.caption",
        SystemInspector.locale.getString("si_tree_systemDeclarations"), "#template/#tree.label", "name",
        "#template/declaration:#tree.label", "#tree.caption", "#template/declaration:#tree.caption",
        SystemInspector.locale.getString("si_tree_declarations"), "#lscTemplate/#tree.label", "name",
        "#lscTemplate/declaration:#tree.label", "#tree.caption", "#lscTemplate/declaration:#tree.caption",
        SystemInspector.locale.getString("si_tree_declarations") });
    // Attached here so that later changes to #name, as made by setSystemName, reach nameListener.
    document.getProperty("#name").addListener(nameListener);
    return document;
  }

  private void loadDocument(URL url) throws IOException {
    try {
      // Loads through a fresh tree prototype each time and replaces the live document in the
      // repository.
      Document document = createTreeDocument().load(url);
      currentDocument.set(document);
      // Only a file URL other than the bundled default becomes the document's file; any other URL
      // only names the system.
      if ("file".equals(url.getProtocol()) && !url.getPath().contains("com/talvitec/resource/default.xml")) {
        setCurrentFile(new File(url.getPath()));
      } else {
        String urlName = null;
        String query = url.getQuery();
        if (query != null) {
          // The last parameter containing name= wins and is URL-decoded: the query
          // id=3&name=My%20Model gives My Model. Without a match, the last path segment is used,
          // so /models/train.xml gives train.xml.
          for (String param : query.split("&")) {
            int index = param.indexOf("name=");
            if (index >= 0) {
              urlName = URLDecoder.decode(param.substring(index + 5), "UTF-8");
            }
          }
        }
        if (urlName == null) {
          setSystemName((new File(url.getPath())).getName());
        } else {
          setSystemName(urlName);
        }
      }
      // Recorded after #file and #name are set, so those property edits are part of the saved
      // baseline; engineVersion is cleared so that the next update submits without asking.
      fileDocumentVersion = document.getVersion();
      fileQueryListVersion = document.getQueryList().getVersion();
      engineVersion = null;
      editor.setZoom(Main.mainOptions.fontScale);
      updateCommandManager();
      verifier.loadInitialQueries();
    } catch (Throwable exception) {
      throw sneakyThrow(exception);
    }
  }

  public final void newSystem() {
    // Loads the bundled default model with no file or name, then sets engineVersion to the loaded
    // version so that shouldUpdateSystem reports false until the document is edited.
    try {
      engine.disconnect();
      system.set(null);
      loadDocument(ClassLoader.getSystemResource("com/talvitec/resource/default.xml"));
      setCurrentFile(null);
      setSystemName(null);
      engineVersion = fileDocumentVersion;
      editor.setZoom(Main.mainOptions.fontScale);
      engine.connect();
    } catch (IOException exception) {
      // Load failures and engine connection failures are reported through different handlers;
      // neither is rethrown.
      Main.infoError.handle(exception.getMessage());
    } catch (EngineException exception) {
      Main.infoError.showMessage(exception.getMessage(), Main.getSystemInfo());
    }
  }

  /**
   * Returns false when the engine already has this version, true without asking when no engine
   * version is known, and otherwise asks the user. With engineVersion "5" and document version
   * "7", the answer to the question decides.
   */
  public final boolean shouldUpdateSystem() {
    String message = SystemInspector.locale.getString("si_shouldUpdateSystemMessage");
    return !getCurrentDocument().getVersion().equals(engineVersion)
        && (engineVersion == null || Main.choiceError.handle(message));
  }

  private void submitDocument() {
    Document doc = copyCurrentDocument();
    engine.submit(new BuildSystemTask(this, doc));
  }

  /**
   * Builds UppAaal system from Document D
   *
   * @param d Document to translate
   *
   * @return the UppAaal system
   */
  public final TalvitecSystem buildSystem(final Document d) {
    // The list collects the problems reported by both the system build and the LSC process build;
    // the system can be null, and the syntax check task gets the list on the event thread.
    ArrayList list = new ArrayList();
    TalvitecSystem system = engine.getSystem(d, list);
    engine.getLscProcess(d, list);
    EventQueue.invokeLater(new SyntaxCheckTask(this, list, system, d));
    return system;
  }

  /**
   * Problems found by the visitor go into the same list; an exception during the visit is only
   * logged, so the save or check carries on.
   */
  private void runOverlapCheck(Document document, ArrayList list) {
    OverlapChecker oc = new OverlapChecker(this, list);
    try {
      document.accept(oc);
    } catch (Exception ex) {
      Logger.getLogger(SystemInspector.class.getName()).log(Level.SEVERE, null, ex);
    }
  }

  /**
   * Queues an inspection of a document copy on the engine.
   */
  private void submitSimulationDocument() {
    Document document = copyCurrentDocument();
    engine.submit(new InspectTask(this, document));
  }

  /**
   * Runs the engine build on the calling thread and returns whether it produced a system; the
   * problem list is handed to the event thread by ListSetter.
   */
  private boolean checkSystem(Document document) {
    ArrayList list = new ArrayList();
    TalvitecSystem sys = engine.getSystem(document, list);
    if (Main.mainOptions.checkOverlaps) {
      runOverlapCheck(document, list);
    }
    EventQueue.invokeLater(new ListSetter(this, list));
    return sys != null;
  }

  /**
   * Covers all fixed and stepwise zoom actions; zoom to fit is switched separately because a tab
   * can zoom without being able to fit.
   */
  public final void setZoomEnabled(boolean enabled) {
    zoomTo200Action.setEnabled(enabled);
    zoomTo150Action.setEnabled(enabled);
    zoomTo100Action.setEnabled(enabled);
    zoomTo75Action.setEnabled(enabled);
    zoomTo63Action.setEnabled(enabled);
    zoomTo50Action.setEnabled(enabled);
    zoomTo25Action.setEnabled(enabled);
    zoomInAction.setEnabled(enabled);
    zoomOutAction.setEnabled(enabled);
  }

  public final void setZoomToFitEnabled(boolean enabled) {
    zoomToFitAction.setEnabled(enabled);
  }

  /**
   * Each jar in the plugins directory under the install directory is loaded in its own
   * URLClassLoader whose parent is the system class loader. A missing directory gives a null array
   * and nothing is loaded; a jar that fails any step is reported on standard error and skipped.
   */
  private void loadPlugins(String dir) {
    File pluginsdir = new File(dir, "plugins");
    File[] pluginJars = pluginsdir.listFiles(new JarFileFilter(this));
    if (pluginJars != null && pluginJars.length != 0) {
      for (final File pluginJar : pluginJars) {
        try {
          JarFile jar = new JarFile(pluginJar, false, ZipFile.OPEN_READ);
          Manifest manifest = jar.getManifest();
          // A jar without a manifest or without the Talvitec-Plugin attribute is skipped with a
          // message.
          if (manifest == null) {
            System.err.println(pluginJar + ": no manifest");
            continue;
          }
          final Attributes atts = manifest.getMainAttributes();
          if (atts == null || atts.isEmpty()) {
            System.err.println(pluginJar + ": no Talvitec-Plugin in manifest");
            continue;
          }
          // The Talvitec-Plugin manifest attribute gives the fully qualified name of the class to
          // load.
          final String name = atts.getValue("Talvitec-Plugin");
          if (name == null) {
            System.err.println(pluginJar + ": no Talvitec-Plugin in manifest");
            continue;
          }
          final URL[] urls = new URL[1];
          urls[0] = pluginJar.toURI().toURL();
          final URLClassLoader loader = new URLClassLoader(urls, ClassLoader.getSystemClassLoader());
          final Class pluginClass = loader.loadClass(name);
          Object object = null;
          // A constructor taking the Registry is preferred; if it is missing or throws, the
          // no-argument constructor is tried instead.
          try {
            Constructor constructor = pluginClass.getConstructor(new Class[] { Registry.class });
            object = constructor.newInstance(new Object[] { registry });
          } catch (NoSuchMethodException e) {
            // fall back to the no-argument constructor below
          } catch (InvocationTargetException e) {
            // fall back to the no-argument constructor below
          }
          if (object == null) {
            try {
              Constructor constructor = pluginClass.getConstructor(new Class[0]);
              object = constructor.newInstance(new Object[0]);
            } catch (NoSuchMethodException exception) {
              System.err.println(pluginJar + ": " + exception);
            } catch (InvocationTargetException exception) {
              System.err.println(pluginJar + ": " + exception);
            }
          }
          // An object that is not a Plugin is ignored without a message.
          if (object != null && object instanceof Plugin) {
            Plugin plugin = (Plugin) object;
            for (final PluginWorkspace workspace : plugin.getWorkspaces()) {
              final PluginTab plugin_tab = new PluginTab(workspace);
              int index = plugin_tab.getTabIndex();
              // Each workspace tab goes before the first tab with a larger tab index, so ties go
              // after. With existing indices 0, 1, 2, 3 and a plugin index of 2, the loop stops at
              // i = 3.
              int i = 0;
              while (i < tabs.getTabCount()) {
                // Every component in tabs, plugin tabs from earlier jars included, is cast to
                // ZoomablePanel here.
                ZoomablePanel other = (ZoomablePanel) tabs.getComponentAt(i);
                if (index < other.getTabIndex()) {
                  break;
                }
                ++i;
              }
              tabs.insertTab(workspace.getTitle(), workspace.getIcon(), plugin_tab, workspace.getTitleToolTip(), i);
            }
          }
        } catch (MalformedURLException exception) {
          System.err.println(pluginJar + ": " + exception);
        } catch (IOException | InstantiationException | ClassNotFoundException | IllegalAccessException exception) {
          System.err.println(pluginJar + ": " + exception);
        }
      }
    }
  }

  /**
   * CommandListener callbacks from the manager registered in updateCommandManager; each refreshes
   * undo and redo.
   */
  @Override
  public final void executed(CommandManager commandManager, Command command) {
    updateUndoRedo(true);
  }

  /**
   * After an undo or redo, the editor is also asked to redraw the element the command changed.
   */
  @Override
  public final void undone(CommandManager commandManager, Command command) {
    updateUndoRedo(true);
    editor.updateElement((Element) command.getModifiedElement());
  }

  @Override
  public final void redone(CommandManager commandManager, Command command) {
    updateUndoRedo(true);
    editor.updateElement((Element) command.getModifiedElement());
  }

  /**
   * Undo, redo and select all stay enabled only for a file view with a document; the template and
   * LSC tools and the template actions are all switched off.
   */
  public final void updateActionStates(final boolean isFile, final boolean isEditor) {
    Document doc = getCurrentDocument();
    if (isFile && doc != null) {
      updateUndoRedo(true);
      selectAllAction.setEnabled(true);
    } else {
      updateUndoRedo(false);
      selectAllAction.setEnabled(false);
    }
    setToolsEnabled(false);
    addTemplateAction.setEnabled(false);
    deleteTemplateAction.setEnabled(false);
    importTemplateAction.setEnabled(false);
    instanceLineToolAction.setEnabled(false);
    prechartToolAction.setEnabled(false);
    messageToolAction.setEnabled(false);
    conditionToolAction.setEnabled(false);
    updateToolAction.setEnabled(false);
    addLscTemplateAction.setEnabled(false);
    importTemplateAction.setEnabled(false);
  }

  public final void setAddTemplateEnabled(boolean b) {
    addTemplateAction.setEnabled(b);
  }

  public final void setAddLscTemplateEnabled(boolean b) {
    addLscTemplateAction.setEnabled(b);
  }

  /**
   * These are the five template drawing tools; the LSC tools are switched separately.
   */
  public final void setToolsEnabled(boolean b) {
    selectToolAction.setEnabled(b);
    locationToolAction.setEnabled(b);
    nailToolAction.setEnabled(b);
    transitionToolAction.setEnabled(b);
    branchPointToolAction.setEnabled(b);
  }

  public final void updateEditorActions(final boolean isFile, final boolean isEditor) {
    Document doc = getCurrentDocument();
    if (doc != null) {
      updateUndoRedo(true);
      selectAllAction.setEnabled(true);
    } else {
      updateUndoRedo(false);
      selectAllAction.setEnabled(false);
    }
    // Any tool other than the select tool is switched back by clicking the select button, which
    // runs its action the same way a user click would.
    if (!editor.getCurrentTool().getName().equals("select-select-tool")) {
      selectButton.doClick();
    }
    // Template tools and LSC tools exclude each other: isEditor enables the first group and
    // disables the second; the select tool serves both.
    setToolsEnabled(isEditor);
    selectToolAction.setEnabled(true);
    deleteTemplateAction.setEnabled(true);
    addTemplateAction.setEnabled(true);
    importTemplateAction.setEnabled(true);
    instanceLineToolAction.setEnabled(!isEditor);
    prechartToolAction.setEnabled(!isEditor);
    messageToolAction.setEnabled(!isEditor);
    conditionToolAction.setEnabled(!isEditor);
    updateToolAction.setEnabled(!isEditor);
    addLscTemplateAction.setEnabled(true);
    branchPointToolAction.setEnabled(isEditor);
  }

  /**
   * From here on, static accessors give helper classes outside this class read and write access to
   * private fields and methods.
   */
  public static CommandManager getCurrentCommandManager(SystemInspector inspector) {
    return inspector.currentCommandManager;
  }

  public static Document getDocument(SystemInspector inspector) {
    return inspector.getCurrentDocument();
  }

  public static void runDocumentCheck(SystemInspector inspector) {
    inspector.submitSimulationDocument();
  }

  public static HelpBroker getHelpBroker(SystemInspector inspector) {
    return inspector.helpBroker;
  }

  /**
   * Builds the about text as HTML; links open through HyperlinkHandler only when the platform
   * supports browsing, and a failure to set that up is reported while the dialog is still shown.
   */
  public static void showAboutDialog(SystemInspector inspector) {
    String message = MessageFormat.format(locale.getString("si_aboutMessage"), Main.getAboutText());
    JEditorPane pane = new JEditorPane("text/html", message);
    pane.setEditable(false);
    pane.setBackground(inspector.getBackground());
    ((HTMLDocument) pane.getDocument()).getStyleSheet()
        .addRule("body{font-family:verdana,helvetica,arial,sans-serif;}");
    try {
      if (Desktop.isDesktopSupported()) {
        Desktop desktop = Desktop.getDesktop();
        if (desktop.isSupported(Desktop.Action.BROWSE)) {
          pane.addHyperlinkListener(new HyperlinkHandler(inspector, desktop, pane));
        }
      }
    } catch (Exception exception) {
      Main.infoError.showMessage(exception.getMessage(), Main.getSystemInfo());
    }
    JOptionPane.showMessageDialog(inspector, pane, locale.getString("si_aboutMessage_title"),
        JOptionPane.INFORMATION_MESSAGE, FontScaler.loadIcon("com/talvitec/resource/svg/talvitec-64x64.svg"));
  }

  public static String getSubmitUrl(SystemInspector inspector) {
    return inspector.exp_url;
  }

  /**
   * Setters in this group return the value they stored.
   */
  public static String setSubmitUrl(SystemInspector inspector, String exp_url) {
    inspector.exp_url = exp_url;
    return exp_url;
  }

  public static ResourceBundle getResourceBundle() {
    return locale;
  }

  public static String getSubmitId(SystemInspector inspector) {
    return inspector.exp_id;
  }

  public static String setSubmitId(SystemInspector inspector, String exp_id) {
    inspector.exp_id = exp_id;
    return exp_id;
  }

  public static RepositoryRegistry registryOf(SystemInspector inspector) {
    return inspector.registry;
  }

  public static FileSelection getLoadFile(SystemInspector inspector) {
    return inspector.loadFile;
  }

  public static ZoomablePanel getCurrentTab(SystemInspector inspector) {
    return inspector.currentTab;
  }

  public static SymbolicSimulator getSimulator(SystemInspector inspector) {
    return inspector.simulator;
  }

  /**
   * Submits a copy to the engine only when shouldUpdateSystem agrees, which may ask the user.
   */
  public static void submitIfNeeded(SystemInspector inspector) {
    if (inspector.shouldUpdateSystem()) {
      inspector.submitDocument();
    }
  }

  public static ConcreteSimulator getConcreteSimulator(SystemInspector inspector) {
    return inspector.concreteSimulator;
  }

  public static Yggdrasil getYggdrasil(SystemInspector inspector) {
    return inspector.yggdrasil;
  }

  public static boolean saveSystemFor(SystemInspector inspector, boolean forceChooser, boolean synchronous) {
    return inspector.saveSystem(forceChooser, synchronous);
  }

  public static Engine getEngine(SystemInspector inspector) {
    return inspector.engine;
  }

  public static void submitDocumentStatic(SystemInspector inspector) {
    inspector.submitDocument();
  }

  /**
   * Nothing is closed when the user cancels at the unsaved changes prompt; otherwise charts are
   * disposed, options saved and the engine disconnected before the JVM exits with status 0.
   */
  public static void exitApplication(SystemInspector inspector) {
    if (inspector.confirmDiscardChanges()) {
      MessageSequenceChart.disposeAll();
      Main.saveOptions();
      for (int i = 0; i < inspector.tabs.getComponentCount(); i++) {
        inspector.tabs.getComponentAt(i);
      }
      inspector.engine.disconnect();
      System.exit(0);
    }
  }

  public static PTEditorTrimmer getEditor(SystemInspector inspector) {
    return inspector.editor;
  }

  public static FileSelection getImportFile(SystemInspector inspector) {
    return inspector.importFile;
  }

  public static Runnable getUpdateSystemRunnable(SystemInspector inspector) {
    return inspector.updateSystemRunnable;
  }

  public static Verifier getVerifier(SystemInspector inspector) {
    return inspector.verifier;
  }

  public static JTabbedPane getTabbedPane(SystemInspector inspector) {
    return inspector.tabs;
  }

  public static ZoomPropertyListener getZoomListener(SystemInspector inspector) {
    return inspector.zoomListener;
  }

  /**
   * Only replaces the field; moving the zoom listener and calling updateCommandManager, which
   * reads this field, are left to the caller.
   */
  public static ZoomablePanel setCurrentTab(SystemInspector inspector, ZoomablePanel currentTab) {
    inspector.currentTab = currentTab;
    return currentTab;
  }

  public static ValueRepository getProblemRepo(SystemInspector inspector) {
    return inspector.problem_repo;
  }

  public static void saveDocumentToFileFor(SystemInspector inspector, File file, Document document) {
    inspector.saveDocumentToFile(file, document);
  }

  public static void setCurrentFileFor(SystemInspector inspector, File file) {
    inspector.setCurrentFile(file);
  }

  /**
   * Sets the baseline that confirmDiscardChanges compares the document version against.
   */
  public static String setFileDocumentVersion(SystemInspector inspector, String fileDocumentVersion) {
    inspector.fileDocumentVersion = fileDocumentVersion;
    return fileDocumentVersion;
  }

  public static int setFileQueryListVersion(SystemInspector inspector, int fileQueryListVersion) {
    inspector.fileQueryListVersion = fileQueryListVersion;
    return fileQueryListVersion;
  }

  public static ValueRepository getSystem(SystemInspector inspector) {
    return inspector.system;
  }

  /**
   * Sets the version shouldUpdateSystem compares against; null makes the next update submit
   * without asking.
   */
  public static String setEngineVersion(SystemInspector inspector, String engineVersion) {
    inspector.engineVersion = engineVersion;
    return engineVersion;
  }

  public static Comparator getLocationComparator(SystemInspector inspector) {
    return inspector.elementCoordinateOrder;
  }

  /**
   * Runs the engine build and problem reporting on the calling thread and returns whether a system
   * was built.
   */
  public static boolean inspect(SystemInspector inspector, Document document) {
    return inspector.checkSystem(document);
  }

  // rethrows any throwable, checked ones included, without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased at run time, so it never fails and the original throwable propagates
    // unchanged, even a checked exception the caller never declared.
    throw (T) thrown;
  }

}
