package evrilio.common.task;

/**
 * Stand-in for the maker's task library: something a container shows (a text or a box).
 */
public interface Content
{
}
