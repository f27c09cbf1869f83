package evrilio.foxta.gui.result.tasplaq.graph;

/**
 * Defines a vertical line that partitions a chart; definitions are gathered by
 * VerticalPartitioningLineDefinitionCollector.
 */
public interface VerticalPartitioningLineDefinition
{
}
