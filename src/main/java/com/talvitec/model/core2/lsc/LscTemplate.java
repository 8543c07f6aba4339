package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.AbstractTemplate;

/**
 * A live sequence chart: instances, messages, conditions, updates and a prechart. Its properties
 * add "type" (Universal/Existential), "mode" (Invariant/Iteratif/Initial) and "length".
 */
public class LscTemplate extends AbstractTemplate {
	@Override
	public String getTag() {
		return "lsctemplate";
	}

	@Override
	protected String getPrototypeKey() {
		return "#lscTemplate";
	}

	public int getLength() {
		Object v = getPropertyValue("length");
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	public InstanceLine createInstanceLine() {
		return create(new InstanceLine());
	}

	public Message createMessage() {
		return create(new Message());
	}

	public Condition createCondition() {
		return create(new Condition());
	}

	public Update createUpdate() {
		return create(new Update());
	}

	public Prechart createPrechart() {
		return create(new Prechart());
	}
}
