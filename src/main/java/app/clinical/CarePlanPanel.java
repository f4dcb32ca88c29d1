/*
 * Shows one care plan as a clickable card: the owning organisation, the escaped and wrapped name,
 * an owner line, review text and last completion date, above a row of Perform, Details and Print
 * buttons. setCarePlan must be called before any button press or click, because every handler
 * reads the stored carePlan. Button commands arrive in onText and are routed by their text, and a
 * click anywhere on the panel does the same as Perform. The static perform method can also be
 * called from elsewhere, and either shows the plan's perform error or pushes a
 * PerformanceEntryScreen.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.border.MatteBorder;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

public class CarePlanPanel extends BasePanel implements MouseListener, ActionCommandListener
{
    private CarePlan carePlan = null;

    /**
     * Create and layout a care plan panel.
     */

    public CarePlanPanel()
    {
        // Registering the panel itself as its mouse listener is what makes the whole card respond
        // to hover and click.
        layoutComponents();
        addMouseListener(this);
        styleComponents();

        Icon icon = IconFactory.plainIcon("res\\windows\\patientRecord\\", "carePlanPerform.png");
        Icon icon1 = IconFactory.plainIcon("res\\windows\\patientRecord\\", "carePlanAmend.png");
        Icon icon2 = IconFactory.plainIcon("res\\windows\\misc\\", "Print.png");

        performButton.setIcon(icon);
        detailsButton.setIcon(icon1);
        printButton.setIcon(icon2);
    }

    private void layoutComponents()
    {
        setPreferredSize(new Dimension(310, 170));
        setLayout(new BorderLayout());
        centerPanel.setLayout(layout);
        descriptionLabel.setText("Description");
        descriptionLabel.setBounds(23, 52, 200, 40);
        dueLabel.setText("Due:");
        dueLabel.setBounds(23, 100, 100, 40);
        ownerLabel.setText("Owned by");
        ownerLabel.setBounds(23, 4, 200, 40);
        add(centerPanel, BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.SOUTH);
        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 2, 2));
        centerPanel.add(descriptionLabel);
        centerPanel.add(dueLabel);
        centerPanel.add(lastPerformedLabel);
        centerPanel.add(reviewLabel);
        centerPanel.add(ownerLabel);
        setBorder(new MatteBorder(1, 1, 1, 1, WidgetUtils.BORDER_COLOR));
        buttonPanel.add(performButton);
        buttonPanel.add(detailsButton);
        buttonPanel.add(printButton);
        performButton.setText("Perform");
        performButton.setPreferredSize(new Dimension(100, 35));
        detailsButton.setText("Details");
        detailsButton.setPreferredSize(new Dimension(100, 35));
        printButton.setText("Print");
        printButton.setPreferredSize(new Dimension(100, 35));
        reviewLabel.setText("Review:");
        lastPerformedLabel.setText("Last Performed");
    }

    private final ReusableLabel ownerLabel = new ReusableLabel();
    private final ReusableLabel descriptionLabel = new ReusableLabel();
    private final ReusableLabel dueLabel = new ReusableLabel();
    private final LayoutSpec layout = new LayoutSpec();
    private final BasePanel centerPanel = new BasePanel();
    private final BasePanel buttonPanel = new BasePanel();
    private final ActionButton detailsButton = new ActionButton();
    private final ActionButton performButton = new ActionButton();
    private final ActionButton printButton = new ActionButton();
    private final ReusableLabel reviewLabel = new ReusableLabel();
    private final ReusableLabel lastPerformedLabel = new ReusableLabel();

    /**
     * Style the components now that they're created.
     */

    private void styleComponents()
    {
        setOpaque(true);
        setBackground(WidgetUtils.WHITE_COLOR);
        WidgetUtils.makeChildrenTransparent(this);
        WidgetUtils.setFontStyle(ownerLabel, Font.ITALIC);
        WidgetUtils.setFontStyle(descriptionLabel, Font.BOLD);
        WidgetUtils.setFontSize(descriptionLabel, 14.0F);
    }

    /**
     * Display the specified care plan.
     */

    public void setCarePlan(CarePlan carePlan)
    {
        // carePlan must be non-null, because its getters are called straight away. The value is
        // kept for onText, printCarePlan and mouseClicked.
        this.carePlan = carePlan;
        // The name is HTML-escaped before wrapping because the label text is treated as HTML.
        // wrapToHtml fits the single-entry list to a width of 280 for descriptionLabel.
        String s = HtmlText.escapeHtml(carePlan.getName7());
        DataList list = new DataList();
        list.add(s);
        String s2 = WidgetUtils.wrapToHtml(list, descriptionLabel, 280);
        descriptionLabel.setText(s2);
        String s3 = carePlan.getOwnerName();
        dueLabel.setText("<HTML>Due <b>" + s3 + "</b></HTML>");
        String s4 = carePlan.getReviewDueHtml();
        reviewLabel.setText(s4);
        FuzzyDate dateTime2 = carePlan.getDCompleted();
        // A plan with no completion date shows "Last Completed never".
        String s5 = "never";
        if (dateTime2 != null)
        {
            s5 = DateTime2.formatDate(dateTime2);
        }
        lastPerformedLabel.setText("<HTML>Last Completed <b>" + s5 + "</b></HTML>");
        String s6 = carePlan.getOwningOrganisation().getName();
        ownerLabel.setText(s6);
    }

    /**
     * Handle button presses, dispatching the appropriate action.
     */

    @Override
    public void onText(String s)
    {
        // These strings match the button labels set in layoutComponents. Any other command is only
        // logged, so a label changed without changing this chain sends its presses to the error
        // log.
        if (s.equals("Details"))
        {
            CarePlanScreen carePlanScreen = new CarePlanScreen();
            carePlanScreen.setCarePlan(carePlan);
            MainWindow.getVxScreen().pushScreen(carePlanScreen);
        }
        else if (s.equals("Perform"))
        {
            perform(carePlan, false);
        }
        else if (s.equals("Print"))
        {
            printCarePlan();
        }
        else
        {
            Log.logErrorMessage("Unexpected actionCommand " + s);
        }
    }

    /**
     * Print the care plan this panel displays.
     */

    private void printCarePlan()
    {
        PrintHelper.print(carePlan.buildPrintDocument());
    }

    /**
     * Perform a care plan, or show the message explaining why it can't be
     * performed.
     */

    public static void perform(CarePlan carePlan, boolean b)
    {
        // An error string that isEmpty reports as empty means the plan can be performed. When b is
        // true and there is an error, the patient sync is finished with false, and a PlannerPanel
        // is shown if no main screen exists, all before the message appears.
        String s = carePlan.getPerformError();
        if (!StringUtils.isEmpty(s))
        {
            if (b)
            {
                PatientCache.finishPatientSync(carePlan.getPatient(), false);
                if (MainWindow.getMainScreen() == null)
                {
                    MainWindow.showScreen(new PlannerPanel());
                }
            }
            WidgetUtils.showMessage(s);
        }
        else
        {
            PerformanceEntryScreen performanceEntryScreen = new PerformanceEntryScreen();
            performanceEntryScreen.setCarePlan(carePlan);
            // The entry screen is seeded with whatever findCarePlanEvent returns as the previous
            // performance.
            performanceEntryScreen.setPreviousCarePlanPerformance(carePlan.findCarePlanEvent());
            MainWindow.getVxScreen().pushScreen(performanceEntryScreen);
        }
    }

    /**
     * Click to perform the care plan.
     */

    @Override
    public void mouseClicked(MouseEvent mouseEvent)
    {
        // Clicking the card performs the plan with b false, which is the same path as the Perform
        // button.
        perform(carePlan, false);
    }

    @Override
    public void mousePressed(MouseEvent mouseEvent)
    {

    }

    @Override
    public void mouseReleased(MouseEvent mouseEvent)
    {

    }

    /**
     * Indicate that this care plan can be selected with the mouse.
     */

    @Override
    public void mouseEntered(MouseEvent mouseEvent)
    {
        // Repainting the containing component refreshes the area that includes this panel's new
        // hover background.
        setBackground(WidgetUtils.MINT_COLOR);
        getParent().repaint();
    }

    /**
     * Restore the normal background once the mouse leaves.
     */

    @Override
    public void mouseExited(MouseEvent mouseEvent)
    {
        setBackground(WidgetUtils.WHITE_COLOR);
        getParent().repaint();
    }
}
