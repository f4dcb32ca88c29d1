package app.clinical;

/**
 * A read code as the note composer hands it on: known by its code.
 */
public interface PostComposerReadCode
{
	String getCode();
}
