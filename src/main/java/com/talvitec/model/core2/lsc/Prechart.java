/*
 * Stores the instance lines the prechart covers as a list in "instances"; getInstances returns a
 * new empty list when that property is unset.
 */
package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.Visitor;
import java.util.ArrayList;

/**
 * The prechart of a chart over its instances ("instances"); "y" is its bottom.
 */
public class Prechart extends LscElement {
	@Override
	public String getTag() {
		return "prechart";
	}

	@Override
	protected String getPrototypeKey() {
		return "#prechart";
	}

	public ArrayList getInstances() {
		ArrayList instances = (ArrayList) getPropertyValue("instances");
		return instances == null ? new ArrayList() : instances;
	}

	public void add(InstanceLine instance) {
		// Copies first, so the stored list is replaced and never changed in place; nothing checks
		// for duplicates.
		ArrayList<Object> instances = new ArrayList<Object>(getInstances());
		instances.add(instance);
		setProperty("instances", instances);
	}

	@Override
	public void accept(Visitor visitor) {
		visitor.visitPrechart(this);
	}
}
