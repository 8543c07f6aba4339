package org.talvitec.oslc;

import java.net.URI;
import java.util.Date;

import org.eclipse.lyo.oslc4j.core.annotation.OslcPropertyDefinition;
import org.eclipse.lyo.oslc4j.core.model.AbstractResource;
import org.eclipse.lyo.oslc4j.core.model.Link;
import org.eclipse.lyo.oslc4j.core.model.OslcConstants;
import org.eclipse.lyo.oslc4j.core.model.TypeFactory;

/**
 * An OSLC resource with the authoring and version properties the OSLC dialogs show. Each
 * concrete subclass names its own namespace and shape, which give its rdf:type.
 */
public abstract class AuthoredVersionedResource extends AbstractResource {
	/** Namespace of the version links. */
	public static final String NS = "http://www.talvitec.org/ns/core#";

	private String title;
	private String shortTitle;
	private String description;
	private Date created;
	private Date modified;
	private URI creator;
	private URI[] prevVersions = new URI[0];
	private URI[] nextVersions = new URI[0];
	private Link source;

	/**
	 * The rdf:type of this class; not an OSLC property, so it is never written.
	 */
	public URI[] getRdfTypes() {
		return new URI[] { URI.create(TypeFactory.getQualifiedName(getClass())) };
	}

	@OslcPropertyDefinition(OslcConstants.DCTERMS_NAMESPACE + "title")
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }

	@OslcPropertyDefinition(OslcConstants.OSLC_CORE_NAMESPACE + "shortTitle")
	public String getShortTitle() { return shortTitle; }
	public void setShortTitle(String shortTitle) { this.shortTitle = shortTitle; }

	@OslcPropertyDefinition(OslcConstants.DCTERMS_NAMESPACE + "description")
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }

	@OslcPropertyDefinition(OslcConstants.DCTERMS_NAMESPACE + "created")
	public Date getCreated() { return created; }
	public void setCreated(Date created) { this.created = created; }

	@OslcPropertyDefinition(OslcConstants.DCTERMS_NAMESPACE + "modified")
	public Date getModified() { return modified; }
	public void setModified(Date modified) { this.modified = modified; }

	@OslcPropertyDefinition(OslcConstants.DCTERMS_NAMESPACE + "creator")
	public URI getCreator() { return creator; }
	public void setCreator(URI creator) { this.creator = creator; }

	@OslcPropertyDefinition(NS + "prevVersions")
	public URI[] getPrevVersions() { return prevVersions; }
	public void setPrevVersions(URI[] prevVersions) { this.prevVersions = prevVersions; }

	@OslcPropertyDefinition(NS + "nextVersions")
	public URI[] getNextVersions() { return nextVersions; }
	public void setNextVersions(URI[] nextVersions) { this.nextVersions = nextVersions; }

	/** The file this resource describes (a model, a query file, a test script). */
	@OslcPropertyDefinition(OslcConstants.DCTERMS_NAMESPACE + "source")
	public Link getSource() { return source; }
	public void setSource(Link source) { this.source = source; }
}
