/*
 * Runnable that, when run, replaces the contents of the inspector's problem repository with the
 * list given at construction; that list reference is held until run.
 */
package app.melmezo.ui;

import com.talvitec.gui.SystemInspector;

import java.util.ArrayList;

public final class ListSetter implements Runnable
{
	private ArrayList items;
	private SystemInspector inspector;

	public ListSetter(SystemInspector inspector, ArrayList items)
	{
		this.inspector = inspector;
		this.items = items;
	}

	@Override
	public final void run()
	{
		SystemInspector.getProblemRepo(inspector).set(items);
	}
}
