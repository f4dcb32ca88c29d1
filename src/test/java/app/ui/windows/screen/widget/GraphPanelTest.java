/*
 * Paints a two-point GraphPanel into an image the size of the panel and checks that a pixel near
 * the top-right corner is white. The bounds sit at (40, 30), as for a graph right of and below its
 * labels, so the background must fill the panel's own area, not only part of it.
 */
package app.ui.windows.screen.widget;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import app.clinical.DataList;

/** The readings chart: each row's graph sits right of and below its labels. */
class GraphPanelTest
{
	@Test
	void graphBelowAndRightOfItsLabelsPaintsItsWholeBackground()
	{
		DataList points = new DataList();
		points.add(new Point2D.Double(1.6e12, 70));
		points.add(new Point2D.Double(1.7e12, 80));
		GraphPanel graph = new GraphPanel();
		graph.setData(points);
		graph.setBounds(40, 30, 300, 200);
		BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		graph.paint(g);
		g.dispose();
		// (298, 2) lies two pixels in from the right and top edges of the 300x200 image.
		assertEquals(Color.WHITE.getRGB(), image.getRGB(298, 2));
	}
}
