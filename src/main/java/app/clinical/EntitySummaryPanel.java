/*
 * Shows one ProgressNote as a two-column row, with its event date text on the left and its note
 * text on the right, each laid out for a 300-pixel width. The constructor fills both cells with
 * bold heading placeholders. setEntity later replaces them with the note's content and keeps the
 * note for getRecord and getEntity.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

public class EntitySummaryPanel extends SelectableWidget
{
    /**
     * Layout errors are caught and logged, so construction still completes and the caller gets a
     * panel even if building it failed.
     */
    public EntitySummaryPanel()
    {
        super(true);
        try
        {
            buildLayout();
        }
        catch ( Throwable th )
        {
            DiagnosticLog.logException( th );
        }
    }

    public void setEntity( ProgressNote entity )
    {
        this.entity = entity;
        // entity must not be null, because its getters are called straight away. Only the note
        // text takes the note's insert mode; the date text is always set with false.
        summaryField.setHtml(entity.getEventDateText(), false);
        summaryField.layoutForWidth(300);
        textField.setHtml( entity.getProgressNoteText(), entity.getInsertMode() );
        textField.layoutForWidth( 300 );
        setBackground( WidgetUtils.WHITE_COLOR );
    }

    public ProgressNote getRecord()
    {
        return entity;
    }

    private void buildLayout()
    {
        setLayout(new BorderLayout());

        add(contentPanel, BorderLayout.CENTER);

        summaryField.setBorder( WidgetUtils.defaultPaddingBorder() );
        textField.setBorder( WidgetUtils.defaultPaddingBorder() );

        // Zero rows lets GridLayout add rows as needed, so with two columns the two labels share a
        // single row with 10-pixel gaps.
        contentPanel.setLayout(new GridLayout(0, 2, 10, 10));

        contentPanel.add(summaryField);
        contentPanel.add(textField);

        contentPanel.setOpaque(false);

        summaryField.setHtml("<b>Summary:</b>", false);
        summaryField.layoutForWidth(300);

        textField.setHtml("<b>Text:</b>", false);
        textField.layoutForWidth(300);
    }

    private ProgressNote entity = null;

    private final ReusableLabel summaryField = new ReusableLabel();
    private final BasePanel contentPanel = new BasePanel();
    private final ReusableLabel textField = new ReusableLabel();

    /**
     * Returns the same note as getRecord, typed as Object for the SelectableWidget override.
     */
    @Override
    public Object getEntity() {
        return getRecord();
    }
}
