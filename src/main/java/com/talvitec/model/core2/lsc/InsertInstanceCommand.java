/*
 * Hands the instance to the general insert, placing it after the given node and taking the command
 * manager from the chart it enters.
 */
package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.InsertElementCommand;
import com.talvitec.model.core2.Node;

/**
 * Inserts an instance line into a chart.
 */
public class InsertInstanceCommand extends InsertElementCommand {
	public InsertInstanceCommand(AbstractTemplate template, Node after, InstanceLine instance, ViewWorkAround view) {
		super(template.getCommandManager(), template, after, instance);
	}
}
