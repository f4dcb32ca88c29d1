/*
 * One row of a visit schedule form, holding a time field and a delete button; clicking delete asks
 * the owning form to remove this row.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.TimeField;

public class SpecificTimeRow extends BasePanel implements ActionListener, SourceObject {
  private static Icon deleteIcon = IconFactory.plainIcon("res\\windows\\misc\\", "Delete.png");

  public SpecificTimeRow() {
    setPreferredSize(new Dimension(100, 40));

    layoutComponents();

    removeButton.setPreferredSize(new Dimension(30, 9));
    removeButton.setActionCommand("Remove");
    removeButton.setIcon(deleteIcon);
    removeButton.addActionListener(this);
  }

  /**
   * Runs the no-argument constructor first for layout and the button setup; only this constructor
   * sets owner, which the Remove click needs.
   */
  public SpecificTimeRow(VisitScheduleForm owner, FuzzyDate specificTime) {
    this();
    this.owner = owner;
    this.specificTime = specificTime;
  } // SpecificTimeRow

  private void layoutComponents() {
    // BorderLayout
    setLayout(new BorderLayout(0, 0));

    // BorderLayout.East
    add(removeButton, BorderLayout.EAST);

    // BorderLayout.Center
    specificTimeField.setSourceProperty("SpecificTime");
    add(specificTimeField, BorderLayout.CENTER);
  } // layoutComponents

  private final JButton removeButton = new JButton("");
  private final TimeField specificTimeField = new TimeField();

  private VisitScheduleForm owner  = null;
  private FuzzyDate specificTime = null;

  public FuzzyDate getSpecificTime() {
    return specificTime;
  } // getSpecificTime

  public void setSpecificTime(FuzzyDate specificTime) {
    this.specificTime = specificTime;
  } // setSpecificTime

  @Override
  public void actionPerformed(ActionEvent e) {
    // Only the Remove command set on removeButton reaches the owner; the row passes itself so the
    // form knows which row to drop.
    if(e.getActionCommand().equals("Remove")) {
      owner.removeSpecificTime(this);
    } // if
  } // actionPerformed
} // SpecificTimeRow
