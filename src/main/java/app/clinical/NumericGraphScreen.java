/*
 * Graphs a patient's coded numeric readings. loadReadings groups the patient's read-code entries
 * by code into readingsByCode and lists the codes that resolve to a CodedItem. A card is added to
 * selectedPanel by the add button, by a chosen preset or by codes passed in from a caller. Each
 * card added or removed calls rebuildChart, which reads the cards back out of selectedPanel and
 * uses readingsByCode to build one chart row of time and score points per card. For this reason
 * loadReadings must run before any card is added.
 */
package app.clinical;

import app.ui.windows.screen.widget.ActivityPicker;
import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.DataComboBox;
import app.ui.windows.screen.widget.SummaryPanel;
import app.ui.windows.screen.widget.TitledIconButton;
import app.ui.windows.screen.widget.WidgetUtils;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.geom.Point2D;
import java.util.HashMap;

import javax.swing.ScrollPaneConstants;

public class NumericGraphScreen
        extends BaseScreen
        implements TextListener, SourceObject, SelectionListener {

    /**
     * The reading highlighted in numericList. The add button turns it into a card, and its getter
     * and setter names match the source property given to numericList.
     */
    private CodedItem selectedNumberValidator = null;

    /** The graph preset chosen in presetBox (entity 66); its codes are added to the graph. */
    private GraphPreset selectedPreset = null;

    /**
     * Maps each read code to its list of ClinicalEvent readings. It is null until loadReadings
     * runs, and buildPoints needs it.
     */
    private HashMap readingsByCode = null;



    public NumericGraphScreen() {
        super();
        initLayout();
    } // class NumericGraphScreen


    private void initLayout() {
        setLayout(new BorderLayout());
        add(chartPanel, BorderLayout.CENTER);
        add(sidePanel, BorderLayout.EAST);
        chartPanel.setLayout(new BorderLayout());
        chartPanel.setBorder(WidgetUtils.edgeBorder(false, false, false, true));
        sidePanel.setLayout(new BorderLayout());
        sidePanel.add(selectorPanel, BorderLayout.NORTH);
        sidePanel.add(selectedScroll, BorderLayout.CENTER);
        // A preferred height of 0 does no harm in the EAST slot: there BorderLayout uses only the
        // preferred width of 250 and stretches the height to fit.
        sidePanel.setPreferredSize(new Dimension(250, 0));
        // The property names given to numericList and presetBox match the getter and setter pairs
        // below, which hold the chosen reading and the chosen preset.
        numericList.setSourceProperty("SelectedNumberValidator");
        selectedPanel.setLayout(new ColumnWrapLayout());
        numericList.setEmptyText("Select a numeric reading");
        numericList.setBorder(WidgetUtils.defaultPaddingBorder());
        chartPanel.setGhostText("No numerics are selected");
        numericList.setForceLargeList(true);
        addButton.setActionCommand("AddNumeric");
        addButton.setTitle("Add to graph");
        addButton.setLeadingIcon(IconFactory.plainIcon("res\\windows\\misc\\", "Add.png"));
        ColumnWrapLayout cwl = new ColumnWrapLayout(0);
        selectorPanel.setLayout(cwl);
        buttonPanel.setLayout(new FlowLayout(FlowLayout.LEADING));
        presetBox.setSourceProperty("SelectedPreset");
        // Registers this screen so that a choice made in presetBox reaches onSelect.
        presetBox.addDataListener(this);
        selectorPanel.add(presetBox);
        selectorPanel.add(numericList);
        selectorPanel.add(buttonPanel);
        buttonPanel.add(addButton);
    } // initLayout


    private final BasePanel chartPanel = new BasePanel();
    private final BasePanel sidePanel = new BasePanel();
    private final BasePanel selectedPanel = new BasePanel();
    private final AnimatedScrollPane selectedScroll = new AnimatedScrollPane(selectedPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    private final BasePanel selectorPanel = new BasePanel();
    private final BasePanel buttonPanel = new BasePanel();
    private final ActivityPicker numericList = new ActivityPicker();
    private final TitledIconButton addButton = new TitledIconButton(11.0F);
    private final DataComboBox presetBox = new DataComboBox();

    @Override
    public void loadPatient(Patient patient) {
        loadReadings(patient, null);
    } // loadPatient

    public void loadReadings(Patient patient, DataList codes) {
        DataList relationships = patient.getReadCodes();
        // readingsByCode is replaced on each load. It must be set before addNumericCard runs
        // below, because rebuildChart reads it through buildPoints.
        readingsByCode = ClinicalEvent.factory.groupByCode(relationships);

        DataList readingCodes = new DataList(readingsByCode.keySet());
        DataList readings = new DataList();
        int size = readingCodes.size();

        for (int i = 0; i < size; i++) {
            // Codes with no CodedItem are left out of the picker list.
            CodedItem item = CodedItem.findByCode((String) readingCodes.get(i));

            if (item != null)
                readings.add(item);
        }

        numericList.setListData(readings);
        presetBox.setItems(GraphPreset.getChoices(true));

        if (!CollectionUtils.isEmpty(codes)) {
            size = codes.size();

            for (int i = 0; i < size; i++) {
                // A code that findByCode cannot resolve arrives as null, so addNumericCard shows
                // its 'must select' message instead of adding a card. Each card that is added
                // rebuilds the chart.
                addNumericCard(CodedItem.findByCode((String) codes.get(i)));
            }
        }
    } // loadReadings

    private void rebuildChart() {
        DataList cards = getSelectedNumerics();
        // The old chart is cleared first. With no cards nothing is added back, which leaves
        // chartPanel empty.
        chartPanel.unInitAndRemoveAll();

        if (!CollectionUtils.isEmpty(cards)) {
            SummaryPanel pnl = new SummaryPanel();

            DataList rows = new DataList();
            DataList rowHeadings = new DataList();
            DataList columnHeadings = new DataList();
            int size = cards.size();

            // Row i of the chart pairs the points of card i with the card's escaped display name
            // and, as column heading, its date label, in card order.
            for (int i = 0; i < size; i++) {
                CodedItem item = (CodedItem) cards.get(i);
                String date = item.getDateLabel();
                String desc = item.getDisplayName();
                desc = HtmlText.escapeHtml(desc);
                rows.add(buildPoints(item));
                rowHeadings.add(desc);
                columnHeadings.add(date);
            } // i

            pnl.populateRows(rows, rowHeadings, "Date", columnHeadings);
            chartPanel.add(pnl, BorderLayout.CENTER);
        }

        invalidate();
        validate();
        repaint();
    } // rebuildChart

    private DataList getSelectedNumerics() {
        DataList cards = new DataList();
        Component[] comps = selectedPanel.getComponents();

        for (int i = 0; i < comps.length; i++) {
            // Every child of selectedPanel is a DeletableContentPanel wrapping a
            // NumericReadingCard, because only addNumericCard adds to selectedPanel.
            DeletableContentPanel dcp = (DeletableContentPanel) comps[i];
            NumericReadingCard card = (NumericReadingCard) dcp.getDelegate();
            cards.add(card.getItem());
        }

        return cards;
    } // getSelectedNumerics

    private DataList buildPoints(CodedItem item) {
        String code = item.getCode();
        // A code with no readings gives no points. x is the event time in milliseconds and y is
        // the score.
        DataList diags = (DataList) readingsByCode.get(code);
        DataList points = new DataList();
        int size = diags == null ? 0 : diags.size();

        for (int i = 0; i < size; i++) {
            ClinicalEvent diag = (ClinicalEvent) diags.get(i);
            long millis = diag.getDtEvent().getTimeValue();
            float score = diag.getScore();

            // For example, a reading at 1000 ms with a score of 5.5 gives the point (1000.0, 5.5);
            // the float score is widened to double.
            points.add(new Point2D.Double(millis, score));
        }

        return points;
    } // buildPoints

    @Override
    public String getScreenTitle() {
        return "Numeric Readings";
    } // getScreenTitle

    public CodedItem getSelectedNumberValidator() {
        return selectedNumberValidator;
    }

    public void setSelectedNumberValidator(CodedItem selectedNumberValidator) {
        this.selectedNumberValidator = selectedNumberValidator;
    }

    public GraphPreset getSelectedPreset() {
        return selectedPreset;
    }

    public void setSelectedPreset(GraphPreset selectedPreset) {
        this.selectedPreset = selectedPreset;
    }

    /**
     * A chosen preset adds a card for each of the patient's readings whose code it names.
     */
    @Override
    public void onSelect(DataConnect source) {
        // Events from any other source, and a cleared preset, are ignored.
        if (source != presetBox || selectedPreset == null)
            return;
        DataList readings = numericList.getListData();
        // Nothing checks for cards already present, so a reading can end up with more than one
        // card.
        for (int i = 0; i < readings.size(); i++) {
            CodedItem item = (CodedItem) readings.get(i);
            if (selectedPreset.matchesCode(ReadCode.getByCode(item.getCode())))
                addNumericCard(item);
        }
    }

    private void addSelectedNumeric() {
        // With nothing highlighted this value is null, and addNumericCard then only shows its
        // message.
        addNumericCard(selectedNumberValidator);
    } // addSelectedNumeric

    private void addNumericCard(CodedItem item) {
        if (item == null) {
            WidgetUtils.showMessage("You must select a numeric reading.");
            return;
        }

        // getSelectedNumerics and removeNumericCard unwrap this DeletableContentPanel, and the
        // card's onDelete calls back into removeNumericCard.
        DeletableContentPanel panel = new DeletableContentPanel(new NumericReadingCard(item, this));
        selectedPanel.add(panel);
        selectedPanel.invalidate();
        selectedPanel.validate();
        rebuildChart();
    } // addNumericCard

    public void removeNumericCard(CodedItem item) {
        Component[] comps = selectedPanel.getComponents();

        for (int i = 0; i < comps.length; i++) {
            DeletableContentPanel panel = (DeletableContentPanel) comps[i];
            NumericReadingCard card = (NumericReadingCard) panel.getDelegate();

            // Cards are matched by object identity and only the first match is removed, so two
            // cards for the same item need two deletions.
            if (card.getItem() == item) {
                selectedPanel.remove(panel);
                selectedPanel.invalidate();
                selectedPanel.validate();
                selectedPanel.repaint();
                rebuildChart();
                break;
            }
        }
    } // removeNumericCard

    @Override
    public void onText(String actionCommand) {
        // AddNumeric is the command set on addButton in initLayout.
        if (actionCommand.equals("AddNumeric"))
            addSelectedNumeric();
        else
            DiagnosticLog.logErrorMessage("Unknown actioncommand " + actionCommand);
    } // onText
}
