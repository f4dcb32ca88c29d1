/*
 * Frames one AnswerWidget as a row of the questionnaire: question number and text on the left (or
 * across the top when disabled), the widget in the centre, a two-column grid of action buttons on
 * the right, and a comment panel underneath. showElement must run first, because updateText,
 * addActionButtons, applyBorder and the comment methods all read the stored element. Hovering over
 * an action button switches the panel to its hover border. releaseAll refreshes each button from
 * its action.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.MatteBorder;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.ScreenButton;
import app.ui.windows.screen.widget.WidgetUtils;

public class QuestionPanel extends BasePanel implements MouseListener
{
    private static final int GAP = 2;
    private static final int BUTTON_SIZE = 40;

    /**
     * Both borders are one pixel at top and bottom, so switching between them never changes the
     * panel's size; the idle one uses a fully transparent colour.
     */
    private MatteBorder hoverBorder =
        BorderFactory.createMatteBorder(1, 0, 1, 0, Color.LIGHT_GRAY);
    private MatteBorder idleBorder =
        BorderFactory.createMatteBorder(1, 0, 1, 0, new Color(0, 0, 0, 0));
    private AnswerWidget element = null;
    /**
     * Only stored and returned here; nothing in this class calls it.
     */
    private Section listener = null;

    public QuestionPanel()
    {
        try
        {
            layoutComponents();

            setBorder(this.idleBorder);
        }
        catch (Throwable e)
        {
            DiagnosticLog.logException(e);
        }
    }

    private void layoutComponents()
    {
        setLayout(new BorderLayout(GAP, 0));

        add(buttonPanel, BorderLayout.EAST);

        this.labelPanel.setLayout(new BorderLayout(0, 0));

        this.buttonPanel.setLayout(this.gridLayout);

        this.textLabel.setHorizontalAlignment(SwingConstants.LEFT);
        this.textLabel.setVerticalAlignment(SwingConstants.TOP);

        this.numberLabel.setPreferredSize(new Dimension(BUTTON_SIZE, BUTTON_SIZE));
        this.numberLabel.setVerticalAlignment(SwingConstants.TOP);

        this.labelPanel.add(this.numberLabel, BorderLayout.WEST);
        this.labelPanel.add(this.textLabel, BorderLayout.CENTER);

        // The label panel starts in WEST, but updateText may move it to NORTH.
        add(this.labelPanel, BorderLayout.WEST);
        add(this.commentPanel, BorderLayout.SOUTH);

    }

    private final BasePanel buttonPanel = new BasePanel();
    private final BasePanel labelPanel = new BasePanel();
    private final ReusableLabel textLabel = new ReusableLabel();
    private final ReusableLabel numberLabel = new ReusableLabel();
    private final GridBagLayout gridLayout = new GridBagLayout();
    private final CommentPanel commentPanel = new CommentPanel();

    /**
     * The element is stored first because updateText, addActionButtons and applyBorder all read
     * it.
     */
    public void showElement(AnswerWidget entry, Patient patient)
    {
        this.element = entry;
        this.commentPanel.bindOwner(entry, patient);
        updateText();

        JComponent wig = entry.getContent();
        addActionButtons();

        // Skipped questions are drawn without an opaque background
        if (entry.isSkipped())
        {
            setOpaque(false);
            this.buttonPanel.setOpaque(false);
        }

        // Widgets without comment support, such as ColourPanel and MissingElementPanel, lose the
        // comment area entirely.
        if (!entry.isSupported()) remove(this.commentPanel);

        applyBorder(wig);
        // The border is applied before the widget takes the centre slot.
        add(wig, BorderLayout.CENTER);
    }

    @Override
    public void unInit()
    {
        this.element = null;
        super.unInit();
    }

    /**
     * Clearing the buttons here does not add them back; only showElement creates them.
     */
    public void resetAnswers(boolean resetComments)
    {
        // Re-render the comment column
        if (this.element.isSupported()) this.commentPanel.loadComments();

        // Remove the action buttons
        if (resetComments) this.buttonPanel.removeAll();
    }

    private void addActionButtons()
    {
        DataList lst = new DataList();

        // Add a button to show the Comment Panel if it is supported on this page
        if (this.element.isSupported()) lst.add(new AddCommentAction(this.commentPanel));

        int sz = lst.size();
        // Create a button for each action
        for (int i = 0; i < sz; i++)
        {
            StatusBarAction act = (StatusBarAction) lst.get(i);
            ScreenButton bt = new ScreenButton();
            bt.setMargin(new Insets(0, 0, 0, 0));
            bt.setDispatchEnabled(false);
            bt.setAction(act);
            bt.setPreferredSize(new Dimension(BUTTON_SIZE, BUTTON_SIZE));

            GridBagConstraints con = new GridBagConstraints();
            con.anchor = GridBagConstraints.NORTHEAST;

            // Buttons fill two columns in reading order: index 0 goes to (0,0), 1 to (1,0) and 2
            // to (0,1).
            int col = i % 2;
            int row = i / 2;
            con.gridx = col;
            con.gridy = row;
            con.insets = new Insets(0, 0, 0, 0);

            this.buttonPanel.add(bt, con);
            // The panel registers as a mouse listener only on these buttons, so the hover border
            // shows while the pointer is over a button.
            bt.addMouseListener(this);
        }
    }

    private void applyBorder(JComponent wig)
    {
        Border b = null;
        // Hidden questions get a visible one-pixel outline; the rest get an empty border of the
        // same thickness, so the widget keeps the same size either way.
        if (this.element.isHidden())
        {
            b = BorderFactory.createMatteBorder(
                    1,
                    1,
                    1,
                    1,
                    WidgetUtils.BORDER_COLOR);
        }
        else
        {
            b = BorderFactory.createEmptyBorder(
                    1,
                    1,
                    1,
                    1);
        }

        wig.setBorder(b);
    }


    private void updateText()
    {
        String txt = this.element.getFormattedQuestionText();
        // With no question text, the number and text are both hidden with the label panel.
        if (StringUtils.isEmpty(txt))
        {
            // If the question is blank, hide the text area
            this.labelPanel.setVisible(false);
        }
        else
        {
            // Display the number of this question
            String questionNum = this.element.getQuestionNumber();
            this.numberLabel.setText(questionNum);

            txt = StringUtils.toDisplayText(txt);
            this.textLabel.setText(txt);

            if (this.element.isDisabled())
            {
                // Disabled questions show their text across the top of the panel
                this.textLabel.setVerticalAlignment(SwingConstants.CENTER);
                this.numberLabel.setVerticalAlignment(SwingConstants.CENTER);
                // A BorderLayout position can only change by removing and re-adding the component.
                remove(this.labelPanel);
                add(this.labelPanel, BorderLayout.NORTH);
                // Across the top the text gets 760 for wrapping, against only 180 in the side
                // column.
                this.textLabel.layoutForWidth(760);
            }
            else
            {
                this.textLabel.layoutForWidth(180);
            }
        }
    }

    public AnswerWidget getElement()
    {
        return element;
    }

    @Override
    public void releaseAll()
    {
        // Each child of buttonPanel is expected to be a ScreenButton carrying a StatusBarAction;
        // anything else fails the casts below.
        super.releaseAll();

        // Update the components on the StatusBarActions
        Component[] children = this.buttonPanel.getComponents();
        int sz = children.length;
        for (int i = 0; i < sz; i++)
        {
            ScreenButton button = (ScreenButton) children[i];
            StatusBarAction act = (StatusBarAction) button.getAction();
            act.refresh();
            // The refreshed action is set again so the button picks up its new state.
            button.setAction(act);
            button.invalidate();
        }

        validate();
    }

    @Override
    public void mouseClicked(MouseEvent e) {}

    @Override
    public void mousePressed(MouseEvent e) {}

    @Override
    public void mouseReleased(MouseEvent e) {}

    @Override
    public void mouseEntered(MouseEvent e)
    {
        // Set the border of this QuestionPanel to display the hover border
        setBorder(this.hoverBorder);
    }

    @Override
    public void mouseExited(MouseEvent e)
    {
        // Revert to the normal, idle border
        setBorder(this.idleBorder);
    }


    public void refreshComments()
    {
        // Despite the name, this saves the comment panel's contents rather than reloading them.
        if (!this.element.isSupported()) return; // This Question doesn't support comments
        this.commentPanel.saveComments();
    }

    public Section getListener()
    {
        return listener;
    }

    public void setListener(Section listener)
    {
        this.listener = listener;
    }
}
