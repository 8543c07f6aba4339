/*
 * Builds a Swing tree that shows a TALVITEC system's variables and their values. showSystem or
 * showSystemWithConstraints rebuilds the whole tree, and must come first. It puts variables under
 * their process node, or under a global variables category, and maps each variable index to its
 * leaf in nodesByIndex. showSymbolicState and showConcreteState then write values into those
 * leaves by index and mark changed ones so the renderer can highlight them. Expanded paths are
 * saved by node name in clearTree and reapplied after each rebuild, and the constraints node keeps
 * its own expansion flag.
 */
package app.melmezo.ui;

import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.concrete.ConcreteState;
import com.talvitec.model.system.concrete.ConcreteVariable;
import com.talvitec.model.system.symbolic.SymbolicState;

import java.awt.Color;
import java.awt.Font;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class StateTree extends JTree {

    /* static graphic resources */
    static final Icon timedAutoIcon = IconLoader.load("com/talvitec/resource/svg/timedauto.svg", 16, 16);

    /* inner content manager */
    private final KeyedTreeNode rootNode;
    private final DefaultTreeModel treeModel;

    /**
     * Collects variables whose first path segment is not a process name; it is attached to the
     * root only when it has children, and always as the first child.
     */
    private final KeyedTreeNode globalVariablesNode;
    private final KeyedTreeNode constraintsNode;
    /**
     * Names of the system's processes; addVariables uses them to decide whether a variable's first
     * segment becomes a top-level process node.
     */
    private final HashSet processNames = new HashSet();

    /**
     * Expanded paths saved by clearTree as arrays of node names, because the nodes themselves are
     * rebuilt on every load. It stays null until a non-empty expansion has been seen, and a later
     * empty snapshot does not replace it.
     */
    private ArrayList expandedPaths = null;
    /**
     * Maps a variable index to the leaf VariableNode showing its value; ordinary variables come
     * first and clocks after them. updateValue ignores indexes that are missing here, such as
     * disabled globals.
     */
    private HashMap nodesByIndex = new HashMap();

    /* backing components */
    final Font boldFont = getFont().deriveFont(Font.BOLD);
    final Font plainFont = getFont().deriveFont(Font.PLAIN);

    /**
     * Fixed path from the root to the constraints node; it stays valid because constraintsNode is
     * only ever added directly under the root.
     */
    private final TreePath constraintsPath;
    /**
     * Starts true, so constraints appear expanded the first time they are shown.
     */
    private boolean constraintsExpanded = true;

    static final Color accentColor = new Color(0x31, 0x65, 255);

    /**
     * Re-expands each saved name path whose nodes still exist after a rebuild; paths to nodes that
     * no longer exist are skipped.
     */
    private void expandPaths(ArrayList paths) {
        for (Iterator<String[]> it = paths.iterator(); it.hasNext();) {
            KeyedTreeNode nodeAtPath;

            if ((nodeAtPath = (KeyedTreeNode) rootNode.getChildByPath(it.next())) != null) {
                expandPath(new TreePath(nodeAtPath.getPath()));
            }
        }
    }

    /**
     * The category nodes are created once and reused across rebuilds; only their children are
     * cleared. The root is hidden but its handles are shown, so categories and processes look like
     * top-level roots, and several rows can be selected at once.
     */
    public StateTree() {
        this.rootNode = new KeyedTreeNode("Root", ViewModes.CATEGORY);
        this.treeModel = new DefaultTreeModel(rootNode);
        this.globalVariablesNode = new KeyedTreeNode("<Global variables>", ViewModes.CATEGORY);
        this.constraintsNode = new KeyedTreeNode("<Constraints>", ViewModes.CATEGORY);
        this.constraintsPath = new TreePath(new TreeNode[]{rootNode, constraintsNode});

        // setup JTree
        setModel(treeModel);
        getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        setRootVisible(false);
        setShowsRootHandles(true);

        final NodeRenderer renderer = new NodeRenderer(this);
        setCellRenderer(renderer);
        setRowHeight(renderer.getHeight());
    }

    public final void clearTree() {
        // path state save
        Enumeration expanded = this.getExpandedDescendants(new TreePath(rootNode.getPath()));
        ArrayList currentExpandedPaths = new ArrayList();

        if (expanded != null) {
            while (expanded.hasMoreElements()) {
                TreePath currentPath = (TreePath) expanded.nextElement();
                String[] expandedPath = new String[currentPath.getPathCount()];

                for (int i = 0; i < currentPath.getPathCount(); i++) {
                    expandedPath[i] = ((KeyedTreeNode) currentPath.getPathComponent(i)).getName();
                }

                currentExpandedPaths.add(expandedPath);
            }
        }
        // Keeping the older snapshot when nothing is expanded lets a reload that follows an empty
        // tree still restore the last real layout.
        if (!currentExpandedPaths.isEmpty()) {
            this.expandedPaths = currentExpandedPaths;
        }

        // data source cleanup
        this.processNames.clear();
        this.nodesByIndex.clear();

        // gui node cleanup
        this.globalVariablesNode.removeAllChildren();
        
        // Expansion is read only while the node has children, since a childless node never reports
        // itself as expanded and would overwrite the saved preference with false.
        if (this.constraintsNode.getChildCount() > 0) {
            this.constraintsExpanded = isExpanded(this.constraintsPath);
            this.constraintsNode.removeAllChildren();
        }
        this.rootNode.removeAllChildren();

        // final cleanup
        this.treeModel.reload(rootNode);
    }

    private void addProcessNames(TalvitecSystem system) {
        // Returns early when the set already holds as many names as there are processes. Both
        // callers run clearTree first, which empties the set, so this only happens when the system
        // has no processes.
        if (processNames.size() == system.getNoOfProcesses()) {
            return;
        }

        for (Iterator it = system.getProcesses().iterator(); it.hasNext(); processNames.add(((com.talvitec.model.system.Process) it.next()).getName()));
    }

    /**
     * Walks the declarations in order and advances index once per entry, shown or not, so index
     * stays aligned with the engine's value arrays. Entries at or past the end of enabled are
     * always shown.
     */
    private void addVariables(ArrayList vardecls, boolean[] enabled, int index) {
        for (Iterator it = vardecls.iterator(); it.hasNext();) {
            String path = (String) it.next();

            if (index >= enabled.length || enabled[index]) {
                VariableNode parentNode;
                String[] pathNames;

                // Splits at dots, before '[' and after ']', so "P.a[2]" gives P, a and [2]. Each
                // piece becomes one tree level, so array elements get their own nodes.
                if ((pathNames = path.split("(\\.)|((?=\\[)|(?<=\\]))")).length == 0) {
                    continue;
                }
                // The first segment becomes a child of the root when it names a process, and
                // otherwise a child of the global variables category. Existing nodes are reused,
                // so variables that share a prefix share their parents.
                if ((parentNode = (VariableNode) rootNode.getChild(pathNames[0])) == null) {
                    if (processNames.contains(pathNames[0])) {
                        rootNode.add(parentNode = new VariableNode(pathNames[0], ViewModes.PROCESS));
                    } else if ((parentNode = (VariableNode) globalVariablesNode.getChild(pathNames[0])) == null) {
                        globalVariablesNode.add(parentNode = new VariableNode(pathNames[0]));
                    }
                }

                // The remaining segments are created or reused one level at a time, ending at the
                // leaf that will carry the value.
                for (int i = 1; i < pathNames.length; i++) {
                    VariableNode aux;

                    if ((aux = (VariableNode) parentNode.getChild(pathNames[i])) == null) {
                        aux = new VariableNode(pathNames[i]);
                        parentNode.add(aux);
                    }
                    parentNode = aux;
                }

                // Only the leaf is indexed, so updates for this index land on it, while the
                // parents show summaries built from their children.
                nodesByIndex.put(index++, parentNode);
            } else {
                index++;
            }
        }
    }

    /**
     * Ordinary variables take indexes 0 to n-1 and clocks continue from n, which matches the
     * indexes used by the show*State methods. For example, with 3 variables the first clock is
     * index 3. A null system leaves the tree empty.
     */
    public final void showSystem(TalvitecSystem system, boolean[] accessibleGlobals) {
        this.clearTree();

        if (system == null) {
            return;
        }

        this.addProcessNames(system);
        this.addVariables(system.getVariables(), accessibleGlobals, 0);
        this.addVariables(system.getClockNames(), accessibleGlobals, system.getVariables().size());

        // Inserted only after population, so an empty category never appears, and at position 0,
        // so it comes before the process nodes.
        if (this.globalVariablesNode.getChildCount() > 0) {
            this.rootNode.insert(this.globalVariablesNode, 0);
        }

        // A full reload is needed because the root's children were replaced wholesale, and
        // expansion has to follow it because a reload collapses the view.
        this.treeModel.reload();
        this.expandPath(new TreePath(this.rootNode.getPath()));

        if (this.expandedPaths != null) {
            this.expandPaths(this.expandedPaths);
        }
    }

    /**
     * Like showSystem, but clocks are not added, and the constraints category is appended last and
     * re-expanded if it was expanded before.
     */
    public final void showSystemWithConstraints(TalvitecSystem system, boolean[] accessibleGlobals) {
        this.clearTree();

        if (system == null) {
            return;
        }

        this.addProcessNames(system);
        this.addVariables(system.getVariables(), accessibleGlobals, 0);        

        if (this.globalVariablesNode.getChildCount() > 0) {
            this.rootNode.insert(this.globalVariablesNode, 0);
        }

        this.rootNode.add(this.constraintsNode);

        this.treeModel.reload();
        this.expandPath(new TreePath(this.rootNode.getPath()));

        if (this.expandedPaths != null) {
            this.expandPaths(this.expandedPaths);
        }

        if (this.constraintsExpanded) {
            this.expandPath(this.constraintsPath);
        }
    }

    /**
     * Sets the text and changed flag on the indexed leaf. When the value changed, every ancestor
     * is marked checked and refreshed so the renderer colours the whole path; an unchanged update
     * leaves the ancestors' flags as they are.
     */
    private void updateValue(int index, String value, boolean modified) {
        VariableNode currentNode;

        if ((currentNode = (VariableNode) this.nodesByIndex.get(index)) == null) {
            return;
        }

        currentNode.setValue(value, modified);
        this.treeModel.nodeChanged(currentNode);

        if (modified) {
            TreeNode parentNode;

            for (parentNode = currentNode.getParent(); parentNode != null; parentNode = parentNode.getParent()) {
                if (parentNode instanceof KeyedTreeNode) {
                    ((KeyedTreeNode) parentNode).setChecked(true);
                }
                this.treeModel.nodeChanged(parentNode);
            }
        }
    }

    /**
     * Replaces the constraint rows and saves their expansion state before the reload, because
     * reloading the node collapses it; the state is restored afterwards.
     */
    private void setConstraints(ArrayList constraints) {
        // path state save
        if (this.constraintsNode.getChildCount() > 0) {
            this.constraintsExpanded = isExpanded(constraintsPath);
            // end path state save

            this.constraintsNode.removeAllChildren();
        }

        // population
        for (Iterator it = constraints.iterator(); it.hasNext();
                constraintsNode.add(new KeyedTreeNode((String) it.next())));

        this.treeModel.reload(this.constraintsNode);

        // path restore
        if (this.constraintsExpanded) {
            this.expandPath(this.constraintsPath);
        }
    }

    /**
     * When constraints changed, every constraint of the polyhedron is listed; otherwise only the
     * sufficient set it reports.
     */
    public final void showConstraints(SymbolicState current, boolean wereConstraintsChanged) {
        final ArrayList constraints = new ArrayList();

        if (wereConstraintsChanged) {
            current.getPolyhedron().getAllConstraints(constraints);
        } else {
            current.getPolyhedron().getSufficientConstraints(constraints);
        }

        this.setConstraints(constraints);
    }

    /**
     * Needs a prior showSystem so that nodesByIndex is filled. A value counts as changed only when
     * previousState exists and differs at that index; for example, 3 followed by 4 is marked. A
     * null accessibleGlobals shows every value, and the constraints are refreshed last.
     */
    public final void showSymbolicState(SymbolicState currentState, SymbolicState previousState, boolean wereConstraintsChanged, boolean[] accessibleGlobals) {
        this.rootNode.setChecked(false);

        final int[] symbolicVariables = currentState.getVariableValues();
        final int[] previousVariables = (previousState != null ? previousState.getVariableValues() : null);

        for (int i = 0; i < symbolicVariables.length; i++) {
            if (accessibleGlobals == null || i >= accessibleGlobals.length || accessibleGlobals[i]) {
                this.updateValue(i, " = " + symbolicVariables[i], (previousVariables != null) && (previousVariables[i] != symbolicVariables[i]));
            }
        }

        this.showConstraints(currentState, wereConstraintsChanged);
        this.repaint();
    }

    /**
     * Values are written with modified always false, so concrete states never highlight changes;
     * each value is read with BigDecimal.ZERO as the argument.
     */
    public final void showConcreteState(ConcreteState currentState, ConcreteState previousState, boolean[] accessibleGlobals) {
        this.rootNode.setChecked(false);

        final ConcreteVariable[] concreteVariables = currentState.getCVariables();

        for (int i = 0; i < concreteVariables.length; i++) {
            if (accessibleGlobals == null || i >= accessibleGlobals.length || accessibleGlobals[i]) {
                this.updateValue(i, " = " + concreteVariables[i].getValue(BigDecimal.ZERO), false);
            }
        }

        this.repaint();
    }
}
