/*
 * Editor tab that shows either a graphical editor for the selected template or a text editor for
 * the selected declaration property. Listeners on the document and problem repositories and an
 * observer on the selection call back into it. The static refresh switches what the main panel
 * holds, sets which inspector actions are enabled, and rebinds the text editor to the chosen
 * property. Zoom calls go to the text editor or to the active control, depending on
 * isTextEditorActive. showProblems resolves each reported problem to an element, stores its
 * highlight ranges in that element's "errors" property, and resizes the problem table.
 */
package com.talvitec.gui.editor;

import com.talvitec.engine.Problem;
import com.talvitec.gui.Main;
import com.talvitec.gui.ModePanel;
import com.talvitec.gui.SystemInspector;
import com.talvitec.gui.ViewOptions;
import com.talvitec.gui.editor.lsc.LscEditorControl;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.CommandManager;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.InsertTemplateCommand;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.RemoveTemplateCommand;
import com.talvitec.model.core2.Template;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscTemplate;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableColumnModel;
import javax.swing.text.PlainDocument;

import org.syntax.jedit.TextAreaDefaults;

import app.melmezo.ui.BranchingPointToolAction;
import app.melmezo.ui.ConditionToolAction;
import app.melmezo.ui.DocumentChangeListener;
import app.melmezo.ui.ValueRepository;
import app.melmezo.ui.DocumentSelection;
import app.melmezo.ui.DomComboBox;
import app.melmezo.ui.EditorPanel;
import app.melmezo.ui.EditorTool;
import app.melmezo.ui.ErrorClearer;
import app.melmezo.ui.GridToggleAction;
import app.melmezo.ui.HighlightRange;
import app.melmezo.ui.InstanceToolAction;
import app.melmezo.ui.MessageToolAction;
import app.melmezo.ui.NailToolAction;
import app.melmezo.ui.DescriptionCellRenderer;
import app.melmezo.ui.PrechartToolAction;
import app.melmezo.ui.ProblemTableModel;
import app.melmezo.ui.SelectFirstElementTask;
import app.melmezo.ui.SelectLocationToolAction;
import app.melmezo.ui.SelectToolAction;
import app.melmezo.ui.SelectTransitionToolAction;
import app.melmezo.ui.SnapToGridAction;
import app.melmezo.ui.TemplateEditor;
import app.melmezo.ui.TemplateSelectTask;
import app.melmezo.ui.TemplateTree;
import app.melmezo.ui.RepositoryRegistry;
import app.melmezo.ui.TrimmerObserver;
import app.melmezo.ui.TrimmerPropertyListener;
import app.melmezo.ui.UpdateToolAction;
import app.melmezo.ui.ValueCellRenderer;
import app.melmezo.ui.XmlUiBuilder;
import app.melmezo.ui.ZoomablePanel;
import app.ui.PropertyTextArea;

public class PTEditorTrimmer extends ZoomablePanel
{
    public static ResourceBundle locale = ResourceBundle.getBundle("locale.Editor");
    public static final Color WARNING_COLOR = Color.GREEN.darker().darker();
    public static final Color ERROR_COLOR = Color.BLACK;
    public static final Color SELECTED_COLOR = UIManager.getColor("TextArea.selectionForeground");

    public ViewOptions options = Main.editorOptions;

    protected ValueRepository currentDocument;
   protected ValueRepository problems;
    /**
     * Observed by a TrimmerObserver registered in the constructor; its selection is cast to
     * Element throughout this class.
     */
    public DocumentSelection selectedElement = new DocumentSelection();

    protected RepositoryRegistry registry;
    protected SystemInspector inspector;
    public final TemplateEditor control;
    public final LscEditorControl lscControl;
    
    /**
     * Static, so one value is shared by every instance: true makes getActiveControl return
     * control, false returns lscControl. It is set in onShow and in the static refresh whenever an
     * AbstractTemplate is selected.
     */
    public static boolean ptEditor = true;

    protected PropertyTextArea textEditor;
    /**
     * Set only by the static refresh; the zoom methods use it to decide whether zooming scales the
     * text font or the drawing.
     */
    protected boolean isTextEditorActive = false;
    protected ProblemTableModel problem_model = new ProblemTableModel();

    protected DomTextField processField,  parameterField;
    protected JLabel modeLabel,  typeLabel;
    protected DomComboBox modeField,  typeField;
    protected JPanel mainPanel,  namePanel;
    public JSplitPane mainSplit;
    protected JTable problemTable;
    protected JScrollPane treePane;
    protected ModePanel navTree;

    /**
     * These actions are built in field initializers, so each receives this before the constructor
     * body has run and before the UI fields are filled.
     */
    public AbstractAction selectToolAction = new SelectToolAction(this);
    public AbstractAction gridOnAction = new GridToggleAction(this);
    public AbstractAction snapAction = new SnapToGridAction(this);
    public AbstractAction coarserAction = new CoarserGridAction(this);
    public AbstractAction tighterAction = new TighterGridAction(this);
    public AbstractAction snapifyAction = new SnapifyAction(this);
    public AbstractAction saveTemplateToPostScriptAction = new ExportTemplateAction(this);
    public AbstractAction transitionToolAction = new SelectTransitionToolAction(this);
    public AbstractAction locationToolAction = new SelectLocationToolAction(this);
    public AbstractAction branchPointToolAction = new BranchingPointToolAction(this);
    public AbstractAction nailToolAction = new NailToolAction(this);
    public AbstractAction instanceLineToolAction = new InstanceToolAction(this);
    public AbstractAction prechartToolAction = new PrechartToolAction(this);
    public AbstractAction messageToolAction = new MessageToolAction(this);
    public AbstractAction conditionToolAction = new ConditionToolAction(this);
    public AbstractAction updateToolAction = new UpdateToolAction(this);


    @Override
	public final CommandManager  getCommandManager()  {
        // Returns null when nothing is selected. The static refresh installs a new CommandManager
        // on any selected element that lacks one, so a selected element normally has one.
        return selectedElement.selection == null ? null : ((Element)selectedElement.selection).getCommandManager();
    }

    public final EditorPanel  getActiveControl() {if (ptEditor) {return control;} else {return lscControl;}}

    public final EditorTool getCurrentTool() {
        return getActiveControl().getCurrentTool();
    }

    /** The panel that shows the active control or the text editor. */
    public final Component getDrawingPane() {
        return mainPanel;
    }

    /**
     * The UI fields used below (modeField, typeField, navTree, treePane, problemTable and others)
     * are not assigned anywhere in this class, so builder.insert must set them before they are
     * used.
     */
    public PTEditorTrimmer (SystemInspector inspector, ValueRepository currentDocument, ValueRepository problems) {

        this.inspector = inspector;
        control = new TemplateEditor();
        this.lscControl = new LscEditorControl();
        this.currentDocument = currentDocument;
        currentDocument.addListener (new DocumentChangeListener (this));
        this.problems = problems;
        problems.addListener (new TrimmerPropertyListener (this));
        selectedElement.addObserver (new TrimmerObserver (this));

        // Three visible rows and a tab size of 4 are set on the defaults before the text area is
        // created from them.
        TextAreaDefaults defaults = TextAreaDefaults.getDefaults();
        defaults.rows = 3;
        defaults.document.putProperty (PlainDocument.tabSizeAttribute, Integer.valueOf (4));
        this.textEditor = new PropertyTextArea(defaults);
        textEditor.setTokenMarker(new DeclarationTokenMarker());
        textEditor.setFontScale(1.0);
        XmlUiBuilder builder = new XmlUiBuilder (this);
        try {
            builder.insert ("xml/PTEditorTrimmer.xml", this);
        } catch (Exception e) {
            // A failure to build the layout is rethrown unchecked, so construction fails instead
            // of leaving the fields null.
            throw new RuntimeException(e);
        }
        modeField.addItem("Invariant");
        modeField.addItem("Iteratif");
        modeField.addItem("Initial");
        typeField.addItem("Universal");
        typeField.addItem("Existential");

        navTree.setCaption (locale.getString ("ptet_navigationTree"));
        treePane.setViewportView (new TemplateTree (currentDocument, selectedElement));

        problemTable.setModel(problem_model);
        TableColumnModel cm = problemTable.getColumnModel();
        cm.getColumn(0).setCellRenderer (new ValueCellRenderer (this));
        cm.getColumn(1).setCellRenderer (new DescriptionCellRenderer (this));
        // Row height is 1.25 times the font size; for example, a 12-point font gives 15-pixel
        // rows. showProblems later uses this value to size the split.
        int rowheight = (int)(problemTable.getFont().getSize2D() * 1.25);
        problemTable.setRowHeight(rowheight);
    }

    @Override
    public final int  getTabIndex()  {
        return 100;
    }

    @Override
    public final String  getTitle()  {return locale.getString("ptet_tabname");}
    @Override
    public final String  getHelpText()  {return locale.getString("ptet_tabtooltip");}
    @Override
    public final Icon  getIcon()  {return null;}

    public final void  setTool (String s, boolean flag)  {getActiveControl().setTool(s, flag);} 
 	    
    @Override
    public final void  setZoom (double d)  {
        // The same routing applies to every zoom method: when a property is shown as text, zooming
        // changes the font scale; otherwise it goes to whichever control ptEditor selects.
        if (isTextEditorActive) textEditor.setFontScale(d); else getActiveControl().setZoom(d);
    }

    @Override
    public final void  zoomToFit()  {
        if (isTextEditorActive) textEditor.fitFontToWidth(); else getActiveControl().zoomToFit();
    }

    @Override
    public final void  zoomIn()  {
        if (isTextEditorActive) textEditor.increaseFont(); else getActiveControl().zoomIn();
    }

    @Override
    public final void  zoomOut()  {
        if (isTextEditorActive) textEditor.decreaseFont(); else getActiveControl().zoomOut();
    }

	// returns a string of the form {prototype}{index}, where index is the smallest not used by the names of the document's top-level nodes.
	private String  uniqueName (String prototype)  {
		Document document = getDocument();
		for (int n=-1; ; )
			{
			// n starts at -1 and is pre-incremented, so the first candidate is prototype+"0". If
			// Template0 and Template1 exist, the third pass finds no match and returns Template2.
			// Every candidate rescans the whole top-level list.
			String name = prototype + ++n;
			Node node = document.getFirst();
			while (node != null  &&  ! node.getPropertyValue("name").equals(name))
				node = node.getNext();
			if (node == null)
				return name;
			}
		}

    /**
     * Builds a template with one initial location at the origin and a unique name. It is inserted
     * through the document's command manager, which makes it undoable. The template enclosing the
     * current selection (null if none) is passed to the command, and the new template is then
     * selected.
     */
    public final void  insertTemplate() {
    	String     name     = uniqueName("Template");
    	Document document = getDocument();
		Template  template = document.createTemplate();

		Location location  = template.createLocation();
		location.setProperty("init", Boolean.TRUE);
		location.setProperty("x", 0);
		location.setProperty("y", 0);
		template.insert(location, null);
		template.setProperty("name", name);
		document.getCommandManager().execute(new InsertTemplateCommand (document, currentTemplate(), template));
		selectedElement.select(template);
    }

    public final void  insertLscTemplate() {
    	String        name     = uniqueName("LscTemplate");
    	Document     document = getDocument();
		LscTemplate  template = document.createLscTemplate();
		template.setProperty("length", 210);

		InstanceLine il= template.createInstanceLine();
		il.setProperty("x", 0);
		il.setProperty("y", 0);
		template.insert(il, null);
		template.setProperty("name", name);
		document.getCommandManager().execute(new InsertTemplateCommand (document, currentTemplate(), template));
		selectedElement.select(template);
    }

    /**
     * Walks up the parents from the selection to the nearest AbstractTemplate. Returns null when
     * nothing is selected or no ancestor is a template.
     */
    private AbstractTemplate currentTemplate () {
    	Element element = (Element)selectedElement.selection;
    	while (element != null  &&  ! (element instanceof AbstractTemplate))
    		element = element.getParent();
    	return (AbstractTemplate) element;
    }

    public final void  removeTemplate() {
    	AbstractTemplate templateToDelete = currentTemplate();
    	if (templateToDelete != null)
    		{
    		AbstractTemplate initial = templateToDelete;
    		// Recorded before the command runs, because the removal changes the document and
    		// afterwards the selection cannot be related to the template.
    		boolean selectNewTemplate = currentTemplate() == initial;
    		
    		RemoveTemplateCommand command = new RemoveTemplateCommand (templateToDelete);
    		getDocument().getCommandManager().execute(command);
    		if (selectNewTemplate)
    			selectedElement.select(command.getModifiedElement());
    		}
    }

    public final void updateElement (Element element)
    {
    	// A null element clears the selection.
    	if (element == null)
    		selectedElement.setSelection(element);  // to deselect.
    	else
    		{
    		Element parent, candidate = element;
    		// Climbs until it reaches a template or the document; an element that is no longer in
    		// the document (an insertion undone) leaves the selection as it is. It stops one step early on a
    		// Property whose parent is a document or a template, so top-level declarations stay
    		// selected as text.
    		while (candidate != null  &&  ! (candidate instanceof AbstractTemplate)  &&  ! (candidate instanceof Document))
    			{
    			parent = candidate.getParent();
    			// For example, a Property whose parent is a template stays selected itself instead
    			// of the template, so it opens in the text editor.
    			if (candidate instanceof Property  &&  (parent instanceof Document  ||  parent instanceof AbstractTemplate))
    				break;
    			candidate = parent;
    			}
    		// A null candidate means the walk ran out of parents before reaching a template or the
    		// document.
    		if (candidate != null)
    			selectedElement.setSelection(candidate);
    		}
    }

    private void  showTemplateFields(AbstractTemplate template) {
        setTemplateFieldsVisible (true);
        typeField.setElement(template, "type");
        modeField.setElement(template, "mode");
    }

    private void  showNameFields(AbstractTemplate template) {
		namePanel.setVisible (true);
		processField.setElement(template, "name");
		parameterField.setElement(template, "parameter");
    }

    private void  setTemplateFieldsVisible (boolean vis) {
        modeLabel.setVisible (vis);
        typeLabel.setVisible (vis);
        modeField.setVisible (vis);
        typeField.setVisible (vis);
    }

    /**
     * Both controls are always set together, so switching ptEditor later finds the same template
     * in either one; passing null clears both.
     */
    public final void  showTemplate (AbstractTemplate t) {
        control.setTemplate(t);
        lscControl.setTemplate(t);
    }

    private Document  getDocument() {
    	return (Document) currentDocument.get();
    }

    @Override
    public final void  setHint (String string, boolean flag) {
        getActiveControl().setLabelVisible(string, flag);
    }

    public final void  refresh () {
        // Pending text is committed first, so the fields below reload from an up-to-date model.
        textEditor.commitText();
        processField.updateElement();
        parameterField.updateElement();
        typeField.updateElement(); 
        modeField.updateElement(); 
    }

    /**
     *  Computes the offset in the string corresponding to the given 1-based line and column.
     *  If the column lies beyond the end of the line, the offset of the line's newline is
     *  returned; if the line does not exist, the length of the string is returned.
     */
    private static int lineColumnOffset (String st, int line, int column)
    {
        int n = st.length();
        for (int ix=0; ix < n; ix++)
            {
            if (line == 1)
                if (column == 1)
                    return ix;
                else if (st.charAt(ix) == '\n')
                    return ix;  // we couldn't find that column on the given line.
                else
                    column--;
            else if (st.charAt(ix) == '\n')
                line--;
            }
        return n;
    }

    /**
     * Toggles the grid, snap, zoom and export actions as a group. The select and tool actions are
     * not touched here.
     */
    private void setActionsEnabled (boolean en)
    {
    	gridOnAction.setEnabled(en);
    	snapAction.setEnabled(en);
    	coarserAction.setEnabled(en);
    	tighterAction.setEnabled(en);
    	snapifyAction.setEnabled(en);
    	setCanZoom(en);
    	setCanZoomToFit(en);
        saveTemplateToPostScriptAction.setEnabled(en);
    }

    public final void showProblems (ArrayList<Problem> list)
    {
        int n = list.size();
    	Document doc = getDocument();
        // Previous errors are cleared across the whole document first, so elements that no longer
        // have problems lose their highlights.
        doc.acceptSafe(new ErrorClearer ());
    	Map<Element, ArrayList<HighlightRange>> map = new HashMap<Element, ArrayList<HighlightRange>>();
        for (Problem p : list)
            {
            // A problem whose XPath does not resolve gets no highlight, but it is still listed,
            // because setProblems below receives the whole list.
            Element element = doc.resolveXPath (p.getXPath());
            if (element != null)
                {
                HighlightRange error;
                if (element instanceof Property)
                    {
                    // The property's value is cast to String, and the problem's line/column bounds
                    // are turned into character offsets within it.
                    final String text = (String) ((Property)element).getValue();
                    final int col1 = PTEditorTrimmer.lineColumnOffset (text, p.getFirstLine(), p.getFirstColumn());
                    final int col2 = PTEditorTrimmer.lineColumnOffset (text, p.getLastLine(), p.getLastColumn());
                    error = new HighlightRange(col1, col2, p.getMessage());
                    }
                else
                    error = new HighlightRange(0, 0, p.getMessage());
                // Ranges are grouped per element, so several problems on one element end up
                // together in a single "errors" list.
                ArrayList<HighlightRange> elementErrors = map.get(element);
                if (elementErrors == null)
                	{
                	elementErrors = new ArrayList<HighlightRange>();
                	map.put(element, elementErrors);
                	}
                elementErrors.add(error);
                }
            }

        for (Map.Entry<Element, ArrayList<HighlightRange>> entry : map.entrySet())
        {
        	Element element = entry.getKey();
        	// The element's whole "errors" property is replaced with the new list, not appended
        	// to.
        	element.setProperty("errors", entry.getValue());
        }
       
        problem_model.setProblems (list, getDocument());
        // With no problems, the divider is left where it is.
        if (n > 0)
        {
        	final int rowheight = problemTable.getRowHeight();
        	int h = mainSplit.getHeight();
        	int dl = h - mainSplit.getDividerSize() - 3 - (int)problemTable.getTableHeader().getPreferredSize().getHeight();
        	// The table is sized to show at most seven rows. Example: height 600, divider 5,
        	// header 20, rows 15, ten problems: dl = 600-5-3-20 = 572, and the divider goes to 572
        	// - 7*15 = 467.
        	mainSplit.setDividerLocation(dl - Math.min(n, 7) * rowheight);
        }
    }

    @Override
    public final void  onShow() {
        // ptEditor is updated only when a template is selected; for any other selection it keeps
        // its previous value.
        boolean templateSelected = selectedElement.selection instanceof Template;
        if (selectedElement.selection instanceof AbstractTemplate)
            {
            inspector.updateEditorActions (true, templateSelected);
            ptEditor = templateSelected;
            }
        else
            inspector.updateActionStates(true, false);
        // Drawing actions are enabled only when the active control has a template, but zoom is
        // then re-enabled in every case.
        if (getActiveControl().getTemplate() != null)
            setActionsEnabled (true);

        setCanZoom (true);
        setCanZoomToFit (true);
    }

    @Override
    public final void  onHide () {
    	// Disables the panel's actions and tells the inspector to disable the editor-related ones
    	// while the tab is hidden.
    	setActionsEnabled(false);
        inspector.updateActionStates(false, false);
    }

    public static void  documentChanged (PTEditorTrimmer editor, Document document) {
        // Both controls are rebound to the repository's current document. Selecting the first
        // element is posted to the event queue, so it runs after the current event finishes.
        editor.control.setDocument (editor.getDocument());
        editor.lscControl.setDocument (editor.getDocument());
        EventQueue.invokeLater(new SelectFirstElementTask (editor));
    }

    /**
     * Rebuilds the panel for the current selection. A template shows the matching graphical
     * control, a Property shows the text editor, any other element hides the split, and null
     * leaves everything as it is.
     */
    public static void refresh (PTEditorTrimmer trimmer) {

        Element element = (Element) trimmer.selectedElement.selection;
        
        // Gives the selection its own command manager on first use, which getCommandManager then
        // returns.
        if (element != null && element.getCommandManager() == null) {
            element.setCommandManager(new CommandManager());
        }
        
        trimmer.inspector.updateCommandManager();
        if (element instanceof AbstractTemplate) {
        	
        	boolean isTemplate = element instanceof Template;
 	        trimmer.inspector.updateEditorActions (true, isTemplate);
 	        ptEditor = isTemplate;
 	        
 	    	trimmer.mainSplit.setVisible (true);

 	    	// The text editor and the inactive control are removed and the active control is
 	    	// added, so only the active control stays in mainPanel.
 	    	trimmer.mainPanel.remove  (trimmer.textEditor);
 	    	trimmer.mainPanel.add     (trimmer.getActiveControl());
 	    	trimmer.mainPanel.remove  (ptEditor ? trimmer.lscControl : trimmer.control);
 	    	
         trimmer.isTextEditorActive = false;
 	    	
         trimmer.showNameFields ((AbstractTemplate) element);  // cast is safe; checked above
         trimmer.setActionsEnabled (true);

            if (element instanceof Template)
                {
                // Adding an LSC template is disabled unless the selected timed-automaton template
                // is the document's last one. Selecting an LSC template disables adding regular
                // templates.
                if (element.getDocument().getLastTATemplate() != element)
                    trimmer.inspector.setAddLscTemplateEnabled(false);
                // The mode and type fields are hidden for regular templates and shown only for LSC
                // templates.
                trimmer.setTemplateFieldsVisible (false);
                }
            else
            {
            	trimmer.inspector.setAddTemplateEnabled(false);
            	trimmer.showTemplateFields ((AbstractTemplate) element);
            }

            // Deferred to the event queue so the template is handled after the panel has been
            // revalidated below.
            EventQueue.invokeLater(new TemplateSelectTask (trimmer, element));
            }

        else if (element instanceof Property)
            {
            trimmer.inspector.updateActionStates(true, false);
            trimmer.mainSplit.setVisible (true);

            // Switches to text mode: both controls are removed, the text editor is added, and the
            // flag is set so zooming scales its font.
            trimmer.mainPanel.remove (trimmer.control);
            trimmer.mainPanel.remove (trimmer.lscControl);
            trimmer.mainPanel.add    (trimmer.textEditor);
            trimmer.isTextEditorActive = true;

            trimmer.showTemplate (null);
            trimmer.setActionsEnabled(false);
            trimmer.setCanZoom (true);
            trimmer.setCanZoomToFit (true);

            // The property's parent becomes the element that the text editor edits.
            Element declarationElement = element.getParent();

            // rebind the text editor and its listeners to the selected property
            PropertyTextArea editor = trimmer.textEditor;
            String propertyName = ((Property)element).getName();
            CommandManager commandManager = element.getCommandManager();
            // Pending text is committed to the old binding before the fields change; otherwise it
            // would be written under the new element and property name.
            editor.commitText();
            if (editor.element != null)
                {
                Element oldPrototype = editor.element.getPrototype();
                // Listeners are detached from the old prototype's property and its "errors" child,
                // so that property stops updating this editor.
                oldPrototype.getProperty(editor.propertyName).removeListener(editor.documentListener);
                oldPrototype.getProperty(editor.propertyName).getProperty("errors").removeListener(editor.modelListener);
                }
            editor.element = declarationElement;
            editor.propertyName = propertyName;
            editor.commandManager = commandManager;
            if (editor.element != null)
                {
                Element newPrototype = editor.element.getPrototype();
                // Listeners are attached to the prototype's property, and the text and error marks
                // are then loaded from it.
                newPrototype.getProperty(editor.propertyName).addListener(editor.documentListener);
                newPrototype.getProperty(editor.propertyName).getProperty("errors").addListener(editor.modelListener);
                editor.updateText();
                editor.updateErrors();
                }
            // Cleared so that no command from the previous binding carries over to edits of the
            // new property.
            editor.lastCommand = null;

            if (! (declarationElement instanceof AbstractTemplate))
                {
                final Element prototype = element.getPrototype();
                // Adding a template is enabled when the prototype's tree caption matches the
                // localized declarations label. Adding an LSC template is enabled only if
                // getTemplates returns null.
                if (((String) prototype.getPropertyValue("#tree.caption")).equals (ResourceBundle.getBundle("locale.SystemInspector").getString ("si_tree_declarations")))
                {
                    trimmer.inspector.setAddTemplateEnabled(true);
                    if (element.getDocument().getTemplates() == null)
                        trimmer.inspector.setAddLscTemplateEnabled(true);
                }
                trimmer.namePanel.setVisible (false);
                }
            else
                {
                // Inside a template, the name fields follow that template, and the add-actions and
                // type fields follow the same rules as when the template itself is selected.
                trimmer.showNameFields ((AbstractTemplate)declarationElement);
                if (declarationElement instanceof Template)
                    {
                    trimmer.inspector.setAddTemplateEnabled(true);
                    if (element.getDocument().getLastTATemplate() == declarationElement)
                        trimmer.inspector.setAddLscTemplateEnabled(true);
                    trimmer.setTemplateFieldsVisible (false);
                    }
                else
                    {
                    trimmer.inspector.setAddLscTemplateEnabled(true);
                    trimmer.showTemplateFields ((AbstractTemplate) declarationElement);
                    }
                }
            }

        else
        {
        	// With nothing selected, the method returns before revalidating, so the panel keeps
        	// its previous contents.
        	if (element == null)
        		return;
        	trimmer.mainSplit.setVisible (false);
        	trimmer.showTemplate (null);
        	trimmer.setActionsEnabled(false);
        }

        // Needed because components were added to or removed from mainPanel; without this, Swing
        // would not lay out and redraw them.
        trimmer.revalidate();
        trimmer.repaint();
    }

	// lets helper classes reach the private method getDocument
	public static Document getDocument( PTEditorTrimmer editor ){
		return editor.getDocument();
	}

}
