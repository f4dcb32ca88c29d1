/*
 * Printable item: PrintLayout positions it, replaces it by its children when it has any, and
 * renders the ElementRenderers from getElements.
 */
package app.clinical;

public interface LayoutElement
{
    public DataList getElements();

    public DataList getChildren();

    public void setY(int value);

    public int getY();

    public void setX(int value);

    public int getX();

    public boolean startsNewLine();

    public void reset();

}
