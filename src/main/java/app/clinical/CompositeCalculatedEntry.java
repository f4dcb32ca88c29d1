/*
 * Card for one numeric clinical reading tied to a coded concept. When ObservationCalculator has a
 * calculator for the concept, the card nests one child card per input concept, and a change in any
 * child's field recomputes this card's reading from all of the children's readings. The Calculate
 * flag switches modes: when it is off, the field is editable and the children are hidden; when it
 * is on, the children show and the field is disabled. writeReport records only cards that hold a
 * value, and in calculate mode it adds the children's entries.
 */
package app.clinical;

public final class CompositeCalculatedEntry extends BaseCard implements SelectionListener, Renderable, Validator {
    /**
     * Double.MAX_VALUE marks "no reading": hasReading tests for it, and calculateReading and
     * tryCalculate reset the reading to it.
     */
    private double reading = Double.MAX_VALUE;
    /**
     * Bound by name to the calculate button through the "Calculate" source property. It decides
     * which controls refreshState shows and enables, and whether writeReport includes the
     * children.
     */
    private boolean calculate = false;
    private CodedValue code = null;
    private ObservationCalculator calculator = null;
    /**
     * Child cards, one per calculator input concept. The list is filled only when a calculator
     * exists, so a non-empty list means calculator is set.
     */
    private DataList children = new DataList();

    public CompositeCalculatedEntry(MobileScreen parent, CodedValue code) {
        super(parent);
        this.code = code;
        // Set before prepareLayout because addChildEntries reads it while the content is built. A
        // null calculator gives a plain entry with no children and a hidden button row.
        this.calculator = ObservationCalculator.forConcept(asReadCode(code));
        prepareLayout();
        String codeStr = code.getCode();
        // The keys come from the concept code; code X gives X for the card and X_Entry for its
        // field. These lines rely on numericEntry being set by the time prepareLayout returns.
        setShadowMapKey(codeStr);
        numericEntry.setShadowMapKey(codeStr + "_Entry");
    }

    /** The read code of the concept; codings from the calculator are looked up by code. */
    private static ReadCode asReadCode(CodedValue value) {
        return value instanceof ReadCode ? (ReadCode) value : ReadCode.getByCode(value.getCode());
    }

    private NumericField numericEntry = null;
    private EditableText calculateButton = null;
    private VerticalPanel buttonRow = null;

    /**
     * Builds the content top to bottom: the child cards, then the mandatory field bound to this
     * card's Reading property, then a right-aligned row holding the calculator icon and the button
     * bound to Calculate.
     */
    @Override
    protected Widget createContent(MobileScreen parent) {
        VerticalPanel panel = parent.newFlexRow(Orientation.VERTICAL);
        addChildEntries(panel);
        numericEntry = new NumericField(parent);
        numericEntry.setMandatory(true);
        numericEntry.setSourceProperty("Reading");
        numericEntry.setSourceObject(this);
        panel.addChild(numericEntry);
        buttonRow = parent.newFlexRow(Orientation.HORIZONTAL);
        ImagePanel icon = parent.newStyledIconButton("calculator", IconSize.MEDIUM, IconTint.PRIMARY);
        buttonRow.addChildAligned(icon, Alignment.CENTRED);
        calculateButton = parent.newDataSourceTx("");
        calculateButton.setSourceProperty("Calculate");
        calculateButton.setSourceObject(this);
        buttonRow.addChildAligned(calculateButton, Alignment.CENTRED);
        panel.addChildAligned(buttonRow, Alignment.END);
        return panel;
    }

    @Override
    public void initialise() {
        super.initialise();
        numericEntry.setNumericCode(asReadCode(code));
        getDefaultShadowMapKey();
        refreshState();
    }

    /**
     * Registers this card as a change listener on the calculate button and on every child's
     * numeric field. uninitialise removes exactly these listeners, so both methods must walk the
     * same children.
     */
    public void getDefaultShadowMapKey() {
        calculateButton.addChangeListener(this);
        for (int i = 0; i < children.size(); i++) {
            CompositeCalculatedEntry child = (CompositeCalculatedEntry) children.get(i);
            child.getNumericEntry().addChangeListener(this);
        }
    }

    @Override
    public void uninitialise() {
        super.uninitialise();
        calculateButton.removeChangeListener(this);
        for (int i = 0; i < children.size(); i++) {
            CompositeCalculatedEntry child = (CompositeCalculatedEntry) children.get(i);
            child.getNumericEntry().removeChangeListener(this);
        }
    }

    private void addChildEntries(VerticalPanel panel) {
        if (calculator == null) {
            return;
        }
        DataList concepts = calculator.getConcepts();
        for (int i = 0; i < concepts.size(); i++) {
            CodedValue conceptCode = (CodedValue) concepts.get(i);
            // Each child looks up its own calculator for its concept, so calculated inputs can
            // nest to any depth.
            CompositeCalculatedEntry child = new CompositeCalculatedEntry(getScreen(), conceptCode);
            panel.addChild(child);
            children.add(child);
        }
    }

    /**
     * Routes change events. The calculate button re-runs tryCalculate and refreshes the controls,
     * a child's field recomputes this reading, and any other source is reported as unrecognised.
     */
    @Override
    public void onSelect(DataConnect event) {
        if (event == calculateButton) {
            tryCalculate();
            refreshState();
        } else if (isChildEntry(event)) {
            calculateReading();
        } else {
            DataConnectAdapter.reportUnrecognised(event);
        }
    }

    private boolean isChildEntry(DataConnect widget) {
        for (int i = 0; i < children.size(); i++) {
            CompositeCalculatedEntry child = (CompositeCalculatedEntry) children.get(i);
            NumericField entry = child.getNumericEntry();
            if (entry == widget) {
                return true;
            }
        }
        return false;
    }

    /**
     * Needs every child to hold a reading. The first child without one clears this reading and
     * stops, so inputs of 80 and nothing leave the field empty. Otherwise it maps each child's
     * code to its reading and takes the calculator's result.
     */
    private void calculateReading() {
        KeyValueMap readings = new KeyValueMap();
        for (int i = 0; i < children.size(); i++) {
            CompositeCalculatedEntry child = (CompositeCalculatedEntry) children.get(i);
            if (!child.hasReading()) {
                setReading(Double.MAX_VALUE);
                numericEntry.pullValue();
                return;
            }
            CodedValue childCode = child.getCode();
            Double childReading = child.getReading();
            readings.put(childCode, childReading);
        }
        // The reading is cleared first, so a null result from the calculator leaves no reading
        // rather than the previous one.
        reading = Double.MAX_VALUE;
        Double calculated = calculator.calculateValue(readings);
        if (calculated != null) {
            reading = calculated;
        }
        numericEntry.pullValue();
    }

    public void refreshState() {
        updateVisibility();
        updateEditable();
    }

    private void updateEditable() {
        numericEntry.setPxEnabled(!calculate);
    }

    private void updateVisibility() {
        // The button row shows only when a calculator exists, and the children show only in
        // calculate mode.
        buttonRow.setVisible(calculator != null);
        for (int i = 0; i < children.size(); i++) {
            CompositeCalculatedEntry child = (CompositeCalculatedEntry) children.get(i);
            child.setVisible(calculate);
        }
    }

    /**
     * Does nothing until every child is initialised. After that it clears this reading and then,
     * recursively, the reading of every descendant, so calculation starts from empty inputs.
     */
    public void tryCalculate() {
        for (int i = 0; i < children.size(); i++) {
            CompositeCalculatedEntry child = (CompositeCalculatedEntry) children.get(i);
            if (!child.isInitialised()) {
                return;
            }
        }
        setReading(Double.MAX_VALUE);
        numericEntry.pullValue();
        for (int i = 0; i < children.size(); i++) {
            CompositeCalculatedEntry child = (CompositeCalculatedEntry) children.get(i);
            child.tryCalculate();
        }
    }

    /**
     * Cards without a reading are skipped, and each child applies the same check, so only filled
     * inputs are written.
     */
    public void writeReport(Patient patient, Event event) {
        if (!hasReading()) {
            return;
        }
        writeEntry(patient, event);
        if (calculate) {
            for (int i = 0; i < children.size(); i++) {
                CompositeCalculatedEntry child = (CompositeCalculatedEntry) children.get(i);
                child.writeReport(patient, event);
            }
        }
    }

    /**
     * Records the reading as a clinical event coded with this concept, using the term's display
     * name as units and the term's sort order. The double reading is narrowed to float.
     */
    private void writeEntry(Patient patient, Event event) {
        String codeStr = code.getCode();
        CodedItem term = code.lookupRecord();
        String units = term.getDisplayName();
        Long sortOrder = (long) term.getSortOrder();
        ClinicalEvent createdEvent = ClinicalEvent.createWithEvent(codeStr, null, patient, event);
        createdEvent.setValueWithUnits((float) reading, units, sortOrder);
    }

    public boolean hasReading() {
        return reading != Double.MAX_VALUE;
    }

    public CodedValue getCode() {
        return code;
    }

    public NumericField getNumericEntry() {
        return numericEntry;
    }

    /**
     * The entry is valid when its mandatory numeric field passes its own check.
     */
    @Override
    public boolean check() {
        return numericEntry.check();
    }

    public Double getReading() {
        return reading;
    }

    public void setReading(Double reading) {
        this.reading = reading;
    }

    public boolean getCalculate() {
        return calculate;
    }

    public void setCalculate(boolean calculate) {
        this.calculate = calculate;
    }
}
