package com.talvitec.model.io2;

import java.io.ByteArrayInputStream;
import javax.xml.stream.XMLResolver;

/**
 * Resolves external entities (such as a DOCTYPE's DTD) to nothing, so that model files are read
 * without network access.
 */
public class UXMLResolver implements XMLResolver {
	public Object resolveEntity(String publicID, String systemID, String baseURI, String namespace) {
		return new ByteArrayInputStream(new byte[0]);
	}
}
