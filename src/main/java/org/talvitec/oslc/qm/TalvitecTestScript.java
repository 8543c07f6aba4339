package org.talvitec.oslc.qm;

import org.eclipse.lyo.oslc4j.core.annotation.OslcNamespace;
import org.eclipse.lyo.oslc4j.core.annotation.OslcResourceShape;
import org.talvitec.oslc.AuthoredVersionedResource;

/**
 * A generated test script; its source is the uploaded script file.
 */
@OslcNamespace(TalvitecSuite.NS)
@OslcResourceShape(title = "Test Script", describes = TalvitecSuite.NS + "TalvitecTestScript")
public class TalvitecTestScript extends AuthoredVersionedResource {
}
