/*
 * Lets the user choose a drug and holds the choice as a MultilexDrug bound to a source property
 * through a DataConnectAdapter. The two buttons carry the action commands OpenMultilex and
 * ClearMultilex, and onText handles those strings. The first opens a DrugSearchPanel on the
 * patient record screen, and the second clears the selection. refreshLabel shows the drug's full
 * name or root name, depending on descriptionMode. It then writes the selection back to the
 * source, so a clear is stored straight away.
 */
package app.ui.windows.screen.widget;

import java.awt.BorderLayout;
import java.beans.Beans;

import app.clinical.DataAdapter;
import app.clinical.DataConnect;
import app.clinical.DiagnosticLog;
import app.clinical.DrugSearchPanel;
import app.clinical.HtmlText;
import app.clinical.IconFactory;
import app.clinical.MainWindow;
import app.clinical.MultilexDrug;
import app.clinical.PatientRecordScreen;
import app.clinical.RecordScreen;
import app.clinical.SelectionListener;
import app.clinical.SourceObject;
import app.clinical.TextListener;

public class MedicationSelector extends BasePanel implements TextListener, DataConnect {

  private DataConnectAdapter adapter = new DataConnectAdapter(this);
  private MultilexDrug selection = null;
  private boolean descriptionMode = false;
  private boolean editable = true;

  public MedicationSelector() {

    try {
      this.buildLayout();
      // Icons are loaded only outside design time, so a GUI builder can create the component
      // without the image files.
      if (!Beans.isDesignTime()) {
        openButton.setIcon(IconFactory.scaledIcon("res\\windows\\patientRecord\\",
            "medications.png", 0.75f));
        clearButton.setIcon(IconFactory.scaledIcon("res\\windows\\misc\\", "Delete.png", 0.75f));
      }
    } catch (Throwable t) {
      DiagnosticLog.logException(t);
    }
  }

  private void buildLayout() {

    setLayout(layout);
    this.add(label, BorderLayout.CENTER);
    this.add(buttonPanel, BorderLayout.EAST);
    buttonPanel.add(openButton);
    buttonPanel.add(clearButton);
    // These strings must match the ones onText compares against.
    openButton.setActionCommand("OpenMultilex");
    clearButton.setActionCommand("ClearMultilex");
    label.setText("Select medication");
  }

  /**
   * Vertical gap of 10 between regions; the horizontal gap is 0.
   */
  private final BorderLayout layout = new BorderLayout(0, 10);
  private final ReusableLabel label = new ReusableLabel();
  private final ScreenButton openButton = new ScreenButton();
  private final ScreenButton clearButton = new ScreenButton();
  private final BasePanel buttonPanel = new BasePanel();

  public void onText(String text) {
    // A null text throws NullPointerException here; any other command is ignored.
    if (text.equals("OpenMultilex")) {
      openSearch();
    } else if (text.equals("ClearMultilex")) {

      selection = null;
      refreshLabel();
    }
  }

  public void openSearch() {

    PatientRecordScreen patientScreen = MainWindow.getPatientRecordScreen();
    // The search panel is built from the patient screen's current screen.
    DrugSearchPanel newScreen = new DrugSearchPanel(patientScreen.getCurrentScreen());
    // The search panel receives this selector and the editable flag before it is shown.
    newScreen.configure(this, editable);
    patientScreen.showScreen((RecordScreen) newScreen);
    // Search focus is requested only after showScreen has displayed the panel.
    newScreen.getSearchFocus();
  }

  public void refreshLabel() {

    // Placeholder text shown when nothing is selected.
    String name = "Select medication";
    if (selection != null) {
      if (descriptionMode) {
        name = selection.getRootName();
      } else {
        name = selection.getFullName();
      }
    }

    // Escaped so that characters in a drug name are not read as HTML by the label.
    name = HtmlText.escapeHtml(name);
    label.setText("<HTML>" + name + "</HTML>");
    label.layoutForWidth(540);
    // Every label update also pushes the current selection to the source, including null after a
    // clear.
    writeSourceValue();
  }

  public void setButtonsEnabled(boolean aFlag) {
    clearButton.setEnabled(aFlag);
    openButton.setEnabled(aFlag);
  }

  public MultilexDrug getSelection() {
    return selection;
  }

  public void setSelection(MultilexDrug aSelection) {
    selection = aSelection;
  }

  public DataAdapter getDataConnectAdapter() {
    return adapter;
  }

  public void readSourceValue() {

    if (adapter == null) return;

    Object obj = adapter.getValue();
    // The cast throws ClassCastException if the property holds anything other than a MultilexDrug;
    // null passes through.
    selection = (MultilexDrug) obj;
  }

  /** Reads the source value and shows it. */
  public void refresh() {
    // The source is read first so the label reflects its current value; refreshLabel then writes
    // that same value back.
    readSourceValue();
    refreshLabel();
  }

  public void writeSourceValue() {

    if (adapter == null) return;

    adapter.setValue(selection);
  }

  public void setSourceProperty(String aPropName) {
    adapter.setSourceProperty(aPropName);
  }

  public String getSourceProperty() {
    return adapter.getSourceProperty();
  }

  public void addListener(SelectionListener aListener) {
    adapter.addListener(aListener);
  }

  public void addSelectionListener(SelectionListener aListener) {
    addListener(aListener);
  }

  public void addDataListener(SelectionListener aListener) {
    addListener(aListener);
  }

  public void removeListener(SelectionListener aListener) {
    adapter.removeListener(aListener);
  }

  public void setSourceObject(SourceObject aSourceObject) {
    adapter.setSourceObject(aSourceObject);
  }

  public SourceObject getSourceObject() {
    return adapter.getSourceObject();
  }

  public boolean isDescriptionMode() {
    return descriptionMode;
  }

  public void setDescriptionMode(boolean aDescMode) {
    descriptionMode = aDescMode;
  }

  public boolean getDataSaved() {
    // Always true, because the selection is written to the source on every label refresh.
    return true;
  }

  public boolean isEditable() {
    return editable;
  }

  public void setEditable(boolean aEditable) {
    editable = aEditable;
  }

  public short getComponentType() {
    return 9;
  }

}
