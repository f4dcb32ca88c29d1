package app.clinical;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;

/**
 * A clickable thumbnail of one body-map template; a click picks that template on the drawing screen.
 */
public class ImageThumbnail extends BasePanel
{
	private static final int THUMBNAIL_WIDTH = 120;

	private final ReusableLabel imageLabel = new ReusableLabel();
	private MedicalDrawingScreen screen = null;
	private String uniqueId = null;

	public ImageThumbnail()
	{
		setLayout(new BorderLayout());
		add(imageLabel, BorderLayout.CENTER);
		imageLabel.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				if (screen != null)
				{
					screen.selectTemplate(uniqueId);
				}
			}
		});
	}

	/**
	 * Shows the template's image scaled to THUMBNAIL_WIDTH (the screen's columns must fit its
	 * width); clicking it selects the template with this id on the screen.
	 */
	public void setItem(MedicalDrawingScreen screen, String uniqueId, Icon image)
	{
		this.screen = screen;
		this.uniqueId = uniqueId;
		imageLabel.setIcon(ScaledIcon.scaleIcon(image, THUMBNAIL_WIDTH / (double) image.getIconWidth()));
	}
}
