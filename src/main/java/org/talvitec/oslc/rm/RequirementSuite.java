/*
 * Declares the OSLC type of a requirement suite, carrying only the inherited authoring and version
 * properties; its namespace and shape give its rdf:type.
 */
package org.talvitec.oslc.rm;

import org.eclipse.lyo.oslc4j.core.annotation.OslcNamespace;
import org.eclipse.lyo.oslc4j.core.annotation.OslcResourceShape;
import org.talvitec.oslc.AuthoredVersionedResource;

/**
 * A suite of requirements on an OSLC server.
 */
@OslcNamespace(RequirementSuite.NS)
@OslcResourceShape(title = "Requirement Suite", describes = RequirementSuite.NS + "RequirementSuite")
public class RequirementSuite extends AuthoredVersionedResource {
	public static final String NS = "http://ios.artemis.eu/ns/rm#";
}
