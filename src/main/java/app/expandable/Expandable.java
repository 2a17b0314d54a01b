package app.expandable;

/**
 * A View whose expanded state and component id hint ExpandableHelper mirrors and saves.
 */
public interface Expandable {
}
