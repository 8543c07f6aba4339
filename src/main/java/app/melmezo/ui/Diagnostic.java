/*
 * One row of the problem table. It holds the message, whether the problem is a warning, and a
 * label built from the element's path, or "Unknown" when no element was resolved.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.Element;

final class Diagnostic {
	private final Element element;
	
	final String message;
	final boolean warning;
	final String label;
	
	Diagnostic(Element elem, String msg, boolean isWarning) {
		element = elem;
		message = msg;
		
		if(element == null) {
			label = "Unknown";
		} else{
			StringBuffer path = new StringBuffer();
			element.acceptSafe(new ElementPathBuilder(path));
			label = path.toString();
		}
		
		warning = isWarning;
	}
}
