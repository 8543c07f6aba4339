package app.melmezo.ui;

import com.talvitec.gui.Main;
import com.talvitec.gui.ViewOptions;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.lsc.AnchoredElement;
import com.talvitec.model.core2.lsc.InstanceLine;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

/**
 * Base of the graphical template editors (timed automata and LSC). It shows the view in a scroll
 * pane, turns mouse events on the view into model coordinates and hands them to the current tool.
 * A press with the middle button picks a tool for what lies under the pointer (selectToolAt); the
 * previous tool comes back once that gesture is finished.
 */
public abstract class EditorPanel extends JPanel implements ClipboardAware, MouseListener, MouseMotionListener {

	public static ResourceBundle locale = ResourceBundle.getBundle("locale.Editor");

	protected ViewOptions options = Main.editorOptions;
	public ChartCanvas view;
	public Selection selection = new Selection(this);
	public AbstractTemplate currentTemplate;
	public ElementDescriber toolTipGen = new ElementDescriber();

	/** Deletes the selected elements; shared by the popup menus of the select tool. */
	public Action deleteAction = new AbstractAction() {
		@Override
		public void actionPerformed(ActionEvent e) {
			deleteSelected();
		}
	};

	/** Tool to return to after a temporary tool; null while no temporary tool is in use. */
	protected EditorTool prevTool;
	protected boolean prevSticky;
	protected final ToolHolder mode = new ToolHolder();
	private boolean sticky;

	/** Holder of the active tool. */
	protected static final class ToolHolder {
		public EditorTool tool;

		public void setActiveTool(EditorTool tool) {
			this.tool = tool;
		}
	}

	/** Call once view is set: shows the view and routes its mouse and Delete key to the tools. */
	protected final void initialize() {
		setLayout(new BorderLayout());
		add(new JScrollPane(view), BorderLayout.CENTER);
		view.addMouseListener(this);
		view.addMouseMotionListener(this);
		view.setToolTipText("");
		view.setFocusable(true);
		ClipboardHandler.install(view);
		ClipboardHandler.install(this);
		view.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "Delete");
		view.getActionMap().put("Delete", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				getCurrentTool().handleAction(new ActionEvent(view, e.getID(), "Delete"));
			}
		});
		setTool("select-select-tool", true);
	}

	public abstract void setTool(String id, boolean sticky);

	/** Picks a temporary, non-sticky tool for what lies under the point. */
	public void selectToolAt(Point2D point) {
	}

	/** Called when a temporary tool has been replaced by the previous one. */
	public void onToolChanged(String id, boolean sticky) {
	}

	public void setLabelVisible(String label, boolean visible) {
	}

	public final EditorTool getCurrentTool() {
		return mode.tool;
	}

	public final boolean isSticky() {
		return sticky;
	}

	public final void setSticky(boolean sticky) {
		this.sticky = sticky;
	}

	/** Called by the tools when a command has ended: brings back the tool used before a temporary one. */
	public final void refresh() {
		view.repaint();
		if (prevTool != null && getCurrentTool().isEnabled()) {
			String id = prevTool.getName();
			boolean s = prevSticky;
			prevTool = null;
			setTool(id, s);
			onToolChanged(id, s);
		}
	}

	public final Point2D toModel(Point point) {
		try {
			return view.getViewTransform().inverseTransform(point, null);
		} catch (NoninvertibleTransformException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The click that ends an edge: a double click. */
	public static boolean isFinalClick(MouseEvent event) {
		return event.getClickCount() > 1;
	}

	public void setDocument(Document document) {
		currentTemplate = null;
		view.setDocument(document);
	}

	public void setTemplate(AbstractTemplate template) {
		if (template != currentTemplate) {
			if (view.getElementList() != null)
				selection.deselectAll();
			currentTemplate = template;
			view.setTemplate(template);
		}
	}

	public final AbstractTemplate getTemplate() {
		return currentTemplate;
	}

	public final void setZoom(double zoom) {
		view.setZoom(zoom);
	}

	public final void zoomIn() {
		setZoom(view.getZoom() * 1.25);
	}

	public final void zoomOut() {
		setZoom(view.getZoom() / 1.25);
	}

	public final void resetZoom() {
		setZoom(Main.mainOptions.fontScale);
	}

	public final void zoomToFit() {
		if (currentTemplate != null && view.getGraphics() != null) {
			Rectangle2D b = view.getElementBounds();
			view.setViewport(b.getMinX() - 10, b.getMinY() - 10, b.getMaxX() + 10, b.getMaxY() + 10);
		}
	}

	public final void setShowGrid(boolean show) {
		view.setShowGrid(show);
	}

	public final void setSnapToGrid(boolean snap) {
		options.snapToGrid = snap;
	}

	public final boolean isSnapping() {
		return options.snapToGrid;
	}

	/** Rounds a coordinate to the nearest grid line. */
	public final double snap(double value) {
		int spacing = view.getGridSpacing();
		return Math.round(value / spacing) * spacing;
	}

	/** The anchor of the element whose x lies nearest to the point. */
	public final InstanceLine instanceLineAt(AnchoredElement element, Point2D point) {
		InstanceLine nearest = null;
		for (Object o : element.getAnchors()) {
			InstanceLine line = (InstanceLine) o;
			if (nearest == null || Math.abs(line.getX() - point.getX()) < Math.abs(nearest.getX() - point.getX()))
				nearest = line;
		}
		return nearest;
	}

	/** Removes the selected elements from the template as one undoable step. */
	@Override
	public final void deleteSelected() {
		if (currentTemplate == null)
			return;
		RemovalVisitor visitor = new RemovalVisitor();
		visitor.commands = new ArrayList();
		for (int i = 0; i < view.getElementCount(); i++)
			if (selection.isSelected(i))
				visitor.removed.add(view.getElement(i));
		if (visitor.removed.isEmpty())
			return;
		selection.deselectAll();
		currentTemplate.acceptSafe(visitor);
		currentTemplate.getCommandManager().execute((Command[]) visitor.commands.toArray(new Command[0]));
	}

	@Override
	public final void selectAll() {
		for (int i = 0; i < view.getElementCount(); i++)
			if (view.getElement(i) != null)
				selection.select(i);
	}

	@Override
	public Transferable createTransferable() {
		TemplateTransfer transfer = new TemplateTransfer(view.getZoom());
		for (int i = 0; i < view.getElementCount(); i++)
			if (selection.isSelected(i))
				transfer.addElement((Element) view.getElement(i));
		transfer.buildCopy();
		return transfer;
	}

	@Override
	public void exportDone(int action) {
		if (action == TransferHandler.MOVE)
			deleteSelected();
	}

	@Override
	public abstract boolean canImport(TransferHandler.TransferSupport support);

	@Override
	public abstract boolean importData(TransferHandler.TransferSupport support);

	@Override
	public void mousePressed(MouseEvent e) {
		view.requestFocusInWindow();
		if (currentTemplate == null)
			return;
		Point2D p = toModel(e.getPoint());
		if (SwingUtilities.isMiddleMouseButton(e) && getCurrentTool().isEnabled())
			selectToolAt(p);
		getCurrentTool().onPress(e, p);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (currentTemplate == null)
			return;
		getCurrentTool().onRelease(e, toModel(e.getPoint()));
		refresh();
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (currentTemplate != null)
			getCurrentTool().onClick(e, toModel(e.getPoint()));
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (currentTemplate != null)
			getCurrentTool().onDrag(e, toModel(e.getPoint()));
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		if (currentTemplate != null)
			getCurrentTool().onMove(toModel(e.getPoint()));
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
		if (currentTemplate != null)
			getCurrentTool().onCancel();
	}
}
