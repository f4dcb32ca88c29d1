package app.clinical;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.SwingConstants;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.ScreenButton;
import app.ui.windows.screen.widget.WidgetUtils;
import app.windows.util.WindowsUtils;

/**
 * One row in the communication list. It shows the date, direction and type, sender and recipient,
 * flags, a note, and the View and Save controls.
 */
public class CommunicationPanel
	extends BasePanel
	implements TextListener, ActivityListener
{
	/**
	 * This is the format of the timestamps used in the names of the written files and folders.
	 */
	public static final SimpleDateFormat timestampFormat = new SimpleDateFormat(
			"yyyyMMddHHmmssSSS");

	private CommunicationRecord communication = null;

	/**
	 * This builds an empty communication panel
	 */
	public CommunicationPanel()
	{
		this.buildLayout();
		this.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, WidgetUtils.BORDER_COLOR));

		saveButton.setIcon(IconFactory.effectIcon("res\\windows\\patientRecord\\", "Save.png",
				true, true, null, 0.5f, true));
	}

	private void buildLayout()
	{
		this.setLayout(new BorderLayout(0, 0));

		this.add(sidePanel, BorderLayout.WEST);
		this.add(detailsPanel, BorderLayout.CENTER);
		this.add(actionPanel, BorderLayout.EAST);

		sidePanel.setLayout(sideLayout);
		sidePanel.add(dateLabel);
		detailsPanel.setLayout(detailsLayout);
		actionPanel.setLayout(new BorderLayout(0, 0));
		viewButton.setText("View");
		actionPanel.add(viewButton, BorderLayout.CENTER);
		actionPanel.add(saveButton, BorderLayout.WEST);
	}

	private final BasePanel sidePanel = new BasePanel();

	private final BasePanel detailsPanel = new BasePanel();

	private final BasePanel actionPanel = new BasePanel();

	private final ColumnWrapLayout sideLayout = new ColumnWrapLayout();

	private final ColumnWrapLayout detailsLayout = new ColumnWrapLayout();

	private final ReusableLabel topLabel = new ReusableLabel();

	private final ReusableLabel bottomLabel = new ReusableLabel();

	private final ReusableLabel noteLabel = new ReusableLabel();

	private final ReusableLabel dateLabel = new ReusableLabel();

	private final ScreenButton viewButton = new ScreenButton();
	private final ReusableLabel saveButton = new ReusableLabel();

	/**
	 * This displays a communication as a row in the list.
	 * 
	 * @param acomm
	 *            the communication to show in this panel
	 * @param opened
	 *            true if the communication has been opened already
	 */
	public void bind(CommunicationRecord acomm, boolean opened)
	{
		this.communication = acomm;
		String datestr = acomm.getDtEvent().toString();
		this.dateLabel.setText(datestr);

		// The save button starts out visible only for communications whose content is already
		// held.
		this.saveButton.setVisible(opened);

		this.addSubjectLabels();
		this.addRecipientRows();
		this.addFlags();
	}

	@Override
	public void onText(String actionCommand)
	{
		if (actionCommand.equals("View"))
		{
			// Nothing is opened here. This panel is passed on as the activity listener, and its
			// onDeactivate opens the attachments.
			MainWindow.showWaitDialog(viewButton, this);
		}
	}

	/**
	 * This writes the attachments of the communication out and opens them.
	 */
	public void openAttachments()
	{
		DataList attachments = this.communication.getContentData();

		try
		{
			// A null or empty attachment list shows a message instead of writing anything.
			if (!CollectionUtils.isEmpty((Collection) attachments))
				writeAndOpen(attachments);
			else
				Messages.showMessage("You cannot view this communication.");
		}
		catch (Throwable t)
		{
			String errorMessage = "Failed to open file.";
			WidgetUtils.showMessage(errorMessage);
			DiagnosticLog.logException(t);
		}
	}

	private void writeAndOpen(DataList attachments)
		throws IOException
	{
		String contentId = this.communication.getContentId();
		FuzzyDate now = FuzzyDate.now();
		// The content id plus the current time gives each viewing its own folder, so earlier
		// copies are not overwritten.
		String dirName = contentId + "_" + now.format(timestampFormat);

		File dir = new File("temp\\", dirName);
		dir.mkdirs();
		String firstFile = null;

		int size = attachments.size();
		DiagnosticLog.logWithHeader("Writing " + size + " file(s) out.");

		// write the files out one by one
		for (int i = 0; i < size; ++i)
		{
			FileAttachment attachment = (FileAttachment) attachments.get(i);
			String fileName = attachment.getFileName();
			byte[] fileData = attachment.getData();

			// The index keeps names apart when two attachments share a file name. For example,
			// index 1 and "scan.pdf" give "<timestamp>_1_scan.pdf".
			String uniqueName = now.format(timestampFormat) + "_" + i + "_" + baseName(fileName);

			File file = new File(dir, uniqueName);
			// The written file must resolve inside the folder. The trailing separator stops a
			// sibling folder whose name starts the same way from passing. If the check fails, the
			// files already written stay and the rest are skipped.
			String dirPath = dir.getCanonicalPath() + File.separator;
			if (!file.getCanonicalPath().startsWith(dirPath))
				throw new IOException("Attachment name does not resolve inside " + dirPath);
			DiagnosticLog.logWithHeader("Writing file : i is: " + i + " file path: "
					+ file.getAbsolutePath());
			WindowsUtils.writeBytes(file, fileData);

			// The first file is the one opened when there is only one, and the one handed to the
			// cleanup service.
			if (0 == i)
				firstFile = file.getAbsolutePath();
		}

		DiagnosticLog.logWithHeader("Finished writing files. About to open file: " + firstFile);

		PatientFileCleanup service = (PatientFileCleanup) communication.getPatient().getService(
				PatientFileCleanup.class);
		service.addFile(firstFile);

		// several files open as their folder
		WindowsUtils.openFile((size > 1) ? dir.getAbsolutePath() : firstFile);
	}

	/**
	 * This returns the last name component of an attachment file name.
	 */
	private static String baseName(String fileName)
	{
		// Null passes through unchanged. Both '/' and '\' count as separators, so "a/b\c.txt"
		// gives "c.txt". A name with no separator is returned whole, and one ending in a separator
		// gives an empty string.
		if (fileName == null)
			return null;
		int cut = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
		return fileName.substring(cut + 1);
	}

	/**
	 * This adds two labels to show the direction and the type of the communication.
	 */
	private void addSubjectLabels()
	{
		String direction = this.communication.getDirection();
		String typeName = this.communication.getTypeName();

		// Direction : Communication/Report
		topLabel.setText(direction);
		sidePanel.add(topLabel);

		bottomLabel.setText(typeName);
		sidePanel.add(bottomLabel);
		this.bottomLabel.setPreferredSize(new Dimension(150, 10));
	}

	private void addRecipientRows()
	{
		String sender = communication.getSender();
		String recipient = communication.getRecipient();

		if (!StringUtils.isEmpty(sender))
			this.addRow(detailsPanel, "From", sender, 500);

		if (!StringUtils.isEmpty(recipient))
			this.addRow(detailsPanel, "To", recipient, 500);
	}

	/**
	 * This adds any flags that might be set on the communication.
	 */
	private void addFlags()
	{
		if (communication.isImportant())
		{
			ReusableLabel importantLabel = new ReusableLabel();
			Icon icon = IconFactory.effectIcon("res\\windows\\patientRecord\\", "important.png",
					false, false, IconFactory.alertColor, 0.5f);
			importantLabel.setIcon(icon);
			importantLabel.setText("Important");
			this.detailsPanel.add(importantLabel);
		}

		if (!communication.getDtFinal().isValid())
		{
			ReusableLabel info = new ReusableLabel();
			Icon icon = IconFactory.scaledIcon("res\\windows\\patientRecord\\", "important.png",
					0.5f);
			info.setIcon(icon);
			info.setText("This communication has not been finalised");
			this.detailsPanel.add(info);
		}

		String noteText = communication.getNoteText();
		if (!StringUtils.isEmpty(noteText))
		{
			// The note is escaped before it is set as raw HTML, so its text cannot add markup.
			String htmlText = HtmlText.escapeHtml(noteText);
			this.noteLabel.setRawHtml(htmlText);
			this.detailsPanel.add(noteLabel);
		}
	}

	@Override
	public void onDeactivate()
	{
		this.openAttachments();
	}

	@Override
	public void onActivate()
	{
		// the save button only shows once the content is available
		BinaryData cachedData = this.communication.getContentEntity();
		// The save button follows whether cached content now exists for this communication.
		this.saveButton.setVisible(cachedData != null);
	}

	/**
	 * This adds a row with a caption label and a value label to the specified panel.
	 * 
	 * @param panel
	 *            the panel to add the row to
	 * @param fieldLabel
	 *            the name of the field to show in the label
	 * @param value
	 *            the value to show in the row
	 * @param maxSize
	 *            the maximum width of the value text
	 */
	private void addRow(BasePanel panel, String fieldLabel, String value, int maxSize)
	{
		BasePanel rowPanel = new BasePanel();
		rowPanel.setLayout(new BorderLayout());

		ReusableLabel label = new ReusableLabel();
		ReusableLabel rowField = new ReusableLabel();

		rowPanel.add(label, BorderLayout.WEST);
		label.setVerticalAlignment(SwingConstants.TOP);
		// The fixed 40-pixel caption width keeps the From and To values aligned.
		label.setPreferredSize(new Dimension(40, 10));

		rowPanel.add(rowField, BorderLayout.CENTER);

		if (!StringUtils.isEmpty(fieldLabel))
		{
			label.setText(fieldLabel + ": ");
			label.setForeground(WidgetUtils.DARK_BLUE_COLOR);
		}

		// Escaping keeps markup characters in names shown as plain text inside the HTML wrapper.
		String htmlValue = HtmlText.escapeHtml(value);
		rowField.setText("<HTML>" + htmlValue + "</HTML>");
		rowField.layoutForWidth(maxSize);

		panel.add(rowPanel);
	}
}
