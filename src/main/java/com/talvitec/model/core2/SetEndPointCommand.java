package com.talvitec.model.core2;

/**
 * Drags one end of an edge: onto another location (setEndPoint), or into free space, where the
 * end gets a new nail (convertToNail) that follows the pointer (moveNailTo) while the end stays
 * where it was.
 */
public abstract class SetEndPointCommand extends Command {
	protected final Edge edge;
	private Nail nail;

	protected SetEndPointCommand(CommandManager manager, Edge edge) {
		super(manager);
		this.edge = edge;
	}

	@Override
	public Element getModifiedElement() {
		return edge;
	}

	/** The name of the end property: "source" or "target". */
	protected abstract String getEnd();

	public void setEndPoint(AbstractLocation location) {
		if (nail != null) {
			remove(nail);
			nail = null;
		}
		set(edge, getEnd(), location);
	}

	public Nail convertToNail(int x, int y) {
		nail = edge.createNail();
		set(nail, "x", x);
		set(nail, "y", y);
		insert(edge, getEnd().equals("source") ? null : edge.getLast(), nail);
		return nail;
	}

	public void moveNailTo(int x, int y) {
		set(nail, "x", x);
		set(nail, "y", y);
	}
}
