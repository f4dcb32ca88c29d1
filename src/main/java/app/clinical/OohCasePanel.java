/*
 * Shows one out-of-hours case as a clickable summary card: the patient's name, birth date with
 * age, gender icon, case ID, type, creation date and latest priority, plus a warning icon when the
 * case has unsaved changes. A caller binds a case and a listener, and that fills every label from
 * the case. Clicking calls select(), which marks the card selected and reports it to the listener.
 * Hover and selection only change the background colour. The priority icon loads separately and
 * arrives later through setIcon.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

public final class OohCasePanel extends BasePanel implements MouseListener,
    IconConsumer, DeletableContent
  {
  /**
   * Any failure while building is logged and not rethrown, so a card can still be created with
   * some parts missing.
   */
  public OohCasePanel()
    {
    try
      {
      buildLayout();
      logoLabel.setIcon(IconFactory.effectIcon("res\\windows\\ooh\\", "oohcases.png", false,
          false, null, null, true));
      setBorder(WidgetUtils.framedBorder(0));
      addMouseListener(this);
      }
    catch (Throwable e)
      {
      DiagnosticLog.logException(e);
      }
    }

  private final BasePanel        contentPanel = new BasePanel();
  private final BasePanel        headerPanel  = new BasePanel();
  private final ReusableLabel    titleLabel   = new ReusableLabel();
  private final ReusableLabel    genderIcon   = new ReusableLabel();
  private final BasePanel        infoPanel    = new BasePanel();
  private final ReusableLabel    typeLabel    = new ReusableLabel();
  private final ReusableLabel    idLabel      = new ReusableLabel();
  private final ReusableLabel    createdLabel = new ReusableLabel();
  private final ReusableLabel    nameLabel    = new ReusableLabel();
  private final ReusableLabel    entryPanel   = new ReusableLabel();
  private final ReusableLabel    logoLabel    = new ReusableLabel();
  private final BasePanel        westPanel    = new BasePanel();
  private final ReusableLabel    saveIconLabel = new ReusableLabel();
  private static final int inset        = 10;

  /**
   * Lays out a column in the centre: a header row, an ID and type row, the created label and the
   * priority label. A narrow west column holds the unsaved icon above the logo. verticalLayout is
   * declared further down, but field initialisers run before the constructor body, so it is not
   * null here.
   */
  private void buildLayout()
    {
    //this
    setLayout(new BorderLayout(0, 0));
    // contentPanel
    contentPanel.setOpaque(false);
    this.add(contentPanel, BorderLayout.CENTER);
    ColumnWrapLayout contentPanelWrapLayout = new ColumnWrapLayout
        (
            false
            , false
        );
    contentPanelWrapLayout.setFillWidth(true);
    contentPanel.setLayout(contentPanelWrapLayout);
    // headerPanel
    BaselineFlowLayout headerPanelFlowLayout = new BaselineFlowLayout();
    headerPanelFlowLayout.setVgap(0);
    headerPanelFlowLayout.setHgap(6);
    headerPanelFlowLayout.setAlignment(0);
    headerPanel.setOpaque(false);
    headerPanel.setLayout(headerPanelFlowLayout);
    contentPanel.add(headerPanel);
    // titleLabel
    headerPanel.add(titleLabel);
    // nameLabel
    headerPanel.add(nameLabel);
    // genderIcon
    headerPanel.add(genderIcon);
    // infoPanel
    contentPanel.add(infoPanel);
    // createdLabel
    contentPanel.add(createdLabel);
    // entryPanel
    contentPanel.add(entryPanel);
    // infoPanel
    BaselineFlowLayout infoPanelFflowLayout = new BaselineFlowLayout();
    infoPanelFflowLayout.setVgap(0);
    infoPanelFflowLayout.setHgap(15);
    infoPanelFflowLayout.setAlignment(0);
    infoPanel.setOpaque(false);
    infoPanel.setLayout(infoPanelFflowLayout);
    // idLabel
    infoPanel.add(idLabel);
    // typeLabel
    infoPanel.add(typeLabel);
    // westPanel
    verticalLayout.setVerticalGap(0);
    verticalLayout.setHorizontalGap(inset);
    westPanel.setLayout(verticalLayout);
    this.add(westPanel, BorderLayout.WEST);
    // saveIconLabel
    saveIconLabel.setHorizontalAlignment(SwingConstants.LEFT);
    westPanel.add(saveIconLabel);
    // logoLabel
    westPanel.add(logoLabel);
    
    westPanel.setOpaque(false);
    }

  /**
   * All three stay at their defaults until bind; select and hover have no effect while listener is
   * null.
   */
  private OohCase          oohCase      = null;
  private OohCaseListener  listener     = null;
  private boolean          selected     = false;
  private final ColumnWrapLayout verticalLayout = new ColumnWrapLayout(true, true);

  /**
   * Must be called before updateFields, getIconUniqueId or onDelete, because they read oohCase
   * without a null check.
   */
  public void bind(OohCase oohCase, OohCaseListener listener)
    {
    this.oohCase = oohCase;
    this.listener = listener;
    updateFields();
    }

  @Override
  public void unInit()
    {
    oohCase = null;
    listener = null;
    super.unInit();
    }

  /**
   * titleLabel receives the full name wrapped to 155 pixels. nameLabel receives the birth date
   * followed by the age in brackets. Every getter result here is used without a null check.
   */
  public void updateFields()
    {
    PersonName2 name = oohCase.getPatientName();
    FuzzyDate birthDate = oohCase.getBirthDate();
    String gender = oohCase.getGender();
    FuzzyDate created = oohCase.getCreated();
    String type = oohCase.getType();
    long caseId = oohCase.getCaseId();
    String fullName = name.getFullName();
    String birthText = birthDate.toExactString();
    String ageText = FuzzyDate.formatAge(birthDate, null);
    String titleText = birthText + " (" + ageText + ")";
    String createdText = created.toExactString();
    titleLabel.setRawHtml(fullName);
    titleLabel.layoutForWidth(155);
    nameLabel.setText(titleText);
    createdLabel.setText("Created: " + createdText);
    typeLabel.setText("Type: " + type);
    idLabel.setText("ID: " + caseId);
    // This card is passed as the icon consumer, so the priority icon loaded for entryPanel comes
    // back through setIcon below.
    VisitEventCard.showPriority(oohCase.getLatestPriority(), entryPanel, this);
    updateGenderIcon(gender);
    updateDirtyIcon();
    }

  /**
   * When the case is dirty, the save icon is tinted with the error colour and pushed down by the
   * 10-pixel inset. Otherwise both the icon and the border are cleared, so the west column shrinks
   * back to just the logo.
   */
  private void updateDirtyIcon()
    {
    if(oohCase.getDirty())//Show a no-sync icon
      {
      this.saveIconLabel.setBorder(new EmptyBorder(inset, 0, 0, 0));
      saveIconLabel.setIcon(IconFactory.effectIcon("res\\windows\\patientRecord\\", "save.png", false,
          false, WidgetUtils.ERROR_COLOR, 0.5F, true));
      }
    else
      {
      this.saveIconLabel.setBorder(null);
      saveIconLabel.setIcon(null);
      }
    }

  /**
   * Only "F" and "M" set an icon; any other value leaves whatever icon was set before. A null
   * gender throws on equals.
   */
  private void updateGenderIcon(String gender)
    {
    if (gender.equals("F"))
      genderIcon.setIcon(IconFactory.effectIcon("res\\windows\\misc\\", "Female.png", false,
          false, null, 0.5F, true));
    else if (gender.equals("M"))
      genderIcon.setIcon(IconFactory.effectIcon("res\\windows\\misc\\", "Male.png", false,
          false, null, 0.5F, true));
    
    }

  @Override
  public void mouseClicked(MouseEvent e)
    {
    select();
    }

  /**
   * selected is set before the listener is notified, so the listener's getSelectedCase and
   * deselectOthers already treat this card as the selected one.
   */
  public void select()
    {
    if (listener == null)
      return;
    selected = true;
    listener.onCaseSelected(this);
    updateBackground(true);
    }

  @Override
  public void mousePressed(MouseEvent e)
    {
    }

  @Override
  public void mouseReleased(MouseEvent e)
    {
    }

  @Override
  public void mouseEntered(MouseEvent e)
    {
    updateBackground(true);
    }

  @Override
  public void mouseExited(MouseEvent e)
    {
    updateBackground(false);
    }

  /**
   * Selected beats hover, and hover beats the default white. An unbound card never shows hover.
   * The parent is repainted, so the card must already be added to a container.
   */
  private void updateBackground(boolean isHovered)
    {
    if (listener == null)
      isHovered = false;
    Color color = WidgetUtils.WHITE_COLOR;
    if (selected)
      color = WidgetUtils.TOOLTIP_COLOR;
    else if (isHovered)
      color = WidgetUtils.MINT_COLOR;
    setBackground(color);
    getParent().repaint();
    }

  @Override
  public boolean getDeleteButtonVisible()
    {
    return false;
    }

  /**
   * The delete button is hidden. Deleting writes the bound case back through the entity database
   * rather than removing the card.
   */
  @Override
  public void onDelete()
    {
    EntityDatabase.getInstance().updateEntity(oohCase);
    }

  public OohCase getOohCase()
    {
    return oohCase;
    }

  public boolean isSelected()
    {
    return selected;
    }

  /**
   * Hover is passed as false, so a card deselected while the mouse is over it shows white until
   * the next mouse entry.
   */
  public void setSelected(boolean selected)
    {
    this.selected = selected;
    updateBackground(false);
    }

  @Override
  public String getIconUniqueId()
    {
    return oohCase.getLatestPriority().getIconUniqueId();
    }

  @Override
  public int getIconType()
    {
    return 4;
    }

  /**
   * Receives the loaded priority icon in place of the placeholder. Validates because the label's
   * size may change.
   */
  @Override
  public void setIcon(Icon icon)
    {
    entryPanel.setIcon(icon);
    validate();
    repaint();
    }
  }
