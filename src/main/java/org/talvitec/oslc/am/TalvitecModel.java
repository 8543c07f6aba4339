package org.talvitec.oslc.am;

import org.eclipse.lyo.oslc4j.core.annotation.OslcNamespace;
import org.eclipse.lyo.oslc4j.core.annotation.OslcResourceShape;
import org.talvitec.oslc.AuthoredVersionedResource;

/**
 * A model file on an OSLC server; its source is the model's URL.
 */
@OslcNamespace(TalvitecModel.NS)
@OslcResourceShape(title = "Model", describes = TalvitecModel.NS + "TalvitecModel")
public class TalvitecModel extends AuthoredVersionedResource {
	public static final String NS = "http://www.talvitec.org/ns/am#";
}
