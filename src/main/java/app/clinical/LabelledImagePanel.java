package app.clinical;

import java.awt.FlowLayout;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;

/**
 * A record line showing an item's label beside its stored signature image.
 */
public class LabelledImagePanel extends BasePanel
{
	private final ReusableLabel textLabel = new ReusableLabel();
	private final ReusableLabel imageLabel = new ReusableLabel();

	public LabelledImagePanel()
	{
		setLayout(new FlowLayout(FlowLayout.LEFT));
		add(textLabel);
		add(imageLabel);
	}

	/**
	 * Shows the label and the signature's image. A signature whose image is not stored locally
	 * shows the label alone.
	 */
	public void setItem(String label, PatientSignatureEntry signature)
	{
		textLabel.setText(label);
		imageLabel.setIcon(null);
		String blobId = signature.getSignatureBlobId();
		if (blobId == null)
		{
			return;
		}
		BinaryData data = BinaryData.loadById(blobId);
		if (data != null)
		{
			imageLabel.setIcon(IconFactory.iconFor(data));
		}
	}
}
