/*
 * Adapts a PrintLayout to AWT printing: each page index is laid out through a PrintPainter, and a
 * false layout result ends the job.
 */
package app.clinical;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

final class LayoutPrintable implements Printable {
    final PrintLayout layout;

    LayoutPrintable(PrintLayout printLayout) {

        layout = printLayout;

    }

    @Override
    public int print(Graphics g, PageFormat pf, int pageNum) {
        PrintPainter painter = new PrintPainter((Graphics2D) g, pf);
        if (!layout.layoutPage(painter, pageNum)) {
            return Printable.NO_SUCH_PAGE;
        }
        // Indexes start at 0, so the 202nd page onward is refused, though it is still laid out
        // first.
        if (pageNum > 200) {
            DiagnosticLog.logErrorMessage("Too many pages printed.");
            return Printable.NO_SUCH_PAGE;
        }
        return Printable.PAGE_EXISTS;
    }


}
