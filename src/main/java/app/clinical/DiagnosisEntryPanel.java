/*
 * Renders one coded clinical event as two stacked HTML labels. The first is a bold summary built
 * from the event's summary rows; the second holds notes built from its nested detail lists. The
 * owning DiagnosisListScreen creates it, and onDelete removes the event from the patient and asks
 * that screen to rebuild its entries.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Font;
import java.beans.Beans;

import javax.swing.SwingConstants;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

public final class DiagnosisEntryPanel extends BasePanel implements DeletableContent
  {
  private final ReusableLabel notesLabel = new ReusableLabel();
  private final ReusableLabel codesLabel = new ReusableLabel();
  private final ColumnWrapLayout layout = new ColumnWrapLayout();
  private final BasePanel contentPanel = new BasePanel();
  private DiagnosisListScreen parent = null;
  private ClinicalEvent diagnosis = null;

  /**
   * Width in pixels that both labels are laid out to, so long text wraps instead of widening the
   * card.
   */
  private static final int maxTextWidth = 210;

  public DiagnosisEntryPanel(DiagnosisListScreen aParent)
    {
    this.parent = aParent;

    buildUi();

    // Font changes are skipped inside a GUI builder, where Beans.isDesignTime is true.
    if (!Beans.isDesignTime())
      {
      WidgetUtils.setFontStyle(codesLabel, Font.BOLD);
      WidgetUtils.setFontSize(codesLabel, 16f);
      }
    }

  private void buildUi()
    {
    setLayout(new BorderLayout());

    add(contentPanel, BorderLayout.CENTER);

    contentPanel.setLayout(layout);

    layout.setVerticalAlignment(SwingConstants.TOP);

    contentPanel.add(codesLabel);
    contentPanel.add(notesLabel);
    }

  public void setDiagnosis(ClinicalEvent aDiagnosis)
    {
    this.showDiagnosis(aDiagnosis);
    }

  /**
   * Delete is offered only while the event is in insert mode; showDiagnosis must have run first,
   * because diagnosis starts null.
   */
  @Override
  public boolean getDeleteButtonVisible()
    {
    return (this.diagnosis.getInsertMode());
    }

  @Override
  public void onDelete()
    {
    Patient patient = this.diagnosis.getPatient();
    patient.removeClinicalEvent(this.diagnosis);
    this.parent.refreshEntries();
    parent.repaint();
    }

  public void showDiagnosis(ClinicalEvent aDiagnosis)
    {
    this.diagnosis = aDiagnosis;

    DataList rows;
    String row;

    Patient patient = this.diagnosis.getPatient();

    StringBuilder builder = new StringBuilder();
    StringBuilder notesBuilder = new StringBuilder();

    rows = diagnosis.buildSummaryRow(patient);
    final int size = rows.size();
    for (int i = 0; i < size; i++)
      {
      row = (String) rows.get(i);
      if (!StringUtils.isEmpty(row))
        {
        // Each non-empty row loses its own HTML wrapper so the rows can be joined with <BR> inside
        // the single HTML string that setHtml receives.
        row = HtmlRenderer.stripHtmlWrapper(row);
        builder.append(row).append("<BR>");
        }
      }

    // Details are a list of lists; every non-empty string from every inner list becomes one line
    // of notes.
    rows = this.diagnosis.buildSummaryDetails(patient);

    for (int i = 0, sizeI = rows.size(); i < sizeI; i++)
      {
      DataList list = (DataList) rows.get(i);
      for (int j = 0, sizeJ = list.size(); j < sizeJ; j++)
        {
        row = (String) list.get(j);
        if (!StringUtils.isEmpty(row))
          notesBuilder.append(row).append('\n');
        }
      }

    String summary = builder.toString();
    String notes = notesBuilder.toString();

    // Trimming drops the trailing newline the loop leaves after the last note line.
    notes = notes.trim();
    summary = summary.trim();

    notes = HtmlText.textToHtmlWithBreaks(notes);

    codesLabel.setHtml(summary, false);
    notesLabel.setHtml(notes, false);

    codesLabel.layoutForWidth(maxTextWidth);
    notesLabel.layoutForWidth(maxTextWidth);

    // The notes label is hidden when the converted notes text is empty.
    if (StringUtils.isEmpty(notes))
      notesLabel.setVisible(false);
    }
  }
