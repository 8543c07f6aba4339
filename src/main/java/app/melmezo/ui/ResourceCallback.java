/*
 * Callback interface that receives one AuthoredVersionedResource through onResource.
 */
package app.melmezo.ui;

import org.talvitec.oslc.AuthoredVersionedResource;

public interface ResourceCallback {
	public void onResource(AuthoredVersionedResource result);
}
