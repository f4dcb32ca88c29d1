package app.clinical;

/**
 * A data-bound toggleable widget whose text can be read and set.
 */
public interface EditableText extends CheckBoxView
{
  void setText(CharSequence text);
  CharSequence getText();

  default void addSelectionListener(SelectionListener listener) {
    addListener(listener);
  }

  default void removeSelectionListener(SelectionListener listener) {
    removeListener(listener);
  }

  default void addChangeListener(SelectionListener listener) {
    addListener(listener);
  }

  default void removeChangeListener(SelectionListener listener) {
    removeListener(listener);
  }

  /** Same as notifyChanged. */
  default void notifyListeners() {
    notifyChanged();
  }

  /** Shows the source value again, dropping what was typed: same as refresh. */
  default void reset() {
    refresh();
  }
}
