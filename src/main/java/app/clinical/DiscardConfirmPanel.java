/*
 * Full-screen confirmation that shows a large message beside an error icon and offers two action
 * buttons, labelled Yes and No unless the caller supplies labels. showDiscardDialog builds a fresh
 * panel with the caller's message and labels and shows it on the patient record screen. Button
 * commands come back through onText. It marks the panel as discarded and switches to the item grid
 * screen, and only for the positive command does it ask the owning record panel to save. canSave
 * reports false until onText has handled a command.
 */
package app.clinical;

import java.awt.BorderLayout;

import javax.swing.Icon;
import javax.swing.SwingConstants;

import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

public class DiscardConfirmPanel
extends BaseScreen
implements TextListener
{
	/**
	 * Action commands set on the two buttons and compared in onText.
	 */
	private static final String POSITIVE_ACTION = "DismissPositive";
	private static final String NEGATIVE_ACTION = "DismissNegative";
	
	private String message = null;
	/**
	 * Set only by onText and never cleared, so canSave stays true once any command has arrived.
	 */
	private boolean discarded = false;
	
	private String positiveLabel = null;
	private String negativeLabel = null;
	
	private boolean closable = false;
	
	/**
	 * Default title until setScreenTitle replaces it.
	 */
	private String title = "Confirm Discard";
	
	private PatientRecordPanel owner;
	
	public DiscardConfirmPanel(PatientRecordPanel owner)
	{
		this.owner = owner;
		
		// Any failure in layout or label setup is logged and swallowed, so the panel may appear
		// without its font or icon.
		try
		{
			buildLayout();
			
			WidgetUtils.setFontSize(messageLabel, 32.0F);
			
			messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
			messageLabel.setIcon(IconFactory.plainIcon("res\\windows\\misc\\", "BigError.png"));
			
		}
		catch(Throwable t)
		{
			DiagnosticLog.logException(t);
		}
	}
	
	private void buildLayout()
	{
		setLayout(new BorderLayout(0, 0));
		{
			// The 50-pixel gap separates the error icon from the 32-point centred message set in
			// the constructor.
			messageLabel.setIconTextGap(50);
			add(messageLabel, BorderLayout.CENTER);
		}
	}
	
	private final ReusableLabel messageLabel = new ReusableLabel();
	
	@Override
	public void loadPatient(Patient p9)
	{
		// The HTML wrapper centres the message text; message has to be set before this runs, as
		// showDiscardDialog does.
		messageLabel.setText("<HTML><center>" + message + "</center></HTML>");
	}
	
	public boolean canSave(Patient p9)
	{
		return discarded;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public DataList getPatientActionButtons()
	{
		DataList list = new DataList();
		
		Icon positiveIcon = IconFactory.plainIcon("res\\windows\\patientRecord\\", "discard.png");
		Icon negativeIcon = IconFactory.plainIcon("res\\windows\\misc\\", "delete.png");
		
		String optMessage = "Yes";
		String cancelMessage = "No";
		
		// A custom label replaces the default only when isBlank rejects it, so positiveLabel
		// "Discard" makes the button read Discard.
		if( !StringUtils.isBlank(positiveLabel) )
		{
			optMessage = positiveLabel;
		}
		
		if( !StringUtils.isBlank(negativeLabel) )
		{
			cancelMessage = negativeLabel;
		}
		
		ActionButton okButton = new ActionButton();
		okButton.setText(optMessage);
		okButton.setIcon(positiveIcon);
		// onText matches this command string to decide whether to save.
		okButton.setActionCommand(POSITIVE_ACTION);	
		list.add(okButton);
		
		ActionButton cancelButton = new ActionButton();
		cancelButton.setText(cancelMessage);
		cancelButton.setIcon(negativeIcon);
		cancelButton.setActionCommand(NEGATIVE_ACTION);		
		list.add(cancelButton);
		
		return list;		
	}
	
	@Override
	public String getScreenTitle()
	{
		return title;
	}
	
	public void setScreenTitle(String title)
	{
		this.title = title;
	}
	
	@Override
	public void onText(String text)
	{
		// Set before anything else so canSave returns true whichever command arrives.
		discarded = true;
		
		// The item grid screen is shown for both commands, before the positive one triggers the
		// owner's save.
		MainWindow.getVxScreen().showScreenOfClass(ItemGridScreen.class);
		
		if (text.equals(POSITIVE_ACTION))
		{
			owner.saveRecord();
		}
		else if (text.equals(NEGATIVE_ACTION))
		{
			//does nothing
		}
	}
	
	public void setMessage(String message)
	{
		this.message = message;
	}
	
	public void setPositiveLabel(String positiveLabel)
	{
		this.positiveLabel = positiveLabel;
	}
	
	public void setNegativeLabel(String negativeLabel)
	{
		this.negativeLabel = negativeLabel;
	}
	
	public boolean isClosable()
	{
		return closable;
	}
	
	/**
	 * Creates a new panel on each call, so every dialog starts with discarded false and the
	 * default title.
	 */
	public static void showDiscardDialog(PatientRecordPanel owner, String message, String positiveLabel, String negativeLabel)
	{
		PatientRecordScreen screen = MainWindow.getVxScreen();
		
		DiscardConfirmPanel panel = new DiscardConfirmPanel(owner);
		panel.setMessage(message);
		panel.setPositiveLabel(positiveLabel);
		panel.setNegativeLabel(negativeLabel);
		
		screen.showScreen(panel);
	}
}
