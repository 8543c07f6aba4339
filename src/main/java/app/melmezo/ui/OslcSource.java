/*
 * Wraps one query capability of a service provider as a selectable item with an icon and a display
 * title, ordered by its URI.
 */
package app.melmezo.ui;

import java.io.IOException;
import java.net.URI;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;

import org.eclipse.lyo.oslc4j.core.model.QueryCapability;
import org.eclipse.lyo.oslc4j.core.model.ServiceProvider;

/**
 * An OSLC source item.
 */
public class OslcSource implements Comparable {
    private URI uri;
    private ServiceProvider provider;
    /**
     * Public so that other classes can read the query base URL from it.
     */
    public QueryCapability queryCapability;
    Icon icon;
    String title;

    public OslcSource(URI uri, ServiceProvider provider, QueryCapability queryCapability) {
        super();

        this.uri = uri;
        this.provider = provider;
        this.queryCapability = queryCapability;
        
        if (provider != null) {
            URI iconUri = provider.getPublisher().getIcon();
            // A missing publisher icon leaves icon null, so the item shows only its title.
            if (iconUri != null) {
                try {
                    icon = FontScaler.loadIcon(iconUri.toURL());
                } catch (IOException ex) {
                    // A failed icon load is logged and leaves icon null; the source is still
                    // created.
                    Logger.getLogger(OslcSource.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

            // The title has the form publisher title, colon, provider title, at-sign, host of the
            // query base, for example "Pub: Proj @ host.example".
            title =
                    provider.getPublisher().getTitle()
                    + ": "
                    + provider.getTitle()
                    + " @ "
                    + queryCapability.getQueryBase().getHost();
        } else {
            title = "(got null provider)";
        }
    }

    @Override
    public int compareTo(Object o) {
        OslcSource os = (OslcSource) o;

        if (os == null) {
            return uri.compareTo(null);
        }

        // Ordering depends only on the URI, so two sources with equal URIs compare as equal even
        // when their providers or capabilities differ.
        return uri.compareTo(os.uri);
    }}
