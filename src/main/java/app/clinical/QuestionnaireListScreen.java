package app.clinical;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.HashSet;
import javax.swing.ScrollPaneConstants;
import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.WidgetUtils;

/**
 * The questionnaireListScreen screen displays answered questionnaires in a
 * tabular format in a scroll pane. The questionnaireListScreen also prevents the user
 * from scrolling in the horizontal direction.
 */
public final class QuestionnaireListScreen extends BaseScreen implements TextListener, ResultListener {
    // The number of QuestionnaireSummaryPanel()'s to show in a single row.
    private static final int COLUMN_COUNT = 2;

    // Cache of questionnaire templates, keyed by template id and version.
    private static HashMap answerCache = new HashMap();

    // Templates not yet in our cache. While this is non-empty we stay
    // registered as a listener of the EntityDatabase.
    private HashSet pendingItems = null;

    /**
     * Construction failures are logged rather than thrown, so the screen may exist without its
     * layout or back icon.
     */
    public QuestionnaireListScreen() {
        try {
            buildUi();
            backButton.setIcon(IconFactory.plainIcon("res\\windows\\patientRecord\\", "Back.png"));
        } catch (Throwable ex) {
            DiagnosticLog.logException(ex);
        }
    }

    private void buildUi() {
        setLayout(new BorderLayout(0, 0));
        add(leftPanel, BorderLayout.WEST);

        leftPanel.setLayout(new ColumnWrapLayout());
        leftPanel.add(backButton);
        backButton.setText("Back");
        backButton.setPreferredSize(new Dimension(165, 45));

        add(scrollPane, BorderLayout.CENTER);

        gridPanel.setLayout(new GridBagLayout());
        gridPanel.setGhostText("There are no questionnaires recorded.");

        gridPanel.setBackground(WidgetUtils.PALE_BLUE_COLOR);
        leftPanel.setBackground(WidgetUtils.PALE_BLUE_COLOR);
    }

    private final BasePanel leftPanel = new BasePanel();
    private final BasePanel gridPanel = new BasePanel();
    /**
     * Horizontal scrolling is turned off here, so the grid only scrolls vertically.
     */
    private final AnimatedScrollPane scrollPane = new AnimatedScrollPane(gridPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    private final ActionButton backButton = new ActionButton();

    /**
     * Shows the given Patient's answered questionnaires, and fetches any
     * templates not yet cached in the background.
     */
    @Override
    public void loadPatient(Patient patient) {
        // Must run first: it rebuilds pendingItems, which decides below whether a listener and a
        // fetch job are needed.
        loadPendingItems(patient);

        DataList answered = patient.getAnsweredQuestionnaires();
        answered.addIf(AbstractClinicalEntry.DT_EVENT_KEY, true);

        gridPanel.removeAll();
        int size = answered.size();
        for (int i = 0; i < size; i++) {
            // Add a QuestionnaireSummaryPanel.
            AnsweredQuestionnaire answeredQuestionnaire = (AnsweredQuestionnaire) answered.get(i);
            String key = Template.makeCacheKey(answeredQuestionnaire.getLocationName(), answeredQuestionnaire.getVersionNumber());
            // Null while the template is still pending; the panel is shown without it and filled
            // in later by onResults.
            Template template = (Template) answerCache.get(key);

            QuestionnaireSummaryPanel panel = new QuestionnaireSummaryPanel();
            panel.display(answeredQuestionnaire, template);

            // Compute the grid location.
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.anchor = GridBagConstraints.NORTHWEST;
            // Cells fill row by row: with COLUMN_COUNT 2, item 5 lands at column 1, row 2.
            int column = i % COLUMN_COUNT;
            int row = i / COLUMN_COUNT;

            constraints.gridx = column;
            constraints.gridy = row;
            constraints.insets = new Insets(2, 2, 2, 2);

            gridPanel.add(panel, constraints);
        }
        // Equalize the sizes of the panels.
        WidgetUtils.equalizeChildSizes(gridPanel);

        // We may also need to add a listener.
        if (!CollectionUtils.isEmpty(pendingItems)) {
            // Registered before the job is queued, so templates the job delivers are not missed.
            EntityDatabase.getInstance().addListener(this, 4);

            TemplateCacheJob job = new TemplateCacheJob(new EntityList(pendingItems), 1);
            JobQueue.getInstance().enqueue(job);
        }
    }

    private void loadPendingItems(Patient patient) {
        // A fresh set per patient, so templates pending for a previous patient are dropped.
        pendingItems = new HashSet();

        // For every answered questionnaire in the patient, determine whether we have
        // it in our cache, or if it is "pending".
        DataList answered = patient.getAnsweredQuestionnaires();
        int size = answered.size();
        for (int i = 0; i < size; i++) {
            AnsweredQuestionnaire answeredQuestionnaire = (AnsweredQuestionnaire) answered.get(i);
            String uniqueId = answeredQuestionnaire.getLocationName();
            long version = answeredQuestionnaire.getVersionNumber();

            // Check if in our answer cache.
            String key = Template.makeCacheKey(uniqueId, version);
            Template template = (Template) answerCache.get(key);

            // Keys combine location name and version, so two versions of one questionnaire are
            // looked up separately.
            if (template == null) {
                // Yes, it is pending, add to our list.
                template = new Template();
                template.setTemplateUniqueId(uniqueId);
                template.setVersion(version);
                // The identity fields are set before the add, so the template enters the set with
                // the identity later lookups compare against.
                template.updateUniqueId();

                pendingItems.add(template);
            }
        }

        // We have the pendingItems list. What, if anything, is already in the EntityDatabase?
        if (!CollectionUtils.isEmpty(pendingItems)) {
            // Move any pending templates held by the EntityDatabase into our cache.
            DataList all = EntityDatabase.getInstance()
                                           .getAllEntities(4);
            int size1 = all.size();
            for (int i = 0; i < size1; i++) {
                Template template = (Template) all.get(i);
                String key = template.getLocationName();

                // Membership uses Template equality rather than reference identity, since each
                // pending entry is a new instance built above.
                if (pendingItems.contains(template)) {
                    answerCache.put(key, template);
                    // Templates found here leave the pending set, so loadPatient does not fetch
                    // them again.
                    pendingItems.remove(template);
                }
            }
        }
    }

    @Override
    public void unInit() {
        // Removed unconditionally, since the listener is still registered if some templates never
        // arrived.
        EntityDatabase.getInstance()
                      .removeListener(this, 4);
        super.unInit();
    }

    /** Report the screen title. */
    @Override
    public String getScreenTitle() {
        return "Questionnaires";
    }

    /**
     * Listener of our EntityDatabase, called with updated templates.
     */
    @Override
    public void onResults(DataList results) {
        // We may or may not care about each updated template.
        int size = results.size();
        for (int i = 0; i < size; i++) {
            Template template = (Template) results.get(i);

            // Is this a template we are interested in?
            Object[] os = pendingItems.toArray();
            int length = os.length;
            for (int i1 = 0; i1 < length; i1++) {
                Template pendingTemplate = (Template) os[i1];
                String uniqueId = pendingTemplate.getUniqueId();
                int hashCode = pendingTemplate.hashCode();
                DiagnosticLog.logWithHeader("In hash set " + uniqueId + ", " + hashCode);
            }
            String uniqueId = template.getUniqueId();
            int hashCode = template.hashCode();
            DiagnosticLog.logWithHeader("Updated " + uniqueId + ", " + hashCode);

            // Updates for templates not pending for this patient are ignored.
            if (pendingItems.contains(template)) {
                String key = template.getLocationName();

                // Update our cache.
                answerCache.put(key, template);

                // The template is now available.
                // Give it to all QuestionnaireSummaryPanel() we have, if the cache key is the same.
                pendingItems.remove(template);
                // Once nothing is pending the screen stops listening for further template updates.
                if (CollectionUtils.isEmpty(pendingItems)) {
                    EntityDatabase.getInstance()
                                  .removeListener(this, 4);
                }

                // Every panel whose questionnaire maps to this key gets the template, so several
                // answers to one template are all updated.
                DataList panels = WidgetUtils.childrenOfClass((Container) gridPanel, QuestionnaireSummaryPanel.class);
                int size1 = panels.size();
                for (int i1 = 0; i1 < size1; i1++) {
                    QuestionnaireSummaryPanel panel = (QuestionnaireSummaryPanel) panels.get(i1);
                    AnsweredQuestionnaire answeredQuestionnaire = panel.getAnsweredQuestionnaire();

                    if (Template.makeCacheKey(answeredQuestionnaire.getLocationName(), answeredQuestionnaire.getVersionNumber()).equals(key)) {
                        panel.setTemplate(template);
                    }
                }
            }
        }
    }

    /** Listener: handles the Back button's action command. */
    @Override
    public void onText(String text) {
        // Back returns to the Favourite Questionnaires screen.
        if (text.equals("Back")) {
            MainWindow.getVxScreen().showScreen(QuestionnaireMenuItem.class);
        } else {
            DiagnosticLog.logErrorMessage("Unexpected actionCommand " + text);
        }
    }

    @Override
    public boolean isScrollable() {
        return true;
    }
}
