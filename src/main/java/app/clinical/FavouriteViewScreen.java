package app.clinical;

import java.awt.BorderLayout;

import javax.swing.ScrollPaneConstants;

import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;

/**
 * A view: a template of type 2 (Template.TYPE_VIEW) shown for the patient in the patient record,
 * without the editing controls of a template being filled in. A view has no pages: each of its
 * parts is shown, in position order, by the view panel that reads that part; a part with no such
 * panel is left out.
 */
public class FavouriteViewScreen extends TemplateRecordScreen {

    @Override
    public void onBeforeShow() {
        super.onBeforeShow();
        setEditable(false);
    }

    /** A view saves nothing and has no pages, so it has none of the template's buttons. */
    @Override
    public DataList getPatientActionButtons() {
        return null;
    }

    @Override
    public void loadPatient(Patient patient) {
        BasePanel viewPanel = new BasePanel();
        viewPanel.setLayout(new ColumnWrapLayout());
        DataList parts = getTemplate().getContents();
        parts = parts == null ? new DataList() : parts;
        parts.sortBy(TemplateComponent.FLAG_ORDER);
        for (int i = 0; i < parts.size(); i++) {
            TemplateComponent part = (TemplateComponent) parts.get(i);
            ViewComponent view = createView(part);
            if (view != null) {
                view.populate(part, patient);
                viewPanel.add(view.getContent());
            }
        }
        removeAll();
        setLayout(new BorderLayout());
        add(new AnimatedScrollPane(viewPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER), BorderLayout.CENTER);
    }

    /** The view panel whose populate reads this kind of part, or null when there is none. */
    private static ViewComponent createView(TemplateComponent part) {
        if (part instanceof SeparatorItem) return new TitledPanel();
        if (part instanceof RemindersFilter) return new GroupFilter();
        if (part instanceof RelationshipsFilter) return new ColumnFilter();
        if (part instanceof ReferralsFilter) return new FieldFilter();
        if (part instanceof VaccinationConsentFilter) return new AlertFilter();
        if (part instanceof ReferralAllocationsFilter) return new SectionFilter();
        if (part instanceof SpecialNotesFilter) return new ContactFilter();
        if (part instanceof SchoolFilter) return new EntryFilter();
        if (part instanceof VaccinationFilter) return new NoteFilter();
        if (part instanceof SensitivityAllergyFilter) return new TreeFilter();
        return null;
    }
}
