package app.melmezo.ui;

import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.event.EventListenerList;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The engine options and the Options menu built from them. The engine describes its options in
 * XML:
 * <pre>
 * &lt;options&gt;
 *   &lt;option name="order" title="Search Order" value="0"&gt;
 *     &lt;choice value="0" title="Breadth First"/&gt; &lt;choice value="1" title="Depth First"/&gt;
 *   &lt;/option&gt; ...
 * &lt;/options&gt;
 * </pre>
 * Each option becomes a submenu of radio items; value names the initially selected choice (the
 * first one when absent). The OptionsListeners in services are told after loading and after
 * every change.
 */
public final class UiContext {

    public final EventListenerList services = new EventListenerList();
    public final ArrayList<MenuEntry> entries = new ArrayList<MenuEntry>();
    private final ArrayList<JMenu> submenus = new ArrayList<JMenu>();
    private final JMenu menu;

    public UiContext(JMenu menu) {
        this.menu = menu;
    }

    /**
     * @return the selected value of the named option, or null if the engine has no such option.
     */
    public final String getOption(String name) {
        for (MenuEntry entry : entries) {
            if (entry.getLabel().equals(name)) return entry.getText();
        }
        return null;
    }

    /**
     * Replaces the options and their submenus with those described by the XML.
     */
    public final void loadOptions(InputSource xml) {
        NodeList options;
        try {
            options = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml).getElementsByTagName("option");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        for (JMenu submenu : submenus) menu.remove(submenu);
        submenus.clear();
        entries.clear();
        for (int i = 0; i < options.getLength(); i++) {
            Element option = (Element) options.item(i);
            NodeList choices = option.getElementsByTagName("choice");
            String value = option.getAttribute("value");
            if (value.isEmpty() && choices.getLength() > 0) value = ((Element) choices.item(0)).getAttribute("value");
            MenuEntry entry = new MenuEntry(this, option.getAttribute("name"), value);
            JMenu submenu = new JMenu(option.getAttribute("title"));
            ButtonGroup group = new ButtonGroup();
            for (int j = 0; j < choices.getLength(); j++) {
                Element choice = (Element) choices.item(j);
                JRadioButtonMenuItem item = new JRadioButtonMenuItem(choice.getAttribute("title"));
                item.setActionCommand(choice.getAttribute("value"));
                item.setSelected(value.equals(item.getActionCommand()));
                item.addActionListener(entry);
                group.add(item);
                submenu.add(item);
            }
            entries.add(entry);
            submenus.add(submenu);
            menu.add(submenu);
        }
        fireChanged();
    }

    final void fireChanged() {
        OptionsEvent event = new OptionsEvent(this);
        for (OptionsListener listener : services.getListeners(OptionsListener.class)) {
            listener.onChanged(event);
        }
    }
}
