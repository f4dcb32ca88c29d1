/*
 * Contract for binding a data source object to a component owned by an ActionableLayout.
 */
package app.clinical;

public interface ComponentBinder
{
    void bindComponent(Object dataSource, ActionableLayout owner);
}
