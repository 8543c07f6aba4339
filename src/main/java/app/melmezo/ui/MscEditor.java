/*
 * Editor panel for message sequence charts: it fills a map from each LSC element type to the
 * handler that draws it, hands the map and the display options to a new MscChartView as the
 * canvas, then builds the layout.
 */
package app.melmezo.ui;

import com.talvitec.model.Translator;

import java.util.HashMap;
import java.util.Map;

public final class MscEditor extends BaseDisplayPanel
{
	/**
	 * Field initializers run after the super call returns, so these handlers exist when the
	 * constructor body fills the map; this same message handler instance is stored under MESSAGE.
	 */
	private MessageHandler messageHandler = new MessageHandler(8, LscElementType.MESSAGELABEL);
	private ConditionHandler conditionHandler;
	private UpdateHandler updateHandler = new UpdateHandler(10);
	private CutHandler cutHandler;
    public MscEditor(SequenceWindow owner, String title, Translator translator)
    {
        super(owner, title, translator);
    	conditionHandler = new ConditionHandler(11);
    	cutHandler = new CutHandler(6);
    	Map elementHandlers = new HashMap();
		elementHandlers.put(LscElementType.INSTANCE, new InstanceHandler(12));
		elementHandlers.put(LscElementType.MESSAGE, messageHandler);
		elementHandlers.put(LscElementType.MESSAGELABEL, new MessageLabelHandler(displayOptions, 8));
		elementHandlers.put(LscElementType.UPDATE, updateHandler);
    	elementHandlers.put(LscElementType.CONDITION, conditionHandler);
    	elementHandlers.put(LscElementType.PRECHART, new PrechartHandler(14));
    	elementHandlers.put(LscElementType.CUT, cutHandler);
		canvas = new MscChartView(this, elementHandlers, displayOptions);
		buildLayout();
    }
}
