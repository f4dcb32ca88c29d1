/*
 * One-method interface that takes a Patient and a parent AWT Component.
 */
package app.clinical;

import java.awt.Component;

public interface ComponentAttacher
{
	public void attachComponent(Patient patient, Component parentContent);
}
