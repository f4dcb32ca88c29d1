/*
 * Card for one case event, also the shared renderer of case priorities. bind stores the event, and
 * refreshDisplay fills a status row, a priority icon row and an indented notes row. Known event
 * codes show in bold navy and others in plain indigo, and unsaved events get a tinted save icon.
 * showPriority hides the label when there is no priority. Otherwise it writes a coloured
 * description and asks IconLoadTask for the icon, showing a blank placeholder until the consumer's
 * setIcon receives the real one.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

public final class VisitEventCard extends BasePanel implements IconConsumer
  {
  public VisitEventCard()
    {
    try
      {
      buildLayout();
      }
    catch (Throwable e)
      {
      DiagnosticLog.logException(e);
      }
    }

  private final ReusableLabel    nameLabel     = new ReusableLabel();
  private final ReusableLabel    priorityLabel = new ReusableLabel();
  private final ReusableLabel    detailLabel   = new ReusableLabel();
  private final BasePanel        statusPanel   = new BasePanel();
  private final ReusableLabel    iconLabel     = new ReusableLabel();
  private OohCaseEvent           entry         = null;
  /**
   * A 16x16 transparent image shared by every card as the placeholder until the priority icon
   * loads.
   */
  private static Icon            blankIcon     = IconFactory.toIcon(
                                                     new BufferedImage(16, 16,
                                                         BufferedImage.TYPE_INT_ARGB));

  /**
   * The status row puts the event type name on the left and the event date on the east. The icon
   * and notes rows are indented by 15 pixels.
   */
  private void buildLayout()
    {
    setLayout(new ColumnWrapLayout());
    add(statusPanel);
    statusPanel.setLayout(new BorderLayout(0, 0));
    statusPanel.add(priorityLabel, BorderLayout.EAST);
    detailLabel.setIconTextGap(10);
    detailLabel.setHorizontalTextPosition(SwingConstants.LEFT);
    statusPanel.add(detailLabel);
    iconLabel.setBorder(new EmptyBorder(0, 15, 0, 0));
    add(iconLabel);
    nameLabel.setBorder(new EmptyBorder(0, 15, 0, 0));
    add(nameLabel);
    }

  public void bind(OohCaseEvent entry, int width)
    {
    this.entry = entry;
    refreshDisplay(width);
    }

  /**
   * The notes row is hidden when the notes are null or empty, so empty events take up only the
   * status and icon rows.
   */
  private void refreshDisplay(int width)
    {
    VisitEventCard.showPriority(entry.findPriority(), iconLabel, this);
    FuzzyDate dateOfEvent = entry.getLocationName();
    String notes = entry.getNotes();
    String typeName = entry.getEventTypeName();
    
    String dateText = dateOfEvent.toExactString();
    if (notes == null)
      notes = "";
    java.awt.Color color = WidgetUtils.INDIGO_COLOR;
    if (entry.isKnownEventCode())
      {
      color = WidgetUtils.NAVY_COLOR;
      WidgetUtils.setFontStyle( detailLabel, Font.BOLD );
      }
    else
      WidgetUtils.setFontStyle( detailLabel, Font.PLAIN );
    detailLabel.setForeground(color);
    priorityLabel.setText(dateText);
    nameLabel.setHtml(notes, true);
    nameLabel.layoutForWidth(width);
    detailLabel.setText(typeName);
    nameLabel.setVisible(!StringUtils.isEmpty(notes));
    if (entry.getDirty())
      detailLabel.setIcon(
      IconFactory.effectIcon("res\\windows\\patientRecord\\", "save.png", false,
          false, WidgetUtils.ERROR_COLOR, 0.5F, true));
    else
      detailLabel.setIcon(null);
    }

  /**
   * A null priority hides the label and stops. A negative colour is clamped to 0 (black). The
   * colour is decoded from its decimal text: 255 gives pure blue and 16711680 pure red. The icon
   * is requested only when the priority has an icon ID; otherwise the label keeps any icon it
   * already had.
   */
  public static void showPriority(OohCasePriority priority,
      ReusableLabel caseLabel, IconConsumer iconConsumer)
    {
    boolean haveValue = priority != null;
    caseLabel.setVisible(haveValue);
    if (!haveValue)
      return;
    String description = priority.getDescription();
    String iconId = priority.getIconUniqueId();
    long colour = priority.getColour();
    if(colour < 0)
      colour = 0;
    String descriptionHtml = WidgetUtils.styledText(description, true, false,
        Color.decode(colour +""));
    caseLabel.setRawHtml("Priority: " + descriptionHtml);
    if (!StringUtils.isEmpty(iconId))
      caseLabel.setIcon(IconLoadTask.requestIcon(iconConsumer, blankIcon));
    }

  /**
   * Reads the same priority that refreshDisplay passed to showPriority, so the icon loader fetches
   * the matching icon.
   */
  @Override
  public String getIconUniqueId()
    {
    return entry.findPriority().getIconUniqueId();
    }

  @Override
  public int getIconType()
    {
    return 4;
    }

  @Override
  public void setIcon(Icon icon)
    {
    iconLabel.setIcon(icon);
    validate();
    repaint();
    }
  }
