/*
 * Shows one template's name in large, centred text with a red delete button beside it, and asks
 * the bound PerformanceEntryScreen to remove that template when the button is clicked. bind must
 * run before any click, because it stores the template's unique id and the listener that onText
 * calls. Through TemplateUniqueIdentifiable, the panel hands out itself as content and that id as
 * its identity.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.beans.Beans;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingConstants;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.ScreenButton;
import app.ui.windows.screen.widget.WidgetUtils;

/**
 * Controls the look and feel the template item that appears in the template list of the questiionaire screen.
 */
public class CarePlanTemplateItem extends BasePanel implements TemplateUniqueIdentifiable, TextListener {
  private String templateUniqueId = "";
  private PerformanceEntryScreen listener = null;

  public CarePlanTemplateItem() {
    try {
      layoutComponents();

      // When java.beans.Beans reports design time, the icon, font size and border are skipped, so
      // the panel can be built without loading those resources.
      if(!Beans.isDesignTime()) {
        Icon removeIcon = IconFactory.effectIcon("res\\windows\\misc\\", "Delete.png", false, false, Color.RED, 0.6f);
        removeButton.setIcon(removeIcon);
        WidgetUtils.setFontSize(nameLabel, 32f);
        setBorder(BorderFactory.createMatteBorder(2, 2, 2, 2, WidgetUtils.BORDER_COLOR));
      } // if
    } catch(Throwable t) {
      DiagnosticLog.logException(t);
    } // catch
  } // CarePlanTemplateItem

  private void layoutComponents() {
    // ColumnWrapLayout
    setLayout(new ColumnWrapLayout());
    add(mainPanel);

    // BorderLayout .. Center .. East
    mainPanel.setLayout(new BorderLayout());
    mainPanel.add(textPanel, BorderLayout.CENTER);
    mainPanel.add(actionPanel, BorderLayout.EAST);

    // FlowLayout
    textPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
    // FlowLayout ignores the BorderLayout.CENTER constraint; the label is centred by the flow's
    // own CENTER alignment.
    textPanel.add(nameLabel, BorderLayout.CENTER);
    nameLabel.setHorizontalAlignment(SwingConstants.CENTER);

    // Action Panel .. Center
    removeButton.setPreferredSize(new Dimension(40, 40));
    actionPanel.add(removeButton, BorderLayout.CENTER);
    // onText checks for this command string before calling removeTemplate.
    removeButton.setActionCommand("RemoveTemplate");
  } // layoutComponents

  private final BasePanel mainPanel = new BasePanel();
  private final BasePanel textPanel = new BasePanel();
  private final ReusableLabel nameLabel = new ReusableLabel();
  private final BasePanel actionPanel = new BasePanel();
  private final ScreenButton removeButton = new ScreenButton();

  public void bind(Template template, PerformanceEntryScreen listener) {
    this.templateUniqueId = template.getTemplateUniqueId();
    this.listener = listener;
    String name = template.getName2();
    nameLabel.setRawHtml(name);
  } // bind
  
  @Override
  public JComponent getContent() {
    return this;
  } // getContent

  @Override
  public void onText(String actionCommand) {
    if(actionCommand.equals("RemoveTemplate")) {
      // The listener receives only the stored unique id, not the panel, and identifies the
      // template by that id.
      listener.removeTemplate(templateUniqueId);
    } else {
      DiagnosticLog.logErrorMessage("Unexpected Action Command!");
    } // else
  } // onText

  @Override
  public String getTemplateUniqueId() {
    return templateUniqueId;
  } // getTemplateUniqueId

  public void setTemplateUniqueId(String templateUniqueId) {
    this.templateUniqueId = templateUniqueId;
  } // setTemplateUniqueId

  public TemplateRecordScreen getEnclosingTemplateList() {
    // Returns the first component of that class that WidgetUtils.childrenOfClass finds starting
    // from this panel, cast to the screen type.
    return (TemplateRecordScreen)WidgetUtils.childrenOfClass(this, TemplateRecordScreen.class).first();
  } // getEnclosingTemplateList

  public QuestionnaireScreen getEnclosingScreen() {
    // Looks up the enclosing screen the same way as getEnclosingTemplateList, taking the first
    // match of QuestionnaireScreen.
    return (QuestionnaireScreen)WidgetUtils.childrenOfClass(this, QuestionnaireScreen.class).first();
  } // getEnclosingScreen
} // CarePlanTemplateItem
