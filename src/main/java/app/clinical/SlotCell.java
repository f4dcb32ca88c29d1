/*
 * Header cell for one session in the find-slots results, holding its start time, day name, an
 * optional note and an optional site above a coloured top border. setSlot fills every label from
 * the session and hides the note and site labels when their text is blank.
 */
package app.clinical;

import java.awt.Color;

import javax.swing.SwingConstants;
import javax.swing.border.MatteBorder;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

public class SlotCell extends BasePanel
{
	public SlotCell()
	{
		try
		{
			buildLayout();
		}
		catch(Throwable error)
		{
			DiagnosticLog.logException(error);
		}
	}

	private void buildLayout()
	{
		ColumnWrapLayout slotPanelLayout = new ColumnWrapLayout();
		slotPanelLayout.setVerticalGap(2);
		slotPanelLayout.setVerticalAlignment(SwingConstants.TOP);
		setLayout(slotPanelLayout);
		dayLabel.setHorizontalAlignment(SwingConstants.CENTER);
		timeLabel.setHorizontalAlignment(SwingConstants.CENTER);
		noteLabel.setHorizontalAlignment(SwingConstants.CENTER);
		locationLabel.setHorizontalAlignment(SwingConstants.CENTER);
		add(timeLabel);
		add(dayLabel);
		add(noteLabel);
		add(locationLabel);
		WidgetUtils.setFontSize(dayLabel, 14.0f);
		WidgetUtils.setFontSize(timeLabel, 11.0f);
		WidgetUtils.setFontSize(noteLabel, 11.0f);
		WidgetUtils.setFontSize(locationLabel, 11.0f);
	}

	private final ReusableLabel timeLabel = new ReusableLabel();
	private final ReusableLabel dayLabel = new ReusableLabel();
	private final ReusableLabel noteLabel = new ReusableLabel();
	private final ReusableLabel locationLabel = new ReusableLabel();

	public void setSlot(Session4 session)
	{
		FuzzyDate date = session.getStart();
		String timeText = FuzzyDate.formatStyled(date, 1);
		String dayText = date.getDayName();
		dayLabel.setText(dayText);
		timeLabel.setText(timeText);
		String note = session.getName();
		boolean hasNote = !StringUtils.isBlank(note);
		noteLabel.setVisible(hasNote);
		if(hasNote)
		{
			// The note is HTML-escaped before it is wrapped in a centred paragraph, so characters
			// such as < in it show literally instead of acting as markup.
			String escaped = HtmlText.escapeHtml(note);
			String centeredNote = "<HTML><P align=\"center\">" + escaped + "</P></HTML>";
			noteLabel.setText(centeredNote);
			noteLabel.layoutForWidth(110);
		}
		// The getCreatedBy value is cast to int and passed to Color.decode as a decimal string,
		// which reads it as a packed 0xRRGGBB value: 16711680 gives red and 255 gives blue.
		int sessionColour = (int)session.getCreatedBy();
		String location = session.getSite();
		boolean hasLocation = !StringUtils.isBlank(location);
		locationLabel.setText(location);
		locationLabel.setVisible(hasLocation);
		setBorder(new MatteBorder(2, 0, 0, 0, Color.decode(sessionColour + "")));
	}
}
