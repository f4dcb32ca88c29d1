/*
 * Shows one care plan note, either read-only or as a new note being written. createForCarePlan
 * builds a fresh CarePlanNote on the patient's current event with an empty PxNote, and setting
 * newNote is what puts the panel into its editable state. loadNote fills the date, creator and
 * expiry labels, and updateVisibility swaps the read-only text label for the text and expiry
 * editors when the note is new. validateInput is meant to pass before save, which writes the text
 * and expiry into the note and adds it to both the patient's and the plan's note lists.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.Icon;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.DateField;
import app.ui.windows.screen.widget.GhostTextField;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.ScreenButton;
import app.ui.windows.screen.widget.WidgetUtils;

public class CarePlanNotePanel
    extends BasePanel
    implements ActionCommandListener, Renderable
{
  /**
   * Unscaled icon for the clear-expiry button, shared by all note panels.
   */
  private static Icon deleteIcon = IconFactory.plainIcon("res\\windows\\misc\\",
                                                        "Delete.png");

  /**
   * Set by loadNote; newNote being non-null marks the panel as a new, editable note, and carePlan
   * is used only by save for such notes.
   */
  private CarePlanNote note = null;
  private PxNote newNote = null;
  private CarePlan carePlan = null;
  private String noteText = "";
  private FuzzyDate expiryDate = null;

  public CarePlanNotePanel()
  {
    initLayout();
    clearExpiryButton.setIcon(deleteIcon);
  }

  /**
   * setNewNote runs before loadNote because loadNote calls updateVisibility, which reads newNote;
   * in the other order the panel would lay out as read-only. setCarePlan must also precede save.
   */
  public static CarePlanNotePanel createForCarePlan(CarePlan carePlan)
  {
    Patient patient = carePlan.getPatient();
    CarePlanNote carePlanNote = new CarePlanNote(patient);
    carePlanNote.setCarePlanId(carePlan.getUniqueId());
    // The note is tied to the patient's current event, storing both the event and its unique id.
    Event event = patient.getCurrentEvent();
    carePlanNote.setEvent(event);
    carePlanNote.setEventId(event.getUniqueId());
    carePlanNote.initialise();

    // The note starts with empty text; save later copies the entered text into it.
    PxNote note = carePlanNote.createNote("", event);

    CarePlanNotePanel instructionPanel = new CarePlanNotePanel();
    instructionPanel.setNewNote(note);
    instructionPanel.setCarePlan(carePlan);
    instructionPanel.loadNote(carePlanNote);
    return instructionPanel;
  }

  private void initLayout()
  {
    setBorder(new TitledBorder(null, "", TitledBorder.LEADING,
                               TitledBorder.TOP, null, null));
    setLayout(new LayoutSpec());
    centerPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
    add(centerPanel);
    centerPanel.setLayout(new BorderLayout(0, 0));
    centerPanel.add(westPanel, "West");
    westPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
    westPanel.setLayout(new BorderLayout(0, 0));
    dateLabel.setBorder(null);
    dateLabel.setText("Note Date");
    westPanel.add(dateLabel, "Center");
    centerPanel.add(detailsPanel, "Center");
    detailsPanel.setLayout(new BorderLayout(0, 0));
    detailsLabel.setBorder(null);
    detailsLabel.setText("Note Creation Details");
    detailsPanel.add(detailsLabel, "Center");
    add(textPanel);
    textPanel.setLayout(new BorderLayout(0, 0));
    textPanel.add(textLabel, "Center");
    textLabel.setBorder(null);
    textLabel.setText("Note Text");
    textPanel.add(southPanel, "South");
    southPanel.setLayout(new BorderLayout(0, 0));
    noteField.setGhostText("Enter note text");
    // Caps typed note text at 6000 characters.
    noteField.setMaxLength(6000);
    noteField.setInputEnabled(true);
    noteField.setSourceProperty("NoteText");
    southPanel.add(noteField);
    ((FlowLayout) expiryPanel.getLayout()).setAlignment(FlowLayout.LEFT);
    southPanel.add(expiryPanel, "North");
    expiryLabel.setText("Expiry date");
    expiryPanel.add(expiryLabel);
    expiryDateField.setSourceProperty("ExpiryDate");
    expiryPanel.add(expiryDateField);
    clearExpiryButton.setPreferredSize(new Dimension(40, 40));
    clearExpiryButton.setActionCommand("ClearExpiryDate");
    expiryPanel.add(clearExpiryButton);
  }

  private final BasePanel westPanel = new BasePanel();
  private final BasePanel detailsPanel = new BasePanel();
  private final ReusableLabel dateLabel = new ReusableLabel();
  private final ReusableLabel detailsLabel = new ReusableLabel();
  private final ReusableLabel textLabel = new ReusableLabel();
  private final BasePanel centerPanel = new BasePanel();
  private final BasePanel textPanel = new BasePanel();
  private final BasePanel southPanel = new BasePanel();
  private final GhostTextField noteField = new GhostTextField();
  private final BasePanel expiryPanel = new BasePanel();
  private final DateField expiryDateField = new DateField();
  private final ReusableLabel expiryLabel = new ReusableLabel();
  private final ScreenButton clearExpiryButton = new ScreenButton();

  /**
   * Builds three labels from the note and its event: a bold event date, an italic "Created by
   * <author> on <date>" line with any expiry suffix, and the raw note text.
   */
  public void loadNote(CarePlanNote note)
  {
    this.note = note;
    Event event = note.getEvent();
    FuzzyDate eventTime = event.getDtEvent();
    this.noteText = note.getNoteText();
    String expiryDetails = "";
    this.expiryDate = note.getExpiration();
    // A set expiry date after now gives " - Future expiry date: <date>"; otherwise the suffix is a
    // tab followed by "- Expired on: <date>".
    if (this.expiryDate != null) {
      String date = DateTime2.format(this.expiryDate, 0);
      FuzzyDate now = DateTime2.now();
      if (this.expiryDate.isAfter(now)) {
        expiryDetails = " - Future expiry date: " + date;
      } else {
        expiryDetails = "\t- Expired on: " + date;
      }
    }
    FuzzyDate eventLoggingTime = event.getDtEventCreation();
    String eventAuthor = event.getLocationName();
    String noteCreation = DateTime2.format(eventLoggingTime, 0);
    // Only the author name is HTML-escaped before going into the HTML label; the formatted dates
    // are inserted as they are.
    String detailsStr = "Created by " + HtmlText.escapeHtml(eventAuthor) +
        " on " + noteCreation;
    detailsStr = "<I>" + detailsStr + "</I>";
    String htmlStr = detailsStr + expiryDetails;
    // Example result: "<HTML><I>Created by Ann on <date></I> - Future expiry date: <date></HTML>".
    htmlStr = "<HTML>" + htmlStr + "</HTML>";
    String label = DateTime2.format(eventTime, 0);
    label = "<HTML><B>" + label + "</B></HTML>";
    this.dateLabel.setText(label);
    this.textLabel.setText(this.noteText);
    this.detailsLabel.setText(htmlStr);
    updateVisibility();
  }

  /**
   * New notes show the editing area and hide the read-only text label; existing notes do the
   * opposite.
   */
  private void updateVisibility()
  {
    boolean isNew = this.newNote != null;
    this.southPanel.setVisible(isNew);
    this.textLabel.setVisible(!isNew);
  }

  @Override
  public void onText(String actionCommand)
  {
    // Clears both the stored value and the field, so the date is also gone from what save writes.
    if (actionCommand.equals("ClearExpiryDate")) {
      this.expiryDate = null;
      this.expiryDateField.clear();
    }
  }

  /**
   * Does nothing for existing notes. For a new note, each call appends the note to both lists
   * again, so it should run once per new note.
   */
  public void save()
  {
    if (this.newNote != null) {
      this.newNote.setText(this.noteText);
      this.note.setExpiration(this.expiryDate);
      this.note.getPatient().getCarePlanNotes().add(this.note);
      this.carePlan.getPlanNotes().add(this.note);
    }
  }

  /**
   * Blank text fails first, and then the expiry check is skipped; the expiry date is checked only
   * for notes in insert mode and only when one is set.
   */
  public boolean validateInput()
  {
    if (StringUtils.isBlank(this.noteText)) {
      WidgetUtils.showMessageAt(this.noteField,
                                "Notes must be entered");

      return false;
    }
    if ((this.note.getInsertMode()) &&
        (this.expiryDate != null)) {
      FuzzyDate now = DateTime2.now();
      // The date must be after now; a date not after now, such as one already past, is rejected.
      if (!this.expiryDate.isAfter(now)) {
        WidgetUtils.showMessageAt(this.expiryDateField,
                                  "Expiry date must be in the future or not set.");

        return false;
      }
    }
    return true;
  }

  public String getNoteText()
  {
    return this.noteText;
  }

  public void setNoteText(String pNoteText)
  {
    this.noteText = pNoteText;
  }

  public FuzzyDate getExpiryDate()
  {
    return this.expiryDate;
  }

  public void setExpiryDate(FuzzyDate pExpiryDate)
  {
    this.expiryDate = pExpiryDate;
  }

  public void setNewNote(PxNote newNote)
  {
    this.newNote = newNote;
  }

  public void setCarePlan(CarePlan carePlan)
  {
    this.carePlan = carePlan;
  }

  public boolean getIsNew()
  {
    return this.newNote != null;
  }

  /**
   * Returns true when no expiry date is set, otherwise whether the date is after now.
   */
  public boolean isNotExpired()
  {
    boolean isNew = true;
    if (this.expiryDate != null) {
      FuzzyDate now = DateTime2.now();
      isNew = this.expiryDate.isAfter(now);
    }
    return isNew;
  }

  public CarePlanNote getCarePlanNote()
  {
    return this.note;
  }
}
