/*
 * Checks ColumnWrapLayout's size and placement: a hidden first child adds no space or gap, and a
 * child that would overflow the usable height moves to a new column.
 */
package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class ColumnWrapLayoutTest
{
	private static JLabel child(int width, int height)
	{
		JLabel label = new JLabel();
		label.setPreferredSize(new Dimension(width, height));
		return label;
	}

	@Test
	void aHiddenFirstChildAddsNoGap()
	{
		ColumnWrapLayout layout = new ColumnWrapLayout();
		JPanel panel = new JPanel(layout);
		JLabel hidden = child(100, 20);
		hidden.setVisible(false);
		panel.add(hidden);
		panel.add(child(100, 20));
		panel.add(child(80, 30));

		assertEquals(new Dimension(110, 65), layout.preferredLayoutSize(panel));
	}

	@Test
	void aChildThatFitsOnlyWithoutItsGapStartsANewColumn()
	{
		JPanel panel = new JPanel(new ColumnWrapLayout(false, false));
		panel.add(child(50, 20));
		JLabel second = child(50, 20);
		panel.add(second);
		// 40 px of usable height: 20 + 5 + 20 does not fit.
		panel.setSize(200, 50);
		panel.doLayout();

		// With the 5 px margin and gap implied above, the second child's x is 5 + 50 + 5 = 60 and
		// its y is the new column's 5 px top margin.
		assertEquals(60, second.getX());
		assertEquals(5, second.getY());
	}
}
