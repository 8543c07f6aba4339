/*
 * Describes a generated test suite as an OSLC resource in the query suite namespace that lists its
 * test cases. The links sit in a list that can grow one link at a time and are read and set as an
 * array property.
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
 * A generated test suite: links to its test cases.
 */
@OslcNamespace(TalvitecSuite.NS)
@OslcResourceShape(title = "Test Suite", describes = TalvitecSuite.NS + "TalvitecTestSuite")
public class TalvitecTestSuite extends AuthoredVersionedResource {
	/**
	 * The getter copies this list into a new array on each call, so the caller cannot change it
	 * through that array.
	 */
	private final List<Link> usesTestCases = new ArrayList<Link>();

	@OslcName("usesTestCase")
	@OslcPropertyDefinition(TalvitecTestCase.OSLC_QM + "usesTestCase")
	public Link[] getUsesTestCases() { return usesTestCases.toArray(new Link[0]); }
	/**
	 * Clears before adding, so earlier links are dropped; duplicates stay.
	 */
	public void setUsesTestCases(Link[] links) { usesTestCases.clear(); usesTestCases.addAll(Arrays.asList(links)); }

	public void addUsesTestCase(Link link) { usesTestCases.add(link); }
}
