package app.clinical;

/**Marker interface with no members.*/
public interface Marker
{
}
