/*
 * Lets a component take its normal and disabled icons in one call.
 */
package app.clinical;

import javax.swing.Icon;

public interface IconAware
{
	void setIcons(Icon icon, Icon disabledIcon);
}
