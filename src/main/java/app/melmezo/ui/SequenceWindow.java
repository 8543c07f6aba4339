package app.melmezo.ui;

import com.talvitec.engine.CannotEvaluateException;
import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.CommonConstants;
import com.talvitec.model.system.TalvitecSystem;

import java.awt.Frame;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;

/**
 * Base of the two simulator tabs: a panel per process of the system (processDisplayPanel, shown
 * in mainArea), a trace list with its message sequence chart, a speed slider and a variable tree.
 * The subclass inserts its layout, which fills the fields with the matching ids. A change of the
 * system model drops the process panels; they are built again when the tab is shown.
 */
public abstract class SequenceWindow extends ZoomablePanel implements CommonConstants
{
	public static ResourceBundle locale = ResourceBundle.getBundle("locale.Simulator");
	protected static final String CANNOT_EVALUATE_MESSAGE = locale.getString("s_cannotEvaluate");

	protected final SystemInspector inspector;
	protected final ValueRepository talvitecSystem;
	/** Starts true, so the first show builds the views. */
	protected boolean systemHasChanged = true;
	protected JList traceList;
	protected JSlider slider;
	protected JPanel mainArea;
	protected StateTree variableTree;
	protected MessageSequenceScrollPane msc;
	protected ProcessPanel[] processDisplayPanel = new ProcessPanel[0];
	/** Document of the system last built, to tell a new model from a rebuilt one. */
	private Object shownDocument;

	protected SequenceWindow(SystemInspector inspector)
	{
		this.inspector = inspector;
		this.talvitecSystem = inspector.system;
		talvitecSystem.addListener(new PropertyRefreshListener(this));
	}

	public abstract ListModelBase getTraceModel();

	/** Lets the user pick the variables shown in the variable tree (View > Variables). */
	public abstract void chooseVisibleVariables();

	/** Brings the tab up to date when it is shown. */
	public void refreshState()
	{
	}

	/** Keeps what the tab needs when it is shown again and disables its menu actions. */
	public void saveStateAndDisable()
	{
	}

	@Override
	public void onShow()
	{
		refreshState();
	}

	@Override
	public void onHide()
	{
		saveStateAndDisable();
	}

	/** Drops the process panels of the old system; the next show builds new ones. */
	public void reset()
	{
		mainArea.removeAll();
		processDisplayPanel = new ProcessPanel[0];
		systemHasChanged = true;
	}

	/**
	 * Called on any change of the system model. The panels are dropped as by reset (which a
	 * subclass may extend for its own listener) and rebuilt at once if the tab is shown.
	 */
	final void refreshView()
	{
		mainArea.removeAll();
		processDisplayPanel = new ProcessPanel[0];
		systemHasChanged = true;
		if (isVisible())
		{
			refreshState();
		}
	}

	/** True when the system comes from another document than the one built last. */
	protected final boolean needsDefaultZoom()
	{
		Object document = ((TalvitecSystem) talvitecSystem.get()).getDocument();
		boolean other = document != shownDocument;
		shownDocument = document;
		return other;
	}

	@Override
	public final void setZoom(double zoom)
	{
		for (ProcessPanel panel : processDisplayPanel)
		{
			panel.setZoom(zoom);
		}
	}

	protected final double[] getZooms()
	{
		double[] zooms = new double[processDisplayPanel.length];
		for (int i = 0; i < zooms.length; i++)
		{
			zooms[i] = processDisplayPanel[i].canvas.getZoom();
		}
		return zooms;
	}

	/** Saved values beyond the current panels (the system lost processes) are ignored. */
	protected final void setZooms(double[] zooms)
	{
		for (int i = 0; i < Math.min(zooms.length, processDisplayPanel.length); i++)
		{
			processDisplayPanel[i].setZoom(zooms[i]);
		}
	}

	protected final boolean[] getProcessVisibility()
	{
		boolean[] visible = new boolean[processDisplayPanel.length];
		for (int i = 0; i < visible.length; i++)
		{
			visible[i] = processDisplayPanel[i].isVisible();
		}
		return visible;
	}

	protected final void setProcessVisibility(boolean[] visible)
	{
		for (int i = 0; i < Math.min(visible.length, processDisplayPanel.length); i++)
		{
			processDisplayPanel[i].setVisible(visible[i]);
		}
		mainArea.revalidate();
	}

	/** Lets the user pick the process panels shown (View > Processes). */
	public final void chooseVisibleProcesses()
	{
		String[] names = new String[processDisplayPanel.length];
		for (int i = 0; i < names.length; i++)
		{
			names[i] = processDisplayPanel[i].title;
		}
		boolean[] visible = getProcessVisibility();
		if (SelectionDialog.selectItems((Frame) getTopLevelAncestor(), locale.getString("s_visibleProcesses"), names, visible))
		{
			setProcessVisibility(visible);
		}
	}

	/** Hides the process panel of the given title (its popup menu's Hide). */
	final void hidePanel(String title)
	{
		for (ProcessPanel panel : processDisplayPanel)
		{
			if (panel.title.equals(title))
			{
				panel.setVisible(false);
			}
		}
		mainArea.revalidate();
	}

	protected final void showEvaluationError(CannotEvaluateException e)
	{
		Main.infoError.handle(CANNOT_EVALUATE_MESSAGE + ": " + e.getMessage());
	}

	/**
	 * The popup of the message sequence chart (xml/MSCPopupMenu.xml). swixml binds the items of a
	 * layout to the fields of the object it renders into, so the menu carries the actions.
	 */
	public static final class MscPopupMenu extends JPopupMenu
	{
		public final AbstractAction exportMscAction;

		public MscPopupMenu(SequenceWindow window) throws Exception
		{
			exportMscAction = new ExportMscAction(window);
			new XmlUiBuilder(this).insert("xml/MSCPopupMenu.xml", this);
		}
	}
}
