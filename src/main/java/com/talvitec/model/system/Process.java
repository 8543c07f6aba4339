/*
 * Instantiates a template as one process of a system. The constructor walks the template's direct
 * children once, wrapping each Location as a SystemLocation and each Edge as a SystemEdge. Each
 * one's index is its position among nodes of its own kind, and other node kinds get no entry. The
 * getters hand out the lists themselves, not copies.
 */
package com.talvitec.model.system;

import com.talvitec.model.Translator;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Node;

import java.util.ArrayList;

/**
 * One process of a system: an instance of a template. Its locations and edges are those of the
 * template, numbered in document order.
 */
public class Process {
	private final int index;
	private final String name;
	private final AbstractTemplate template;
	private final ArrayList<SystemLocation> locations = new ArrayList<SystemLocation>();
	private final ArrayList<SystemEdge> edges = new ArrayList<SystemEdge>();

	public Process(int index, String name, AbstractTemplate template) {
		this.index = index;
		this.name = name;
		this.template = template;
		// For children location, edge, location, edge, the locations get indexes 0 and 1 and the
		// edges 0 and 1.
		for (Node n = template.getFirst(); n != null; n = n.getNext()) {
			if (n instanceof Location) {
				locations.add(new SystemLocation(this, locations.size(), (Location) n));
			} else if (n instanceof Edge) {
				edges.add(new SystemEdge(this, edges.size(), (Edge) n));
			}
		}
	}

	public int getIndex() {
		return index;
	}

	public String getName() {
		return name;
	}

	public AbstractTemplate getTemplate() {
		return template;
	}

	/**
	 * A new EmptyTranslator on each call, so labels come back unchanged.
	 */
	public Translator getTranslator() {
		return new EmptyTranslator();
	}

	public ArrayList<SystemLocation> getLocations() {
		return locations;
	}

	public ArrayList<SystemEdge> getEdges() {
		return edges;
	}

	public SystemEdge getEdge(int i) {
		return edges.get(i);
	}
}
