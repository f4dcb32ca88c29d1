/*
 * Component that asks for an icon by id and type and receives it later.
 */
package app.clinical;

import javax.swing.Icon;

public interface IconConsumer
{
    public String getIconUniqueId();
    public int getIconType();
    public void setIcon(Icon icon);
}
