package app.clinical;

import java.awt.Component;

/**
 * An interface for objects which can place components.
 */
public interface ComponentPlacer extends ComponentAttacher
{
	/**
	 * Implementers must also provide attachComponent, inherited from ComponentAttacher.
	 */
	public void placeComponent(Component component);
}
