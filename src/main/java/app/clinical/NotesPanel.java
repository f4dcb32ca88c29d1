/*
 * Shows a care plan's notes, newest first, as a scrolling column of CarePlanNotePanel rows under a
 * toolbar with a New Note button and a show-expired checkbox. setData must be called first: it
 * resets the expired filter and rebuilds both the column on screen and the notes list, which keeps
 * the same panels in the same order. The checkbox re-applies the expiry filter, and the New Note
 * action inserts a blank panel at the top. Callers use allNotesValid and saveNotes to check and
 * store every panel, including new ones.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.Icon;

import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.DataCheckBox;
import app.ui.windows.screen.widget.WidgetUtils;

/**
 * Displays a scroll pane with notes for a Care Plan.
 */
public class NotesPanel extends BasePanel implements TextListener, SelectionListener, SourceObject {
  private static Icon addIcon = IconFactory.plainIcon("res\\windows\\misc\\", "Add.png");
  /**
   * Holds the note panels in display order; it is null until setData runs, so saveNotes and
   * allNotesValid need setData to have been called first.
   */
  private DataList notes = null;
  private CarePlan carePlan = null;
  private boolean canAddNotes = false;
  private boolean showExpiredNotes = false;

  public NotesPanel() {
    layoutComponents();

    // Size action buttons
    newNoteButton.setPreferredSize(new Dimension(120, 40));
    newNoteButton.setIcon(addIcon);
    showExpiredCheckbox.addDataListener(this);
  } // NotesPanel

  private void layoutComponents() {
    // BorderLayout
    setBackground(WidgetUtils.PALE_BLUE_COLOR);
    setLayout(new BorderLayout(0, 0));
    add(scrollPane, BorderLayout.CENTER);
    notesContainer.setBorder(null);

    // ver .. panel
    notesContainer.setLayout(new ColumnWrapLayout());
    scrollPane.setViewportView(notesContainer);

    // toolbar
    add(toolbar, BorderLayout.NORTH);
    toolbar.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
    newNoteButton.setText("New Note");
    toolbar.add(newNoteButton);
    showExpiredCheckbox.setSourceProperty("ShowExpiredNotes");
    showExpiredCheckbox.setText("Show expired notes");
    toolbar.add(showExpiredCheckbox);
    notesContainer.setBackground(WidgetUtils.PALE_BLUE_COLOR);
    toolbar.setBackground(WidgetUtils.PALE_BLUE_COLOR);
  } // layoutComponents

  private final AnimatedScrollPane scrollPane = new AnimatedScrollPane();
  private final BasePanel notesContainer = new BasePanel();
  private final BasePanel toolbar = new BasePanel();
  private final DataCheckBox showExpiredCheckbox = new DataCheckBox();
  private final ActionButton newNoteButton = new ActionButton();

  public void setData(CarePlan carePlan, boolean canAddNotes) {
    this.carePlan = carePlan;
    this.canAddNotes = canAddNotes;

    // Expired notes are hidden by default
    this.showExpiredNotes = false;

    refreshNotes();
    updateNewNoteVisibility();
  } // setData
  
  private void refreshNotes() {
    notesContainer.removeAll();
    notes = new DataList(); // Used for saving changes

    // Show notes, most recent first
    DataList planNotes = carePlan.getPlanNotes();
    CollectionUtils.trimToSize2(planNotes);
    planNotes.reverse(); // Show newest first
    int size = planNotes.size();

    for(int i = 0; i < size; i++) {
      CarePlanNote note = (CarePlanNote)planNotes.get(i);

      CarePlanNotePanel panel = new CarePlanNotePanel();
      panel.loadNote(note);
      notesContainer.add(panel);
      notes.add(panel);
    } // for

    // Applies the current expiry filter to the panels just built.
    updateNoteVisibility();

    // Ensure notes panel updated for new notes
    notesContainer.invalidate();
    notesContainer.validate();
    notesContainer.repaint();
  } // refreshNotes

  private void updateNoteVisibility() {
    int size = notes.size();
    for(int i = 0; i < size; i++) {
      CarePlanNotePanel note = (CarePlanNotePanel)notes.get(i);
      // A panel is shown when expired notes are requested or when its note is not expired; with
      // the checkbox off, an expired note is hidden.
      note.setVisible(showExpiredNotes || note.isNotExpired());
    } // for
  } // updateNoteVisibility

  private void updateNewNoteVisibility() {
    // The New Note button appears only when setData was given canAddNotes set to true.
    newNoteButton.setVisible(canAddNotes);
  } // updateNewNoteVisibility

  /**
   * This getter and setShowExpiredNotes use the name that matches the checkbox's source property,
   * ShowExpiredNotes.
   */
  public boolean getShowExpiredNotes() {
    return showExpiredNotes;
  } // getShowExpiredNotes

  public void setShowExpiredNotes(boolean showExpiredNotes) {
    this.showExpiredNotes = showExpiredNotes;
  } // setShowExpiredNotes

  @Override
  public void onSelect(DataConnect target) {
    // Only the checkbox triggers refiltering, and refiltering changes only visibility; no panels
    // are rebuilt.
    if(target == showExpiredCheckbox) {
      updateNoteVisibility();
    } // if
  } // onSelect

  public void saveNotes() {
    int size = notes.size();
    for(int i = 0; i < size; i++) {
      CarePlanNotePanel note = (CarePlanNotePanel)notes.get(i);
      note.save();
    } // for
  } // saveNotes

  public boolean allNotesValid() {
    int size = notes.size();
    for(int i = 0; i < size; i++) {
      CarePlanNotePanel note = (CarePlanNotePanel)notes.get(i);
      // Stops at the first panel that fails validation, so the panels after it are not checked.
      if(!note.validateInput()) {
        return false;
      } // if
    } // for

    return true;
  } // allNotesValid

  /**
   * Create a new note for the current care plan.
   *
   * @param actionCommand should be 'New Note'.
   */
  @Override
  public void onText(String actionCommand) {
    // Any other command does nothing.
    if(actionCommand.equals("New Note")) {
      CarePlanNotePanel panel = CarePlanNotePanel.createForCarePlan(carePlan);
      // Inserting at index 0 in both the column and the notes list keeps them aligned, so the new
      // note shows on top and is validated and saved with the rest.
      notesContainer.add(panel, 0);
      notesContainer.validate();
      notesContainer.repaint();
      notes.add(0, panel);
    } // if
  } // onText
} // NotesPanel
