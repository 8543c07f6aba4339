/*
 * Describes a generated test case as an OSLC resource in the query suite namespace, with the
 * inherited authoring and version properties plus a context link and test script links. The
 * scripts sit in a list, so addUsesTestScript can grow it one link at a time, while the annotated
 * array getter and setter expose the same links as one property.
 */
package org.talvitec.oslc.qm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.lyo.oslc4j.core.annotation.OslcName;
import org.eclipse.lyo.oslc4j.core.annotation.OslcNamespace;
import org.eclipse.lyo.oslc4j.core.annotation.OslcPropertyDefinition;
import org.eclipse.lyo.oslc4j.core.annotation.OslcResourceShape;
import org.eclipse.lyo.oslc4j.core.model.Link;
import org.talvitec.oslc.AuthoredVersionedResource;

/**
 * A generated test case: belongs to a test suite (its context) and uses test scripts.
 */
@OslcNamespace(TalvitecSuite.NS)
@OslcResourceShape(title = "Test Case", describes = TalvitecSuite.NS + "TalvitecTestCase")
public class TalvitecTestCase extends AuthoredVersionedResource {
	/** The OSLC quality management namespace. */
	public static final String OSLC_QM = "http://open-services.net/ns/qm#";

	private Link context;
	/**
	 * Each getUsesTestScripts call builds a new array from this list, so changing a returned array
	 * leaves the list as it was.
	 */
	private final List<Link> usesTestScripts = new ArrayList<Link>();

	@OslcPropertyDefinition(TalvitecSuite.NS + "context")
	public Link getContext() { return context; }
	public void setContext(Link context) { this.context = context; }

	@OslcName("usesTestScript")
	@OslcPropertyDefinition(OSLC_QM + "usesTestScript")
	public Link[] getUsesTestScripts() { return usesTestScripts.toArray(new Link[0]); }
	/**
	 * Replaces rather than merges: the list is cleared first, and duplicate links in the array are
	 * kept.
	 */
	public void setUsesTestScripts(Link[] links) { usesTestScripts.clear(); usesTestScripts.addAll(Arrays.asList(links)); }

	public void addUsesTestScript(Link link) { usesTestScripts.add(link); }
}
