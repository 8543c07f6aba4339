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

import on.aO;
import on.aS;
import on.aU;
import on.aW;
import on.bK;
import on.dc;
import on.df;
import on.dv;
import on.eA;
import on.eB;
import on.eC;
import on.eD;
import on.eE;
import on.eF;
import on.eG;
import on.eK;
import on.eO;
import on.eP;
import on.eg;
import on.ej;
import on.ek;
import on.el;
import on.em;
import on.en;
import on.eo;
import on.ep;
import on.eq;
import on.er;
import on.es;
import on.eu;
import on.ev;
import on.ew;
import on.ex;
import on.ey;
import on.ez;
import on.hl;
import on.jL;

import org.syntax.jedit.TextAreaDefaults;

public class PTEditorTrimmer extends aO
{
    /**
     * Shared by every editor instance; the bundle is loaded once, when the class is first loaded.
     */
    public static ResourceBundle locale = ResourceBundle.getBundle("locale.Editor");
    public static final Color WARNING_COLOR = Color.GREEN.darker().darker();
    public static final Color ERROR_COLOR = Color.BLACK;
    public static final Color SELECTED_COLOR = UIManager.getColor("TextArea.selectionForeground");

    public ViewOptions options = Main.editorOptions;

    protected aW currentDocument;
   protected aW problems;
    public jL selectedElement = new jL();

    protected aU registry;
    protected SystemInspector inspector;
    public final eg control;
    public final LscEditorControl lscControl;
    
    /**
     * Static, so it is shared by all instances. True selects the timed-automaton control and false
     * the LSC control; the selection handlers in this class assign it.
     */
    public static boolean ptEditor = true;

    protected df textEditor;
    protected boolean isTextEditorActive = false;
    protected eK problem_model = new eK();

    protected DomTextField processField,  parameterField;
    protected JLabel modeLabel,  typeLabel;
    protected eP modeField,  typeField;
    protected JPanel mainPanel,  namePanel;
    public JSplitPane mainSplit;
    protected JTable problemTable;
    protected JScrollPane treePane;
    protected ModePanel navTree;

    public AbstractAction selectToolAction = new ej(this);
    public AbstractAction gridOnAction = new ev(this);
    public AbstractAction snapAction = new eA(this);
    public AbstractAction coarserAction = new eB(this);
    public AbstractAction tighterAction = new eC(this);
    public AbstractAction snapifyAction = new eD(this);
    public AbstractAction saveTemplateToPostScriptAction = new eE(this);
    public AbstractAction transitionToolAction = new eF(this);
    public AbstractAction locationToolAction = new eG(this);
    public AbstractAction branchPointToolAction = new ek(this);
    public AbstractAction nailToolAction = new el(this);
    public AbstractAction instanceLineToolAction = new em(this);
    public AbstractAction prechartToolAction = new en(this);
    public AbstractAction messageToolAction = new eo(this);
    public AbstractAction conditionToolAction = new ep(this);
    public AbstractAction updateToolAction = new eq(this);


    /**
     * Returns null when nothing is selected. Otherwise it uses the command manager of the selected
     * element, so undo and redo follow the selection.
     */
    @Override
	public final CommandManager  a_2()  {
        return selectedElement.a == null ? null : ((Element)selectedElement.a).getCommandManager();
    }

    /**
     * Every drawing command is routed through here. ptEditor must be updated before this is
     * called, or the command goes to the hidden control.
     */
    public final dv  activeControl() {if (ptEditor) {return control;} else {return lscControl;}}

    public PTEditorTrimmer (SystemInspector inspector, aW currentDocument, aW problems) {

        this.inspector = inspector;
        control = new eg();
        this.lscControl = new LscEditorControl();
        this.currentDocument = currentDocument;
        currentDocument.addListener (new er (this));
        this.problems = problems;
        problems.addListener (new es (this));
        selectedElement.addObserver (new eu (this));

        TextAreaDefaults defaults = TextAreaDefaults.getDefaults();
        defaults.rows = 3;
        // Sets a tab width of four columns for the declaration text editor.
        defaults.document.putProperty (PlainDocument.tabSizeAttribute, Integer.valueOf (4));
        this.textEditor = new df(defaults);
        textEditor.setTokenMarker(new eO());
        textEditor.a(1.0);
        aS insertion = new aS (this);
        // The XML layout assigns modeField, typeField, navTree, treePane, problemTable and the
        // panels. Everything below dereferences them, so this call must come first.
        insertion.insert ("xml/PTEditorTrimmer.xml", this);
        modeField.addItem("Invariant");
        modeField.addItem("Iteratif");
        modeField.addItem("Initial");
        typeField.addItem("Universal");
        typeField.addItem("Existential");

        navTree.setCaption (locale.getString ("ptet_navigationTree"));
        treePane.setViewportView (new hl (currentDocument, selectedElement));

        problemTable.setModel(problem_model);
        TableColumnModel cm = problemTable.getColumnModel();
        cm.getColumn(0).setCellRenderer (new ew (this));
        cm.getColumn(1).setCellRenderer (new ex (this));
        // Rows are 25% taller than the table font, for example 16 * 1.25 = 20 pixels for a
        // 16-point font.
        int rowheight = (int)(problemTable.getFont().getSize2D() * 1.25);
        problemTable.setRowHeight(rowheight);
    }

    public final int  a_3()  {
        return 100;
    }

    public final String  a_4()  {return locale.getString("ptet_tabname");}
    public final String  b_2()  {return locale.getString("ptet_tabtooltip");}
    public final Icon  a_5()  {return null;}

    public final void  b (String s, boolean flag)  {activeControl().b(s, true);} 
 	    
    /**
     * Goes to the text editor while a property is being edited, and to the active graphical
     * control otherwise. The three methods that follow use the same split.
     */
    public final void  a (double d)  {
        if (isTextEditorActive) textEditor.a(d); else activeControl().a_6(d);
    }

    public final void  f_()  {
        if (isTextEditorActive) textEditor.d(); else activeControl().i();
    }

    public final void  d_()  {
        if (isTextEditorActive) textEditor.e(); else activeControl().g();
    }

    public final void  e_()  {
        if (isTextEditorActive) textEditor.f(); else activeControl().h();
    }

	// returns a string of the form {prototype}{index}, where index is the smallest not used by the names of the document's top-level nodes.
	private String  uniqueName (String prototype)  {
		Document document = getDocument();
		// Starts at -1 so that the pre-increment tries index 0 first. The loop ends only by
		// returning a name that no top-level node uses.
		for (int n=-1; ; )
			{
			String name = prototype + ++n;
			Node node = document.getFirst();
			// If a top-level node has no "name" property, the equals call fails on null, so every
			// top-level node must have one.
			while (node != null  &&  ! node.getPropertyValue("name").equals(name))
				node = node.getNext();
			if (node == null)
				return name;
			}
		}

    public final void  insertTemplate() {
    	String     name     = uniqueName("Template");
    	Document document = getDocument();
		Template  template = document.createTemplate();

		// A new template gets one initial location at the origin, so it is a valid automaton from
		// the start.
		Location location  = template.createLocation();
		location.setProperty("init", Boolean.TRUE);
		location.setProperty("x", 0);
		location.setProperty("y", 0);
		template.insert(location, null);
		template.setProperty("name", name);
		// Runs through the command manager so the insertion can be undone. It is placed relative
		// to the currently selected template, which is null when nothing is selected.
		document.getCommandManager().execute(new InsertTemplateCommand (document, currentTemplate(), template));
		selectedElement.b(template);
    }

    public final void  insertLscTemplate() {
    	String        name     = uniqueName("LscTemplate");
    	Document     document = getDocument();
		LscTemplate  template = document.createLscTemplate();
		// A new LSC template starts with a length of 210 and a single instance line at the origin.
		template.setProperty("length", 210);

		InstanceLine il= template.createInstanceLine();
		il.setProperty("x", 0);
		il.setProperty("y", 0);
		template.insert(il, null);
		template.setProperty("name", name);
		document.getCommandManager().execute(new InsertTemplateCommand (document, currentTemplate(), template));
		selectedElement.b(template);
    }

    private AbstractTemplate currentTemplate () {
    	Element element = (Element)selectedElement.a;
    	// Climbs from the selection to its enclosing template. It returns null when the selection
    	// is outside every template or nothing is selected.
    	while (element != null  &&  ! (element instanceof AbstractTemplate))
    		element = element.getParent();
    	return (AbstractTemplate) element;
    }

    public final void  removeTemplate() {
    	AbstractTemplate templateToDelete = currentTemplate();
    	if (templateToDelete != null)
    		{
    		AbstractTemplate initial = templateToDelete;
    		// The selection is computed again right after being captured, so this flag is always
    		// true here.
    		boolean selectNewTemplate = currentTemplate() == initial;
    		
    		RemoveTemplateCommand command = new RemoveTemplateCommand (templateToDelete);
    		getDocument().getCommandManager().execute(command);
    		if (selectNewTemplate)
    			selectedElement.b(command.getModifiedElement());
    		}
    }

    public final void select (Element element)
    {
    	if (element == null)
    		selectedElement.a(element);  // to deselect.
    	else
    		{
    		Element parent, candidate = element;
    		// Climbs until it reaches a template or the document. It stops one step early on a
    		// Property whose parent is a document or a template, so top-level declarations stay
    		// selected as text.
    		while (! (candidate instanceof AbstractTemplate)  &&  ! (candidate instanceof Document))
    			{
    			parent = candidate.getParent();
    			if (candidate instanceof Property  &&  (parent instanceof Document  ||  parent instanceof AbstractTemplate))
    				break;
    			candidate = parent;
    			}
    		selectedElement.a(candidate);
    		}
    }

    private void  showTemplateFields(AbstractTemplate template) {
        setTemplateFieldsVisible (true);
        typeField.a(template, "type");
        modeField.a(template, "mode");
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

    public final void  setTemplate (AbstractTemplate t) {
        control.a(t);
        lscControl.a(t);
    }

    private Document  getDocument() {
    	return (Document) currentDocument.get();
    }

    public final void  a (String string, boolean flag) {
        activeControl().a(string, flag);
    }

    public final void  i () {
        textEditor.c();
        processField.updateElement();
        parameterField.updateElement();
        typeField.a(); 
        modeField.a(); 
    }

    /**
     *  Computes the offset in the string corresponding to the given 1-based line and column.
     *  If the column lies beyond the end of the line, the offset of the line's newline is
     *  returned; if the line does not exist, the length of the string is returned.
     */
    private static int lineColumnOffset (String st, int line, int column)
    {
        // Walks the string one character at a time. While the target line has not been reached,
        // each newline lowers line by one. On the target line, each non-newline character lowers
        // column by one. For example, in "ab\ncd", line 2 and column 2 give offset 4.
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

    private void setActionsEnabled (boolean en)
    {
    	gridOnAction.setEnabled(en);
    	snapAction.setEnabled(en);
    	coarserAction.setEnabled(en);
    	tighterAction.setEnabled(en);
    	snapifyAction.setEnabled(en);
    	// These two calls go to inherited overloads, not to the overloads declared in this class
    	// that take a double or a String.
    	a(en);
    	b(en);
        saveTemplateToPostScriptAction.setEnabled(en);
    }

    public final void showProblems (ArrayList<Problem> list)
    {
        int n = list.size();
    	Document doc = getDocument();
        // Runs a visitor over the document before new problems are attached. The stored "errors"
        // values are then rebuilt from this list.
        doc.acceptSafe(new dc ());
    	Map<Element, ArrayList<bK>> map = new HashMap<Element, ArrayList<bK>>();
        for (Problem p : list)
            {
            // Problems whose XPath does not resolve to an element are left out of the per-element
            // map, but they are still passed to the table model below.
            Element element = doc.resolveXPath (p.getXPath());
            if (element != null)
                {
                bK error;
                // A problem on a text property gets character offsets within that text. A problem
                // on any other element gets the range 0 to 0.
                if (element instanceof Property)
                    {
                    final String text = (String) ((Property)element).getValue();
                    final int col1 = PTEditorTrimmer.lineColumnOffset (text, p.getFirstLine(), p.getFirstColumn());
                    final int col2 = PTEditorTrimmer.lineColumnOffset (text, p.getLastLine(), p.getLastColumn());
                    error = new bK(col1, col2, p.getMessage());
                    }
                else
                    error = new bK(0, 0, p.getMessage());
                ArrayList<bK> elementErrors = map.get(element);
                if (elementErrors == null)
                	{
                	elementErrors = new ArrayList<bK>();
                	map.put(element, elementErrors);
                	}
                elementErrors.add(error);
                }
            }

        for (Map.Entry<Element, ArrayList<bK>> entry : map.entrySet())
        {
        	Element element = entry.getKey();
        	// Elements absent from this map keep whatever "errors" value they had before.
        	element.setProperty("errors", entry.getValue());
        }
       
        problem_model.a (list, getDocument());
        if (n > 0)
        {
        	final int rowheight = problemTable.getRowHeight();
        	int h = mainSplit.getHeight();
        	// The table's pixel height is the split height minus the divider, a 3-pixel margin and
        	// the header height. It shows at most 7 rows: with 10 problems and 20-pixel rows, the
        	// divider sits 140 pixels above that point.
        	int dl = h - mainSplit.getDividerSize() - 3 - (int)problemTable.getTableHeader().getPreferredSize().getHeight();
        	mainSplit.setDividerLocation(dl - Math.min(n, 7) * rowheight);
        }
    }

    public final void  d() {
        boolean templateSelected = selectedElement.a instanceof Template;
        if (selectedElement.a instanceof AbstractTemplate)
            {
            inspector.b (true, templateSelected);
            ptEditor = templateSelected;
            }
        else
            inspector.a(true, false);
        if (activeControl().a_3() != null)
            setActionsEnabled (true);

        a (true);
        b (true);
    }

    public final void  e () {
    	setActionsEnabled(false);
        inspector.a(false, false);
    }

    public static void  onDocumentChanged (PTEditorTrimmer editor, Document document) {
        editor.control.a (editor.getDocument());
        editor.lscControl.a (editor.getDocument());
        // Deferred to the event queue so it runs after the listeners of the current change have
        // finished.
        EventQueue.invokeLater(new ey (editor));
    }

    public static void onSelectionChanged (PTEditorTrimmer ptEditorArg) {

        Element element = (Element) ptEditorArg.selectedElement.a;
        
        // Gives the element its own command manager if it has none, so undo works for every
        // element that can be selected.
        if (element != null && element.getCommandManager() == null) {
            element.setCommandManager(new CommandManager());
        }
        
        ptEditorArg.inspector.a_2();
        if (element instanceof AbstractTemplate) {
        	
        	boolean isTemplate = element instanceof Template;
 	        ptEditorArg.inspector.b (true, isTemplate);
 	        ptEditor = isTemplate;
 	        
 	    	ptEditorArg.mainSplit.setVisible (true);

 	    	ptEditorArg.mainPanel.remove  (ptEditorArg.textEditor);
 	    	// The active control is added before the other one is removed. Because ptEditor was
 	    	// set just above, the panel ends up holding only the matching graphical control.
 	    	ptEditorArg.mainPanel.add     (ptEditorArg.activeControl());
 	    	ptEditorArg.mainPanel.remove  (ptEditor ? ptEditorArg.lscControl : ptEditorArg.control);
 	    	
         ptEditorArg.isTextEditorActive = false;
 	    	
         ptEditorArg.showNameFields ((AbstractTemplate) element);  // cast is safe; checked above
         ptEditorArg.setActionsEnabled (true);

            if (element instanceof Template)
                {
                // The inspector is not told to do this for the document's last timed-automaton
                // template; its meaning is not visible here.
                if (element.getDocument().getLastTATemplate() != element)
                    ptEditorArg.inspector.b(false);
                ptEditorArg.setTemplateFieldsVisible (false);
                }
            else
            {
            	ptEditorArg.inspector.a(false);
            	ptEditorArg.showTemplateFields ((AbstractTemplate) element);
            }

            // Deferred so that it runs after the panel has been laid out with the newly added
            // control.
            EventQueue.invokeLater(new ez (ptEditorArg, element));
            }

        else if (element instanceof Property)
            {
            ptEditorArg.inspector.a(true, false);
            ptEditorArg.mainSplit.setVisible (true);

            ptEditorArg.mainPanel.remove (ptEditorArg.control);
            ptEditorArg.mainPanel.remove (ptEditorArg.lscControl);
            ptEditorArg.mainPanel.add    (ptEditorArg.textEditor);
            ptEditorArg.isTextEditorActive = true;

            // The graphical controls drop their template while a text property is being edited.
            ptEditorArg.setTemplate (null);
            ptEditorArg.setActionsEnabled(false);
            ptEditorArg.a (true);
            ptEditorArg.b (true);

            Element declarationElement = element.getParent();

            // rebind the text editor and its listeners to the selected property
            df editor = ptEditorArg.textEditor;
            String propertyName = ((Property)element).getName();
            CommandManager commandManager = element.getCommandManager();
            // Called before the rebinding below, while the editor is still bound to the property
            // selected earlier.
            editor.c();
            if (editor.a != null)
                {
                Element oldPrototype = editor.a.getPrototype();
                // Listeners are detached from the previous prototype's property and its "errors"
                // child first. Otherwise edits made there would still reach this shared editor.
                oldPrototype.getProperty(editor.a_2).removeListener(editor.a_4);
                oldPrototype.getProperty(editor.a_2).getProperty("errors").removeListener(editor.b);
                }
            editor.a = declarationElement;
            editor.a_2 = propertyName;
            editor.a_5 = commandManager;
            if (editor.a != null)
                {
                Element newPrototype = editor.a.getPrototype();
                newPrototype.getProperty(editor.a_2).addListener(editor.a_4);
                newPrototype.getProperty(editor.a_2).getProperty("errors").addListener(editor.b);
                editor.a();
                editor.b();
                }
            editor.a_7 = null;

            if (! (declarationElement instanceof AbstractTemplate))
                {
                final Element prototype = element.getPrototype();
                // This compares against the localized caption of the system inspector's
                // declarations node. If the caption text changes, this branch stops matching.
                if (((String) prototype.getPropertyValue("#tree.caption")).equals (ResourceBundle.getBundle("locale.SystemInspector").getString ("si_tree_declarations")))
                {
                    ptEditorArg.inspector.a(true);
                    if (element.getDocument().getTemplates() == null)
                        ptEditorArg.inspector.b(true);
                }
                ptEditorArg.namePanel.setVisible (false);
                }
            else
                {
                ptEditorArg.showNameFields ((AbstractTemplate)declarationElement);
                if (declarationElement instanceof Template)
                    {
                    ptEditorArg.inspector.a(true);
                    if (element.getDocument().getLastTATemplate() == declarationElement)
                        ptEditorArg.inspector.b(true);
                    ptEditorArg.setTemplateFieldsVisible (false);
                    }
                else
                    {
                    ptEditorArg.inspector.b(true);
                    ptEditorArg.showTemplateFields ((AbstractTemplate) declarationElement);
                    }
                }
            }

        else
        {
        	// A null selection leaves the layout unchanged and also skips the revalidate and
        	// repaint below.
        	if (element == null)
        		return;
        	ptEditorArg.mainSplit.setVisible (false);
        	ptEditorArg.setTemplate (null);
        	ptEditorArg.setActionsEnabled(false);
        }

        ptEditorArg.revalidate();
        ptEditorArg.repaint();
    }

	// lets helper classes reach the private method getDocument
	public static Document getDocument( PTEditorTrimmer editor ){
		return editor.getDocument();
	}

}
