package org.talvitec.oslc.qm;

import org.eclipse.lyo.oslc4j.core.annotation.OslcNamespace;
import org.eclipse.lyo.oslc4j.core.annotation.OslcPropertyDefinition;
import org.eclipse.lyo.oslc4j.core.annotation.OslcResourceShape;
import org.eclipse.lyo.oslc4j.core.model.Link;
import org.talvitec.oslc.AuthoredVersionedResource;

/**
 * A query suite on an OSLC server: its source is the query file, its subject components the
 * models the queries are about.
 */
@OslcNamespace(TalvitecSuite.NS)
@OslcResourceShape(title = "Query Suite", describes = TalvitecSuite.NS + "TalvitecSuite")
public class TalvitecSuite extends AuthoredVersionedResource {
	public static final String NS = "http://www.talvitec.org/ns/qm#";

	private Link[] subjectComponent = new Link[0];

	@OslcPropertyDefinition(NS + "subjectComponent")
	public Link[] getSubjectComponent() { return subjectComponent; }
	public void setSubjectComponent(Link[] subjectComponent) { this.subjectComponent = subjectComponent; }
}
