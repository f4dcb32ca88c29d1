/*
 * Shows one section of a template as a vertical list of the widgets TemplateLauncher assigned to
 * it, and passes its notes buttons and selection events back to that launcher. createLayout builds
 * each widget and registers the launcher as the listener on change-event widgets in the tree.
 * onResume re-syncs selection-aware controls, and onShown reloads widget values from the patient
 * when template progress is on. Notes button codes carry the widget's sequence number after an
 * underscore.
 */
package app.clinical;

/**
 * Screen which shows a section from a template.
 */

public class TemplateSectionScreen extends MobileScreen {

    private TemplateLauncher template = null;
    private PageItem sourceSection = null;
    /**
     * Filled by TemplateLauncher.loadSections; createLayout builds whatever is here at that point.
     */
    private DataList widgets = new DataList();
    private VerticalPanel layout = null;

    public TemplateSectionScreen(TemplateLauncher template, 
                                 PageItem sourceSection) {
        super();
        this.template = template;
        this.sourceSection = sourceSection;
        this.setTitle(sourceSection.toRecord());
    }
    
    public void addWidget(Component2 widget) {
        this.widgets.add(widget);
    }

    @Override
    public Widget2 createLayout() {
        this.layout = this.newFlexRow(Orientation.VERTICAL);
        this.layout.setMargins(Spacing.PAGE_MARGIN, Spacing.PAGE_MARGIN, Spacing.PAGE_MARGIN, Spacing.PAGE_MARGIN);
        for (int i = 0; i < this.widgets.size(); i ++) {
            Component2 widget = (Component2)this.widgets.get(i);
            Widget2 wrapper = widget.buildWidget(this);
            this.layout.add(wrapper);
        }
        // Runs after all widgets are added, so listeners reach nested widgets too.
        bindConnects(this.layout, this.template);
        return this.layout;
    }
    
    @Override
    public void onShown() {
        isReady();
    }
    
    private void isReady() {
        // Without template progress, widgets keep their current values; with it, each widget loads
        // its value from the active patient.
        if (!RegionChecks.isTemplateProgressEnabled()){
            return;
        }
        Patient patient = PatientCache.getActivePatient();

        for (int i = 0; i < widgets.size(); i ++) {
            Component2 widget = (Component2)widgets.get(i);
            widget.loadValue(patient);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        for (int i = 0; i < this.widgets.size(); i ++) {
            Component2 control = (Component2)this.widgets.get(i);
            // Each selection-aware control is reset with setKind(0), then re-synced against all of
            // the template's widgets.
            if (control instanceof SelectionAware) {
                control.getEntity().setKind(0);
                this.template.bindDataConnect((SelectionAware)control);
            }
        }
    }
    
    @Override
    public boolean handleCustomButton(String code) {
        if (code.startsWith("AddNotes_")) {
            // For example, AddNotes_42 splits into [AddNotes, 42] and gives id 42, which is
            // matched by sequence number.
            DataList bits = StringUtils.split(code, "_");
            long uniqueId = bits.getParsedLong(1);
            this.template.addNotesToWidget(uniqueId);
        } else if (code.startsWith("ViewPresetNotes_")) {
            DataList bits = StringUtils.split(code, "_");
            long uniqueId = bits.getParsedLong(1);
            this.template.selectPresetNotes(uniqueId);
        } else {
            // Unknown codes go to the base class, and its result is returned.
            return super.handleCustomButton(code);
        }
        return true;
    }
    
    /**
     * Walks the widget tree depth-first, adding the listener to each ChangeEvent2; a
     * BloodPressureField is bound itself, but its children are not visited.
     */
    public static void bindConnects(Widget2 parent, ChangeListener2 screen) {
        if (parent instanceof ChangeEvent2) {
            ((ChangeEvent2)parent).addListener(screen);
        }
        if (parent instanceof BloodPressureField) {
            return;
        }
        if (parent instanceof Widget) {
            DataList children = ((Widget)parent).getChildren();
            for (int i = 0; i < children.size(); i ++) {
                bindConnects((Widget2)children.get(i), screen);
            }
        }
    }
}
