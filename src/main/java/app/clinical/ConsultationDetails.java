/*
 * Gives a consultation's content as two raw lists, lines and footers.
 */
package app.clinical;

import java.util.List;

public interface ConsultationDetails {
  public List getLines();

  public List getFooters();
}
