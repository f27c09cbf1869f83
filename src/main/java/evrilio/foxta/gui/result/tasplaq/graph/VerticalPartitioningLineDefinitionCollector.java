/*
 * Accumulates vertical partitioning line definitions through chained calls and hands them out as a
 * sequence.
 */
package evrilio.foxta.gui.result.tasplaq.graph;

import evrilio.common.List2;
import evrilio.common.Sequence;
import evrilio.common.SmartList;

public class VerticalPartitioningLineDefinitionCollector
{
	private final List2<VerticalPartitioningLineDefinition> verticalPartitioningLineDefinitions;

	public VerticalPartitioningLineDefinitionCollector()
	{
		super();
		verticalPartitioningLineDefinitions = new SmartList<>();
	}

	/**
	 * Returns this, so several additions can be chained in one expression.
	 */
	public VerticalPartitioningLineDefinitionCollector addVerticalPartitioningLineDefinition(VerticalPartitioningLineDefinition definition)
	{
		verticalPartitioningLineDefinitions.add(definition);
		return this;
	}

	public Sequence<VerticalPartitioningLineDefinition> getVerticalPartitioningLineDefinitions()
	{
		// Returns the result of the list's cloneSequence() rather than the field itself.
		return verticalPartitioningLineDefinitions.cloneSequence();
	}
}
