/*
 * Lays out fixed-size panels in a JPanel that uses a LayoutSpec and checks the child bounds and
 * preferred size that result. Children stack top to bottom, with the vertical gap before each one,
 * and the horizontal gap insets both sides. Fill options stretch the width or the last child's
 * height, and hidden children are skipped.
 */
package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class LayoutSpecTest {

    private static JComponent box(int width, int height) {
        JPanel child = new JPanel();
        child.setPreferredSize(new Dimension(width, height));
        return child;
    }

    private static JPanel laidOut(LayoutSpec spec, int width, int height, JComponent... children) {
        JPanel parent = new JPanel(spec);
        for (JComponent child : children) {
            parent.add(child);
        }
        // Sizing the parent and calling doLayout directly runs the layout at once, with no window
        // or event thread needed.
        parent.setSize(width, height);
        parent.doLayout();
        return parent;
    }

    @Test
    void stacksChildrenWithGapsAndFillsTheWidth() {
        JComponent a = box(40, 20);
        JComponent b = box(60, 30);
        laidOut(new LayoutSpec(0, 3, 5, true, false), 200, 300, a, b);

        // The width of 194 is 200 less 3 on each side, and b's y of 30 is 5 + 20 + 5.
        assertEquals(new Rectangle(3, 5, 194, 20), a.getBounds());
        assertEquals(new Rectangle(3, 30, 194, 30), b.getBounds());
    }

    @Test
    void preferredSizeSumsHeightsAndGaps() {
        JPanel parent = laidOut(new LayoutSpec(0, 3, 5, true, false), 200, 300, box(40, 20), box(60, 30));

        // The width of 66 is the widest child (60) plus 3 per side; the height of 65 is 5 + 20 + 5
        // + 30 + 5.
        assertEquals(new Dimension(66, 65), parent.getPreferredSize());
    }

    @Test
    void withoutFillKeepsPreferredWidthAtTheAlignment() {
        JComponent a = box(40, 20);
        laidOut(new LayoutSpec(0, 1, 0, 0, false, false), 100, 100, a);

        // The x of 30 is (100 - 40) / 2, so the child keeps its preferred width and is centred.
        assertEquals(new Rectangle(30, 0, 40, 20), a.getBounds());
    }

    @Test
    void hiddenChildrenTakeNoRoom() {
        JComponent a = box(40, 20);
        JComponent hidden = box(40, 50);
        hidden.setVisible(false);
        JComponent b = box(40, 10);
        laidOut(new LayoutSpec(0, 0, 4, true, false), 100, 100, a, hidden, b);

        // The y of 28 is 4 + 20 + 4, laid out as if the hidden child were absent.
        assertEquals(28, b.getY());
    }

    @Test
    void verticalFillStretchesTheLastChildToTheBottom() {
        JComponent a = box(40, 20);
        JComponent b = box(40, 10);
        laidOut(new LayoutSpec(0, 0, 5, true, true), 100, 100, a, b);

        // b starts at 5 + 20 + 5 = 30 and stretches down to 100 - 5, which leaves a height of 65.
        assertEquals(new Rectangle(0, 30, 100, 65), b.getBounds());
    }

    @Test
    void gapSettersChangeTheLayout() {
        LayoutSpec spec = new LayoutSpec();
        spec.setHorizontalGap(0);
        spec.setVerticalGap(0);
        JComponent a = box(40, 20);
        laidOut(spec, 100, 100, a);

        assertEquals(new Rectangle(0, 0, 100, 20), a.getBounds());
    }
}
