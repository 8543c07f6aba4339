/*
 * Display panel for a process template: it maps each element type to the handler that draws it,
 * passes that map to a TemplateChartView as the panel's canvas, and builds the layout. Text
 * elements each get their own TranslatedTextMap, while the location, transition and branch-point
 * handlers are held in fields, so handleLocation and handleEdge update the same instances the view
 * draws with.
 */
package app.melmezo.ui;

import com.talvitec.model.Translator;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Location;

import java.util.HashMap;
import java.util.Map;

public final class ProcessPanel extends BaseDisplayPanel
{
	private CurrentLocationMap locationTool = new CurrentLocationMap(10);
	private EmphasizedEdgeMap edgeTool = new EmphasizedEdgeMap(8);
	private BranchPointMap branchTool = new BranchPointMap(12);

	public ProcessPanel(SequenceWindow owner, String title, Translator translator)
	{
        // The super call runs first, so the translator and display options used below come from
        // the base panel.
        super(owner, title, translator);
		// Each element type maps to its handler. Each translated text map gets an owner kind,
		// "#location" or "#edge", and the attribute name it shows.
		Map elementHandlers = new HashMap();
		elementHandlers.put(ElementType.STATENAME, new TranslatedTextMap(displayOptions, 10, "#location", "name", this.translator));
		elementHandlers.put(ElementType.INVARIANT, new TranslatedTextMap(displayOptions, 10, "#location", "invariant", this.translator));
		elementHandlers.put(ElementType.EXPONENTIALRATE, new TranslatedTextMap(displayOptions, 10, "#location", "exponentialrate", this.translator));
		elementHandlers.put(ElementType.SELECT, new TranslatedTextMap(displayOptions, 10, "#edge", "select", this.translator));
		elementHandlers.put(ElementType.GUARD, new TranslatedTextMap(displayOptions, 10, "#edge", "guard", this.translator));
		elementHandlers.put(ElementType.ASSIGNMENT, new TranslatedTextMap(displayOptions, 10, "#edge", "assignment", this.translator));
		elementHandlers.put(ElementType.SYNC, new TranslatedTextMap(displayOptions, 10, "#edge", "synchronisation", this.translator));
		elementHandlers.put(ElementType.PROBABILITY, new TranslatedTextMap(displayOptions, 10, "#edge", "probability", this.translator));
		elementHandlers.put(ElementType.TRANSITION, edgeTool);
		elementHandlers.put(ElementType.LOCATION, locationTool);
		elementHandlers.put(ElementType.BRANCH_POINT, branchTool);
		elementHandlers.put(ElementType.COMMENTS, new CommentsMap(displayOptions, 11));
		
		// The canvas receives the whole map, so a new element type needs an entry above to be
		// drawn by this view.
		canvas = new TemplateChartView(this, elementHandlers, displayOptions);
		buildLayout();
	}

	public final void handleLocation(Location location)
	{
		locationTool.setCurrent(location);
	}

	public final void handleEdge(Edge edge)
	{
		// A null edge clears the emphasized edge; any other edge replaces the current one.
		if(edge == null)
			edgeTool.clearCurrent();
		else
			edgeTool.setCurrent(edge);
	}
}
