/*
 * A plain text document that trims each insertion so the total length stays within its owner's
 * maxLength.
 */
package app.ui.windows.screen.widget;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class MaxLengthDocument extends PlainDocument {

  final GhostTextField owner;

  public MaxLengthDocument(GhostTextField aOwner) {
    super();
    owner = aOwner;
  }

  public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {

    int current = getLength();
    int remaining = owner.maxLength - current;
    // Keeps only the leading part that fits. For example, with maxLength 10 and current length 8,
    // inserting "hello" stores "he".
    if (str.length() > remaining) {
      str = str.substring(0, remaining);
    }
    super.insertString(offset, str, attr);
  }
}
