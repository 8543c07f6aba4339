/*
 * Template editing panel. The constructor maps each element type to a map object, builds a tooltip
 * view over that map and only then calls initialize. setLabelVisible keeps an option flag and the
 * view's kind visibility in step for one label kind. selectToolAt picks a non-sticky tool from
 * whatever lies under the pointer, remembering the earlier tool once. setTool deactivates the
 * current tool, then installs and activates the new one. Drag and drop accepts only the template
 * flavor and merges a clone of the dropped template into the current template, then selects what
 * the merge added.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Template;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.TransferHandler;

public class TemplateEditor extends EditorPanel {

	public TemplateEditor() {
		Map map;
		(map = new HashMap()).put(ElementType.LOCATION,
				new LocationStateMap(12, ElementType.INVARIANT,
						ElementType.STATENAME, ElementType.EXPONENTIALRATE,
						ElementType.COMMENTS));

		map.put(ElementType.STATENAME, new TextElementMap(options, 10,
				"#location", "name"));
		map.put(ElementType.INVARIANT, new TextElementMap(options, 10,
				"#location", "invariant"));
		map.put(ElementType.EXPONENTIALRATE, new TextElementMap(
				options, 10, "#location", "exponentialrate"));

		// The transition map receives the edge's sync, select, guard, assignment, probability,
		// comment and nail types as one array.
		map.put(ElementType.TRANSITION, new TransitionStateMap(6,
				new Enum[] { ElementType.SYNC, ElementType.SELECT,
						ElementType.GUARD, ElementType.ASSIGNMENT,
						ElementType.PROBABILITY, ElementType.COMMENTS,
						ElementType.NAIL }));

		map.put(ElementType.SELECT, new TextElementMap(options, 10,
				"#edge", "select"));
		map.put(ElementType.GUARD, new TextElementMap(options, 10,
				"#edge", "guard"));
		map.put(ElementType.ASSIGNMENT, new TextElementMap(options,
				10, "#edge", "assignment"));

		map.put(ElementType.SYNC, new TextElementMap(options, 10,
				"#edge", "synchronisation"));
		map.put(ElementType.PROBABILITY, new TextElementMap(options,
				10, "#edge", "probability"));
		map.put(ElementType.NAIL, new NailMap(4));
		map.put(ElementType.START, new StartMap(4));
		map.put(ElementType.END, new EndMap(4));

		map.put(ElementType.BRANCH_POINT, new BranchPointMap(12));

		map.put(ElementType.COMMENTS, new CommentsMap(options, 11));

		// The inherited options field is handed to every TextElementMap above and to the view, so
		// it must be set before this constructor body runs; initialize runs after view is
		// assigned.
		view = new TemplateTooltipView(this, map, options);
		initialize();
	}

	@Override
	public final void setLabelVisible(String label, boolean visible) {
		ElementType type;
		if (label.equals("guard")) {
			type = ElementType.GUARD;
			options.showGuardLabels = visible;

		} else if (label.equals("select")) {
			type = ElementType.SELECT;
			options.showSelectionLabels = visible;

		} else if (label.equals("assign")) {
			type = ElementType.ASSIGNMENT;
			options.showUpdateLabels = visible;

		} else if (label.equals("sync")) {
			type = ElementType.SYNC;
			options.showSyncLabels = visible;

		} else if (label.equals("invariant")) {
			type = ElementType.INVARIANT;
			options.showInvariantLabels = visible;

		} else if (label.equals("exponentialrate")) {
			type = ElementType.EXPONENTIALRATE;
			options.showExponentialRateLabels = visible;

		} else if (label.equals("probability")) {
			type = ElementType.PROBABILITY;
			options.showProbabilityLabels = visible;

		} else {
			if (!label.equals("comments"))
				return;
			type = ElementType.COMMENTS;
			options.showCommentsLabels = visible;
		}

		// The view receives the kind as the ElementType ordinal, not as the enum itself.
		view.setKindVisible(type.ordinal(), visible);
	}

	@Override
	public final void selectToolAt(Point2D point) {
		// Saves the tool and stickiness only while prevTool is null, so repeated calls keep the
		// pair from before the first temporary switch.
		if (prevTool == null) {
			prevTool = getCurrentTool();
			prevSticky = isSticky();
		}
		int i;
		// Empty space (-1) gives the location tool; a transition gives the nail tool; a location
		// or branch point gives the transition tool; anything else gives select. None of these is
		// sticky.
		if ((i = view.findElementAt(point.getX(), point.getY())) == -1) {
			setTool("select-location-tool", false);
			return;
		}
		switch ((ElementType) view.kindOf(i)) {
		case TRANSITION:

			setTool("select-nail-tool", false);
			break;
		case LOCATION:
		case BRANCH_POINT:

			setTool("select-transition-tool", false);
			break;
		default:
			setTool("select-select-tool", false);
		}
	}

	@Override
	public final void setTool(String toolId, boolean sticky) {
		setSticky(sticky);
		if (mode.tool != null)
			getCurrentTool().deactivate();

		if ("select-select-tool".equals(toolId)) {
			mode.setActiveTool(new SelectTool(this));

		} else if ("select-nail-tool".equals(toolId)) {
			mode.setActiveTool(new NailTool(this));

		} else if ("select-transition-tool".equals(toolId)) {
			mode.setActiveTool(new TransitionTool(this));

		} else if ("select-location-tool".equals(toolId)) {
			mode.setActiveTool(new LocationTool(this));

		} else if ("select-branching-point-tool".equals(toolId)) {
			mode.setActiveTool(new BranchPointTool(this));
		}
		getCurrentTool().activate();
	}

	private static DataFlavor findSupportedFlavor(
			TransferHandler.TransferSupport support) {
		// Only the template flavor is recognised; null means the transfer offers no usable flavor.
		if (support
				.isDataFlavorSupported(TemplateTransfer.flavorConstants.templateFlavor)) {
			return TemplateTransfer.flavorConstants.templateFlavor;
		}
		return null;
	}

	@Override
	public final boolean canImport(TransferHandler.TransferSupport support) {
		support.getDataFlavors();
		if (findSupportedFlavor(support) != null) {
			return true;
		}
		return false;
	}

	@Override
	public final boolean importData(TransferHandler.TransferSupport support) {
		DataFlavor dataFlavor;
		// DataFlavor.match returns false for null, so an unsupported drop skips the try block and
		// returns false.
		if (TemplateTransfer.flavorConstants.templateFlavor.match(dataFlavor = findSupportedFlavor(support))) {
			try {
				Template template;
				// Merges a clone rather than the transferred object itself.
				template = (Template)((Template)support.getTransferable().getTransferData(dataFlavor)).clone();
				// Treats view indices from first up to last-1 as the merged elements: a count of
				// 10 before and 14 after selects indices 10 to 13.
				int first = view.getElementCount();
				boolean merged = Document.merge(template, currentTemplate);
				int last = view.getElementCount();

				if (merged) {
					selection.deselectAll();
					for (int i = first; i < last; i++) {
						selection.select(i);
					}
				}
				return merged;
			} catch (CloneNotSupportedException e) {
				e.printStackTrace(System.err);
			} catch (UnsupportedFlavorException e) {
				e.printStackTrace(System.err);
			} catch (IOException e) {
				e.printStackTrace(System.err);
			}
		}
		return false;
	}
}
