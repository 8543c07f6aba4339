/*
 * Frames a chart canvas with a title bar and a popup menu of zoom, hide and export actions, as a
 * base for concrete display panels. A subclass supplies the canvas and then calls buildLayout,
 * which makes the panel the canvas's mouse listener. Pressing with Alt, with Meta or with the
 * popup trigger opens the menu. The actions share this panel and reach it through its package
 * fields: title and owner for hiding, canvas and translator for export.
 */
package app.melmezo.ui;

import com.talvitec.gui.Main;
import com.talvitec.gui.ViewOptions;
import com.talvitec.model.Translator;
import com.talvitec.model.core2.AbstractTemplate;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.ToolTipManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public abstract class BaseDisplayPanel extends JPanel implements MouseListener
{
	// <editor-fold defaultstate="collapsed" desc="Fields">
	ViewOptions displayOptions = Main.displayOptions;
	String title;
	/**
	 * Not created here: a subclass must assign it before buildLayout, the zoom methods or
	 * setTemplate run, or they throw NullPointerException.
	 */
	public ChartCanvas canvas;
	private AbstractTemplate template;
	Translator translator;
	SequenceWindow owner;
	/**
	 * PanelPopupMenu copies these four actions into its own fields each time a menu is built.
	 */
	public AbstractAction increaseZoomAction = new PanelZoomInAction(this);
	public AbstractAction decreaseZoomAction = new PanelZoomOutAction(this);
	public AbstractAction hideAction = new HideAction(this);
	public AbstractAction exportAction = new ExportImageAction(this);
	protected ElementDescriber helper = new ElementDescriber();
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Constructors">
	public BaseDisplayPanel(SequenceWindow owner, String title, Translator translator)
	{
		super(new BorderLayout());
		setBorder(new LineBorder(Color.black));
		this.owner = owner;
		this.title = title;
		this.translator = translator;
	}
	// </editor-fold>

	protected final void buildLayout()
	{
		canvas.addMouseListener(this);
		canvas.setShowGrid(displayOptions.showGrid);
		ToolTipManager.sharedInstance().registerComponent(canvas);
		JPanel panel = new JPanel();
		panel.add(canvas);
		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
		panel.setBackground(Color.white);
		JLabel label = new JLabel(title);
		label.setBorder(new EmptyBorder(1, 3, 1, 3));
		label.setOpaque(true);
		label.setBackground(new Color(230, 230, 230, 230));
		label.setForeground(new Color(49, 101, 255));
		label.setFont(new Font("SansSerif", Font.BOLD, label.getFont().getSize()));
		add(label, BorderLayout.NORTH);
		add(panel, BorderLayout.CENTER);
	}

	// <editor-fold defaultstate="collapsed" desc="Control Logic Methods">
	final public void zoomIn()
	{
		// Grows by a factor of 1.2, e.g. 1.0 becomes 1.2; the 0.25 floor only matters if the zoom
		// is already below about 0.21.
		setZoom(Math.max(1.2 * canvas.getZoom(), 0.25));
	}

	final public void zoomOut()
	{
		// Shrinks by 1.2 with a floor of 0.25: 1.0 gives about 0.833, while 0.25 stays 0.25
		// instead of dropping to about 0.208.
		setZoom(Math.max(canvas.getZoom() / 1.2, 0.25));
	}

	final public void setZoom(double newZoom)
	{
		canvas.setZoom(newZoom);
	}
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Mouse Listener methods">
	public Dimension getMinimumSize()
	{
		return new Dimension(160, 120);
	}

	public void mouseClicked(MouseEvent e)
	{
	}

	public void mousePressed(MouseEvent e)
	{
		// The popup trigger (a right click) opens the popup too.
		if (e.isAltDown() || e.isMetaDown() || e.isPopupTrigger())
		{

			try
			{

				// The menu constructor declares Exception because it loads its XML layout; a
				// listener method cannot throw that, so a failure is rethrown unchecked.
				new PanelPopupMenu(this).show(canvas, e.getX(), e.getY());
			}
			catch (Exception ex)
			{
				throw new RuntimeException(ex);
			}
		}
	}

	public void mouseReleased(MouseEvent e)
	{
	}

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
		canvas.setSelectedIndex(-1);
	}
	// </editor-fold>

	/**
	 * The popup menu of the panel. swixml binds the items of a layout to the fields of the object it
	 * renders into, so the menu carries the panel's actions.
	 */
	public static final class PanelPopupMenu extends JPopupMenu
	{
		public final AbstractAction increaseZoomAction, decreaseZoomAction, hideAction, exportAction;

		PanelPopupMenu(BaseDisplayPanel panel) throws Exception
		{
			increaseZoomAction = panel.increaseZoomAction;
			decreaseZoomAction = panel.decreaseZoomAction;
			hideAction = panel.hideAction;
			exportAction = panel.exportAction;
			new XmlUiBuilder(this).insert("xml/PTDisplayPanelPopupMenu.xml", this);
		}
	}

	// <editor-fold defaultstate="collapsed" desc="Accessors and Mutators">
	public final void setTemplate(AbstractTemplate t)
	{
		this.template = t;
		// The document is set before the template; t must not be null, since its document is read
		// first.
		canvas.setDocument(template.getDocument());
		canvas.setTemplate(template);
	}
	// </editor-fold>
}
