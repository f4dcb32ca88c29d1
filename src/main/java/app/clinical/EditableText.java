package app.clinical;

/**
 * A data-bound toggleable widget whose text can be read and set.
 */
public interface EditableText extends CheckBoxView
{
  void setText(CharSequence text);
  CharSequence getText();
}
