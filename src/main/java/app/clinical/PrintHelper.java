/*
 * Runs a print job for a PrintLayout. The user first picks a printer in a dialog, then every page
 * is rendered once off screen, and only then does the job print. Failures in dialog setup and in
 * the dry run are logged and printing is still attempted. Printer errors are shown to the user as
 * timed messages.
 */
package app.clinical;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterAbortException;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.lang.reflect.Constructor;

import javax.print.attribute.Attribute;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.standard.DialogTypeSelection;

import app.ui.windows.screen.widget.DevToolsFrame;
import app.ui.windows.screen.widget.WidgetUtils;

public class PrintHelper {
    private static void printWithDialog(Printable printable) {
        PrinterJob job = PrinterJob.getPrinterJob();
        HashPrintRequestAttributeSet attributes = createPrintAttributes();

        boolean ok = job.printDialog(attributes);
        // A cancelled dialog ends here without printing.
        if (!ok) {
            return;
        }

        // The dry run uses the job's default page format, not the one chosen in the dialog.
        preparePages(printable, job);
        job.setPrintable(printable);

        try {
            job.print();
        } catch (PrinterAbortException e) {
            WidgetUtils.showMessageTimed("Printing cancelled.", 5000);
        } catch (PrinterException e) {
            DiagnosticLog.logWithHeader("" + e);
            WidgetUtils.showMessageTimed("There was a problem communicating with the printer.", 5000);
        } catch (Throwable t2) {
            DiagnosticLog.logException(t2);
            job.cancel();
        }
    }

    // Renders every page once to an off-screen image before printing
    private static void preparePages(Printable printable, PrinterJob job) {
        try {
            PageFormat pf = job.defaultPage();
            // A 1x1 image supplies a Graphics to draw on while discarding the output.
            BufferedImage bi = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
            Graphics g = bi.getGraphics();
            int pageNum = 0;
            // The loop ends only when print returns NO_SUCH_PAGE. With LayoutPrintable that
            // happens by index 201 at the latest, because its page cap answers NO_SUCH_PAGE there.
            while (true) {
                int result = printable.print(g, pf, pageNum);
                if (result == Printable.NO_SUCH_PAGE) {
                    break;
                }
                ++pageNum;
            }
        } catch (Throwable t1) {
            DiagnosticLog.logException(t1);
        }
    }

    private static HashPrintRequestAttributeSet createPrintAttributes() {
        // Request the native print dialog, owned by a frame
        HashPrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();
        try {
            // DialogOwner is loaded by reflection. If the class or its Frame constructor is not
            // available, the exception is logged and the attribute set is returned without NATIVE
            // or an owner.
            Class dialogOwnerClass = Class.forName("sun.print.DialogOwner");
            Constructor c = dialogOwnerClass.getConstructor(Frame.class);
            Object dialogOwner = c.newInstance(new DevToolsFrame());
            attributes.add(DialogTypeSelection.NATIVE);
            attributes.add((Attribute) dialogOwner);
        } catch (Throwable t4) {
            DiagnosticLog.logException(t4);
        }
        return attributes;
    }

    public static void print(PrintLayout layout) {
        printWithDialog(new LayoutPrintable(layout));
    }
}
