package com.talvitec.model.system.concrete;

import com.talvitec.model.system.AbstractTrace;

/**
 * A concrete trace.
 */
public class ConcreteTrace extends AbstractTrace<ConcreteTransitionRecord> {
}
