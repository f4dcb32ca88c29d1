package app.clinical;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.TreeMap;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

import app.ui.windows.screen.widget.BasePanel;

/**
 * Canvas for a medical drawing: the body-map image with coloured dots (BodyPoint) on it. When
 * editable, a click adds a dot in the chosen palette colour and a stroke adds one at each point
 * the pen passes, and each colour carries a legend text.
 */
public class DotEditorPanel extends BasePanel
{
	private static final int DOT_RADIUS = 6;

	private final DotCanvas canvas = new DotCanvas();
	private final BasePanel palettePanel = new BasePanel();
	private final JTextField legendField = new JTextField(20);
	private final JLabel legendLabel = new JLabel();

	private DataList points = new DataList();
	private HashMap hmColourToDesc = new HashMap();
	private Icon image = null;
	private String currentColour = null;
	private boolean readOnly = true;
	private boolean legendEditable = true;

	public DotEditorPanel()
	{
		setLayout(new BorderLayout());
		palettePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		add(canvas, BorderLayout.CENTER);
		BasePanel southPanel = new BasePanel();
		southPanel.setLayout(new BorderLayout());
		southPanel.add(palettePanel, BorderLayout.CENTER);
		southPanel.add(legendLabel, BorderLayout.SOUTH);
		add(southPanel, BorderLayout.SOUTH);
		MouseAdapter pen = new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				addPoint(e.getX(), e.getY());
			}

			@Override
			public void mouseDragged(MouseEvent e)
			{
				addPoint(e.getX(), e.getY());
			}
		};
		canvas.addMouseListener(pen);
		canvas.addMouseMotionListener(pen);
		legendField.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				storeLegend();
			}
		});
	}

	/**
	 * Opens the drawing for editing: a click or a stroke adds dots in the chosen colour. The colour
	 * legends can be typed only when legendEditable (a template item marked Fixed brings its own
	 * legends).
	 */
	public void load(MedicalDrawingScreen screen, MedicalDrawing drawing, boolean legendEditable)
	{
		refresh(drawing);
		legendLabel.setVisible(false);
		this.readOnly = false;
		this.legendEditable = legendEditable;
		buildPalette();
	}

	/** Shows the drawing read-only as it is stored, with its legend under it. */
	public void refresh(MedicalDrawing drawing)
	{
		readOnly = true;
		currentColour = null;
		legendLabel.setVisible(true);
		points = drawing.getSummaryItems() == null ? new DataList() : new DataList(drawing.getSummaryItems());
		hmColourToDesc = drawing.getColourMap() == null ? new HashMap() : new HashMap(drawing.getColourMap());
		StringBuilder legend = new StringBuilder();
		for (Object colour : new TreeMap(hmColourToDesc).keySet())
		{
			legend.append("<font color=").append(colour).append(">&#9632;</font> ")
				.append(HtmlText.escapeHtml((String) hmColourToDesc.get(colour))).append("<br>");
		}
		legendLabel.setText("<html>" + legend + "</html>");
		image = ScaledIcon.getCachedIcon(drawing.getName());
		palettePanel.setVisible(false);
		canvas.revalidate();
		canvas.repaint();
	}

	/** The dots (BodyPoint) drawn so far. */
	public DataList getPoints()
	{
		return points;
	}

	/** Legend text by "#rrggbb" colour, for the colours that have one. */
	public HashMap getHmColourToDesc()
	{
		storeLegend();
		return hmColourToDesc;
	}

	private void buildPalette()
	{
		palettePanel.removeAll();
		palettePanel.setVisible(!readOnly);
		if (readOnly)
		{
			return;
		}
		DataList colours = MedicalDrawing.getColourPalette();
		for (int i = 0; i < colours.size(); i++)
		{
			final String colour = (String) colours.get(i);
			JButton button = new JButton(" ");
			button.setBackground(Color.decode(colour));
			button.setOpaque(true);
			button.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					selectColour(colour);
				}
			});
			palettePanel.add(button);
		}
		palettePanel.add(legendField);
		legendField.setEditable(legendEditable);
		selectColour((String) colours.get(0));
		palettePanel.revalidate();
	}

	private void selectColour(String colour)
	{
		storeLegend();
		currentColour = colour;
		String legend = (String) hmColourToDesc.get(colour);
		legendField.setText(legend == null ? "" : legend);
		Color background = Color.decode(colour).brighter();
		legendField.setBackground(background);
		// Dark colours (black, brown, green) take light text, so the legend stays readable.
		legendField.setForeground(background.getRed() + background.getGreen() + background.getBlue() < 384 ? Color.WHITE : Color.BLACK);
	}

	/** Keeps the legend typed for the current colour; a blank legend removes it. */
	private void storeLegend()
	{
		if (currentColour == null || readOnly || !legendEditable)
		{
			return;
		}
		String legend = legendField.getText().trim();
		if (legend.length() == 0)
		{
			hmColourToDesc.remove(currentColour);
		}
		else
		{
			hmColourToDesc.put(currentColour, legend);
		}
	}

	private void addPoint(int x, int y)
	{
		if (readOnly || currentColour == null)
		{
			return;
		}
		points.add(new BodyPoint(x, y, DOT_RADIUS, currentColour));
		canvas.repaint();
	}

	/** Paints the image and then the dots over it. */
	private final class DotCanvas extends JComponent
	{
		@Override
		public Dimension getPreferredSize()
		{
			if (image == null)
			{
				return new Dimension(200, 200);
			}
			return new Dimension(image.getIconWidth(), image.getIconHeight());
		}

		@Override
		protected void paintComponent(Graphics g)
		{
			super.paintComponent(g);
			if (image != null)
			{
				image.paintIcon(this, g, 0, 0);
			}
			for (int i = 0; i < points.size(); i++)
			{
				BodyPoint point = (BodyPoint) points.get(i);
				int r = point.getRadius();
				g.setColor(point.getColour() == null ? Color.BLACK : Color.decode(point.getColour()));
				g.fillOval(point.getX() - r, point.getY() - r, 2 * r, 2 * r);
			}
		}
	}
}
