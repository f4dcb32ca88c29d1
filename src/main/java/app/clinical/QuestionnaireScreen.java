/*
 * Shows a questionnaire template for one patient as a column of question panels, lets the user
 * answer, navigate and copy it, and saves the answers with a weighted total score. A template must
 * be set before loadPatient or bindTemplate runs. loadPatient builds the answer dependency map
 * first, then creates one panel per template entity and restores saved answers when a reopened
 * questionnaire was set. Questions whose dependencies are unmet are hidden inside WidgetHolder
 * placeholders, and refreshAnswers swaps panels and placeholders as answers change. Saving
 * validates every shown panel, writes Answer entities, score and comment notes into the
 * AnsweredQuestionnaire, and then notifies the completion listener or goes home.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.Icon;
import javax.swing.ScrollPaneConstants;

import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.DataCheckBox;
import app.ui.windows.screen.widget.WidgetUtils;

public class QuestionnaireScreen extends PatientScreen implements ShowableScreen, TemplateUniqueIdentifiable,
ActionCommandListener, ToggleListener,
SelectionListener, Renderable, SelectionHandler2, AnswerListener {

    // holders of widgets whose dependencies are not yet satisfied
    private DataList detachedWidgets = new DataList();

    /**
     * Maps each Question entity to every answer id it depends on; filled by buildDependencyMap.
     */
    private HashMap dependencies = new HashMap();

    /**
     * Reopened questionnaire, or null for a new one. A non-empty finalized event id makes it
     * final, which blocks further saves. onToggle creates and attaches one when this is null.
     */
    private AnsweredQuestionnaire answeredQuestionnaire = null;

    private Template template = null;
    /**
     * The patient whose event is stamped on saved questionnaires and notes, and whose
     * questionnaire list receives new ones.
     */
    private Patient session = null;
    /**
     * Set in loadPatient from the favourites descriptor and passed to setTemplateAvailability when
     * the checkbox reports a selection.
     */
    private boolean favourite = false;

    /**
     * When null, finishing or cancelling goes to the home screen instead of notifying a listener.
     */
    private TemplateChangeListener completionListener = null;

    /**
     * Failures while wiring or laying out are logged rather than thrown, so construction always
     * returns a screen.
     */
    public QuestionnaireScreen() {
        try {
            favouriteCheck.addDataListener(this);
            buildLayout();

        }
        catch (Throwable t) {
            Log.logException(t);
        }
    }

    /**
     * The widget fields are declared below this method, but instance initializers run before the
     * constructor body, so they already exist when it is called. questionPanel sits inside
     * scrollPane, which fills the centre.
     */
    private void buildLayout() {

        questionPanel.setLayout(questionLayout);

        setLayout(mainLayout);
        ((FlowLayout) headerPanel.getLayout()).setAlignment(FlowLayout.LEADING);
        add(headerPanel, BorderLayout.NORTH);

        favouriteCheck.setText("Favourite questionnaire");
        favouriteCheck.setSourceProperty("Favourite");
        headerPanel.add(favouriteCheck);

        add(scrollPane, BorderLayout.CENTER);
    }

    private final BorderLayout mainLayout = new BorderLayout(0, 0);

    private final LayoutSpec questionLayout = new LayoutSpec(0, 5, 5, true, false);

    private final BasePanel questionPanel = new BasePanel();

    /**
     * Scrolls vertically only; navigateSection and onEvent use it to test whether a panel is in
     * view and to scroll to it.
     */
    private final AnimatedScrollPane scrollPane = new AnimatedScrollPane(questionPanel,
                                                      ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                                                      ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

    private final BasePanel headerPanel = new BasePanel();

    private final DataCheckBox favouriteCheck = new DataCheckBox();



    @Override
    public void loadPatient(Patient patient) {

        this.session = patient;

        // A questionnaire with a finalized event id counts as final, and every panel is reset in
        // that mode.
        boolean alreadyFinal = false;
        if (answeredQuestionnaire != null) {
            alreadyFinal = !StringUtils.isEmpty(answeredQuestionnaire.getEventIdFinalized());
        }

        // Must run before the widgets are created, because each entity's dependency list decides
        // whether its panel is added directly or inside a placeholder.
        buildDependencyMap();

        Section curSection = null;
        DataList entities = template.getContents();
        int entityCount = entities.size();

        // create all the entity widgets
        for (int i = 0; i < entityCount; ++i) {
            TemplateComponent entity = (TemplateComponent) entities.get(i);
            // createWidget returns null only for a visible Questionnaire entity, which then gets
            // no panel at all.
            AnswerWidget widget = createWidget(entity);
            if (widget == null) {
                continue;
            }

            widget.setAnswerListener(this);
            QuestionPanel eboxWidget = new QuestionPanel();
            eboxWidget.showElement(widget, patient);
            attachAnswerWidget(entity, widget);

            // Only Question entities have entries, so every other entity gets null here and is
            // added directly.
            DataList dependContainer = (DataList) dependencies.get(entity);
            if (CollectionUtils.isEmpty(dependContainer)) {
                    questionPanel.add(eboxWidget);
            }
            else {
                // The placeholder takes the panel's position in the layout, so refreshAnswers can
                // swap the panel back in at the same place once its dependencies are met.
                WidgetHolder eboxHolder = new WidgetHolder(eboxWidget);
                questionPanel.add(eboxHolder);
                detachedWidgets.add(eboxHolder);
            }

            eboxWidget.resetAnswers(alreadyFinal);

            // Each panel after a section gets that section as its listener; collectEntries reads
            // it back as the section whose weight applies. Panels before the first section get
            // none, and a section's own panel gets the previous section because curSection is
            // updated after this.
            if (curSection != null) {
                eboxWidget.setListener(curSection);
            }
            if (entity instanceof Section) {
                // remember the most recent section for the following widgets
                curSection = (Section) entity;
            }
        }

        // For a reopened questionnaire the ids of all saved answers drive the first refresh, so
        // hidden questions that depend on earlier answers are shown again.
        if (this.answeredQuestionnaire != null) {

            // collect the ids of all saved answers

            HashSet dependencyIdSet = new HashSet();
            DataList answeredEntityList = answeredQuestionnaire.getAnswerEntities();
            int ansEntityCount = answeredEntityList.size();
            for (int i = 0; i < ansEntityCount; ++i) {
                Answer answerEntity = (Answer) answeredEntityList.get(i);

                DataList answers = answerEntity.getAnswers();
                if (!CollectionUtils.isEmpty(answers)) {
                    int answerCount = answers.size();
                    for (int j = 0; j < answerCount; ++j) {
                        AnswerRecord ans = (AnswerRecord) answers.get(j);
                        dependencyIdSet.add(ans.getUniqueIdOrDefault());
                    }
                }
            }

            refreshAnswers(dependencyIdSet);

        }

        // The header with the favourite checkbox stays hidden until setEditable(true).
        headerPanel.setVisible(false);

        String templateUniqueId = template.getTemplateUniqueId();

        // The same descriptor id is passed to Template.launch when the favourite box
        // changes.
        Preference fav = Session2.findDescriptor(18L);
        // Without the descriptor, favourite keeps whatever value it already had.
        if (fav != null) {
            favourite = fav.getList().contains(templateUniqueId);
        }

        // Every load starts the view at the top.
        scrollPane.scrollToY(0);
    }

    @Override
    public void setEditable(boolean b) {
        headerPanel.setVisible(b);
    }

    @Override
    public boolean isReadOnly4() {
        return true;
    }

    /**
     * Only the favourite checkbox is expected here; it passes the current favourite flag with the
     * same descriptor id that loadPatient reads.
     */
    @Override
    public void onSelect(DataConnect dci) {
        if (dci == favouriteCheck) {
            Template.setTemplateAvailability(this.template, favourite, 18L);
        }
        else {
            Log.logErrorMessage("Unexpected dci " + dci);
        }
    }

    /**
     * Loads as usual, then places questionPanel directly in the centre; Swing's add takes it out
     * of the scroll pane's viewport, so this layout shows the questions without the scroll pane.
     */
    public void bindTemplate(Template template, Patient patient) {
        this.template = template;
        loadPatient(patient);
        remove(scrollPane);
        add(questionPanel, BorderLayout.CENTER);
        refreshScreen();
    }

    /**
     * Runs only for a reopened questionnaire and only for Question entities. The first saved
     * entry with a matching question id is loaded, and an unanswered question gets null.
     */
    private void attachAnswerWidget(TemplateComponent entity, AnswerWidget widget) {

        if (answeredQuestionnaire == null) {
            return;
        }

        if (!(entity instanceof Question)) {
            return;
        }

        Question quest = (Question) entity;
        String questionId = quest.getQuestionId();

        DataList answerEntityList = answeredQuestionnaire.getAnswerEntities();

        int ansEntityCount = answerEntityList.size();
        boolean found = false;
        for (int i = 0; i < ansEntityCount; ++i) {

            Answer answerEntity = (Answer) answerEntityList.get(i);

            if (questionId.equals(answerEntity.getQuestionUniqueId())) {
                found = true;
                widget.loadAnswer(answerEntity, answeredQuestionnaire);
                break;
            }
        }

        if (!found) { // Question is not answered
            // Loading null still hands the widget the questionnaire it belongs to.
            widget.loadAnswer(null, answeredQuestionnaire);
        }
    }

    /**
     * Maps each Question in the template to every answer id it depends on, either directly or
     * through the questions owning those answers. Entities that are not Question get no entry, so
     * they are always shown.
     */
    private void buildDependencyMap() {

        DataList q2list = new DataList();

        DataList entities = template.getContents();
        int entityCount = entities.size();

        for (int i = 0; i < entityCount; ++i) {
            Object obj = entities.get(i);
            TemplateComponent entity = (TemplateComponent) obj;
            if (!(entity instanceof Question)) {
                continue;
            }

            q2list.add((Question) entity);
        }

        // adq maps every answer id of a question to that question's own dependent-answer list, so
        // following an id leads to what its owning question depends on.
        HashMap adq = new HashMap(); // map answerid to dependent answers

        int q2count = q2list.size();
        for (int i = 0; i < q2count; ++i) {

            Question q2 = (Question) q2list.get(i);

            DataList list = q2.getDependentAnswers();

            DataList ansList = q2.getAnswers();
            int ansCount = ansList.size();

            for (int j = 0; j < ansCount; ++j) {
                AnswerRecord answer = (AnswerRecord) ansList.get(j);
                adq.put(answer.getUniqueIdOrDefault(), list);
            }
        }

        // now traverse the adq

        for (int i = 0; i < q2count; ++i) {
            Question question = (Question) q2list.get(i);

            DataList toplevel = question.getDependentAnswers();

            HashSet allDependencies = new HashSet();
            // For example, if C depends on answer b1 of B and B depends on answer a1 of A, adq
            // maps b1 to [a1], so C's entry becomes {b1, a1} and B's becomes {a1}. The closure
            // matters because isDependencySatisfied inspects only shown panels: once B is hidden,
            // C is still held back by a1 on A's panel.
            collectDependencies(toplevel, allDependencies, adq);

            // The set removes ids reached by more than one path; the order of the resulting list
            // carries no meaning.
            DataList allDependentAnswersList = new DataList(allDependencies);

            dependencies.put(question, allDependentAnswersList);
        }

    }

    /**
     * Depth-first: adds every id in toplevel, then follows each one through adq to the dependent
     * list of the question that owns it. A null or empty list ends a branch, which includes ids
     * that have no adq entry.
     */
    private void collectDependencies(DataList toplevel, HashSet alldeps, HashMap adq) {

        if (CollectionUtils.isEmpty(toplevel)) {
            return;
        }

        alldeps.addAll(toplevel);

        int count = toplevel.size();
        for (int i = 0; i < count; ++i) {
            String id = (String) toplevel.get(i);

            DataList ids = (DataList) adq.get(id);

            collectDependencies(ids, alldeps, adq); // recurse
        }
    }


    /**
     * Picks the widget by entity name. A hidden entity always gets a DefaultAnswerWidget whatever
     * its name, so it still takes part in answer collection; an unknown name is logged and gets
     * the default widget too.
     */
    private AnswerWidget createWidget(TemplateComponent entity) {

        AnswerWidget widget = null;

        String name = entity.getName();

        if (!entity.isVisible()) {
            widget = new DefaultAnswerWidget();
            widget.setEntity(entity);
            return widget;
        }


        if (name.equals("ListAnswers")) {

            widget = createListWidget(entity);
        }
        else if (name.equals("Section")) {

            widget = new SectionWidget();
        }
        else if (name.equals("Questionnaire")) {
            widget = null;
        }
        else if (name.equals("Date")) {

            widget = new DateWidget();
        }
        else if (name.equals("Textual")) {
            widget = new TextualWidget();
        }
        else if (name.equals("Information")) {

            widget = new InformationWidget();
        }
        else if (name.equals("Table")) {
            widget = new TableWidget();
        }
        else if (name.equals("NumericReading")) {
            widget = new NumericWidget();
        }
        else {
            Log.logWithHeader("Got component with name " + name);

            widget = new DefaultAnswerWidget();

        }
        if (widget != null) {
            widget.setEntity(entity);
        }
        return widget;
    }

    /**
     * The cast needs every ListAnswers entity to be a ListQuestion. When both flags are set, radio
     * wins because it is tested first.
     */
    private AnswerWidget createListWidget(TemplateComponent entity) {
        AnswerWidget widget = null;
        ListQuestion q = (ListQuestion) entity;

        if (q.isRadio()) {
            widget = new RadioAnswerPanel();
        }
        else if (q.isCheckBox()) {
            widget = new CheckBoxAnswerWidget();
        }
        else {
            widget = new DefaultAnswerWidget();
        }
        return widget;
    }

    /**
     * The second argument to each addButton call is the command string that onText matches. Save
     * buttons use the ok-coloured icon and cancel or close buttons the alert-coloured one.
     */
    @Override
    public DataList getPatientActionButtons() {

        DataList list = new DataList();

        Icon enabled2iconA = IconFactory.effectIcon("res\\windows\\patientRecord\\",
                                                   "Questionnaire.png", false, false,
                                                   IconFactory.okColor, null);

        Icon enabled2iconB = IconFactory.effectIcon("res\\windows\\patientRecord\\",
                                                   "Questionnaire.png", false, false,
                                                   IconFactory.alertColor, null);

        Icon enabled2iconC = IconFactory.plainIcon("res\\windows\\patientRecord\\",
                                                   "Forward.png");

        Icon enabled2iconD = IconFactory.plainIcon("res\\windows\\patientRecord\\",
                                                   "Back.png");
        Icon enabled2iconE = IconFactory.plainIcon("res\\windows\\patientRecord\\",
                                                   "Navigate.png");

        Icon enabled2iconF = IconFactory.plainIcon("res\\windows\\patientRecord\\",
                                                   "Questionnaire.png");

        boolean alreadyFinal = false;
        if (answeredQuestionnaire != null) {
            alreadyFinal = !StringUtils.isEmpty(answeredQuestionnaire.getEventIdFinalized());
        }

        // A final questionnaire offers only Close, which sends the cancel command and so leaves
        // without saving.
        if (alreadyFinal) {
            String caption6 = "<HTML>Close<BR>Questionnaire</HTML>";
            addButton(caption6, "Cancel Questionnaire", enabled2iconB, list);
        }
        else {
            String caption2 = "<HTML>Save Final<BR>Version</HTML>";
            addButton(caption2, "Complete Questionnaire", enabled2iconA, list);
            list.add(null);
            String caption4 = "<HTML>Save<BR>Changes</HTML>";
            addButton(caption4, "Save Questionnaire", enabled2iconA, list);
            String caption5 = "<HTML>Cancel<BR>Changes</HTML>";
            addButton(caption5, "Cancel Questionnaire", enabled2iconB, list);

        }
        list.add(null);

        addButton("<HTML>Copy<BR>Questionnaire</HTML>",
                  "Copy Questionnaire", enabled2iconF, list);

        addButton("<HTML>Navigate</HTML>", "Navigate", enabled2iconE, list);
        addButton("<HTML>Previous<BR>Section</HTML>", "Previous Section", enabled2iconD, list);
        addButton("<HTML>Next<BR>Section</HTML>",     "Next Section",     enabled2iconC, list);
        return list;
    }

    /**
     * Releases the questionnaire, template, patient and widget bookkeeping before the superclass
     * teardown.
     */
    @Override
    public void unInit() {
        detachedWidgets = null;
        dependencies = null;
        answeredQuestionnaire = null;
        template = null;
        session = null;
        super.unInit();
    }

    @Override
    public String getScreenTitle() {
        return template.getName2();
    }

    public void setTemplate(Template template) {
        this.template = template;
    }

    /**
     * Must be called before loadPatient for saved answers to be restored and for the final state
     * to be known.
     */
    public void setAnsweredQuestionnaire(AnsweredQuestionnaire aq) {
        answeredQuestionnaire = aq;
    }

    public boolean getFavourite() {
        return favourite;
    }

    public void setFavourite(boolean fav) {
        favourite = fav;
    }

    public TemplateChangeListener getCompletionListener() {
        return completionListener;
    }

    public void setCompletionListener(TemplateChangeListener cl) {
        completionListener = cl;
    }

    /**
     * Save and Complete both use update mode, so comments that already have notes edit those
     * notes; Complete also stamps the finalizing event.
     */
    @Override
    public void onText(String cmd) {

        if (cmd.equals("Cancel Questionnaire")) {
            finishEditing(false);

        }
        else if (cmd.equals("Save Questionnaire")) {
            saveQuestionnaire(false, AnsweredQuestionnaire.MODE_UPDATE);
        }
        else if (cmd.equals("Complete Questionnaire")) {
            saveQuestionnaire(true, AnsweredQuestionnaire.MODE_UPDATE);
        }
        else if (cmd.equals("Next Section")) {
            navigateSection(false);
        }
        else if (cmd.equals("Previous Section")) {
            navigateSection(true);
        }
        else if (cmd.equals("Navigate")) {
            openNavigator();
        }
        else if (cmd.equals("Copy Questionnaire")) {
            copyQuestionnaire();
        }
        else {
            Log.logErrorMessage("Unexpected action " + cmd);
        }
    }

    /**
     * Called with true after every successful save, including a copy, so the listener receives the
     * saved questionnaire; cancelling reports a clear instead.
     */
    private void finishEditing(boolean finalized) {

        if (completionListener != null) {

            if (finalized) {
                completionListener.onTemplateChanged(answeredQuestionnaire);
            }
            else {
                completionListener.onTemplateCleared();
            }
        }
        else {

            goHome();
        }
    }

    private void copyQuestionnaire() {

        String caption = "You will lose any unsaved information on the current "
                         + "Questionnaire. Do you want to continue?";
        // Each prompt must return exactly Yes for the copy to go on; the admission prompt appears
        // only when patient access is allowed.
        String decision = QuestionBox.parseAnswers(caption);
        if (!decision.equals("Yes")) {
            return;
        }

        if (Session2.isPatientAccessAllowed()) {
            caption = "If this questionnaire is linked to an admission you will need to manually copy "
                      + "the link over. Do you want to continue?";
            decision = QuestionBox.parseAnswers(caption);
            if (!decision.equals("Yes")) {
                return;
            }
        }

        caption = "Do you want to carry over any comments from this "
                  + "Questionnaire, or remove them from the new copy?";

        String options = "+Copy Comments;-Remove Comments;-#Cancel";
        String answer = QuestionBox.askWithOptions(caption, options);
        if (answer.equals("Cancel")) {
            return;
        }

        // Merge mode keeps the comments but ignores their existing note ids, so saveComments gives
        // each one a fresh note on the copy. Any other choice than Copy Comments selects replace
        // mode, which empties the comments.
        int commentMode = AnsweredQuestionnaire.MODE_MERGE;
        if (!answer.equals("Copy Comments")) {
            commentMode = AnsweredQuestionnaire.MODE_REPLACE;
        }


        // With no questionnaire set, onToggle creates a new one attached to the patient instead of
        // overwriting the current one, while the answers still come from the on-screen widgets. It
        // also lets a final questionnaire be copied, because validateForSave's completed check
        // needs a non-null questionnaire.
        answeredQuestionnaire = null;
        saveQuestionnaire(false, commentMode);
    }

    /**
     * When validation fails nothing is saved and the screen stays open with the error panels in
     * place.
     */
    private void saveQuestionnaire(boolean finalized, int commentMode) {

        if (validateForSave(finalized)) {

            onToggle(finalized, commentMode);
            finishEditing(true);
        }

    }

    /**
     * Lists the entities of shown panels only, in layout order; panels inside placeholders are not
     * QuestionPanel children and are left out.
     */
    private void openNavigator() {

        DataList entities = new DataList();

        DataList entityWidgets = getEntityWidgets();
        int count = entityWidgets.size();
        for (int i = 0; i < count; ++i) {
            QuestionPanel ewidget = (QuestionPanel) entityWidgets.get(i);
            AnswerWidget awidget = ewidget.getElement();
            TemplateComponent entity = awidget.getEntity();
            if (entity != null) {
                entities.add(entity);
            }
        }

        NavigationPanel navPanel = new NavigationPanel();
        navPanel.showItems(entities, this);
        WidgetUtils.showPanel(navPanel);
        navPanel.onBeforeShow();
    }

    private void navigateSection(boolean prev) {

        Component[] comps = questionPanel.getComponents();

        DataList complist = new DataList(comps);
        if (prev) {
            complist.reverse();
        }

        int count = complist.size();

        boolean done = false;
        // State 0 skips panels until the first one in view; state 1 then looks for the first
        // section panel outside the view. Going forward with panels 3 to 5 of 10 in view and a
        // section at panel 7, panel 3 switches the state, panels 4 to 6 are passed over and panel
        // 7 is scrolled to. Previous reverses the list, so the same scan runs upwards.
        int state = 0;
        QuestionPanel lastWidget = null;
        for (int i = 0; i < count; ++i) {
            Component comp = (Component) complist.get(i);

            if (!(comp instanceof QuestionPanel)) {
                continue;
            }

            QuestionPanel widget = (QuestionPanel) comp;
            lastWidget = widget; //  IN CASE FALLTHROUGH
            if (state == 0) {
                if (!scrollPane.isComponentOutside(widget)) {
                    state = 1;
                }

                continue;
            }

            AnswerWidget ab = widget.getElement();

            if (ab instanceof SectionWidget && scrollPane.isComponentOutside(widget)) {
                scrollPane.scrollToComponent(widget);
                done = true;
                break;
            }
        }

        // When no such section is found, the last panel visited is shown, so Next ends at the
        // bottom and Previous at the top.
        if (!done && !CollectionUtils.isEmpty(complist)) {
            scrollPane.scrollToComponent(lastWidget);
        }
    }

    @Override
    public void onToggle(boolean finalized, int commentMode) {

        DataList entities = new DataList();
        HashMap containers = new HashMap();
        DataList q2list = new DataList();
        FloatMap weights = new FloatMap();

        // Here the map named weights receives the per-question score totals keyed by question
        // record, not the per-section weights.
        collectAnswers(entities, containers, q2list, weights);

        // The total is the sum of all per-question totals.
        float fscore = calculateScore(weights);

        Event event = session.getEvent();
        String idtemplate = template.getTemplateUniqueId();
        long version_number = template.getVersion();

        if (answeredQuestionnaire == null) {
            answeredQuestionnaire = new AnsweredQuestionnaire();
            answeredQuestionnaire.initNew();
            answeredQuestionnaire.setEvent(event);

            session.getQuestionnaires().add(answeredQuestionnaire);
        }
        else {
            // A reopened questionnaire is reset and then refilled, so its answers are replaced,
            // not merged.
            answeredQuestionnaire.reset();
        }

        answeredQuestionnaire.setTemplateId(idtemplate);
        answeredQuestionnaire.setVersionNumber(version_number);
        answeredQuestionnaire.setAnswers(entities);
        answeredQuestionnaire.setTotalScore(fscore);

        // Only a final save stamps the event id, which later blocks edits and switches the buttons
        // to Close.
        if (finalized) {
            String eventId = event.getUniqueId();
            answeredQuestionnaire.setEventIdFinalized(eventId);
        }
        // get/delete/update comments
        saveComments(entities, event, commentMode);

        // Derived codes are offered only when finalizing and either a collected question has a
        // non-blank code in the template or some answer carried a code into containers.
        boolean someAnswers = hasNonBlankAnswers(q2list) || (!containers.isEmpty());
        boolean showCodes = finalized && someAnswers;

        if (showCodes) {


            DerivedCodesPanel screen = new DerivedCodesPanel();
            screen.loadCodes(containers, session, template, q2list, weights);

            WidgetUtils.showPanel(screen);
            screen.onBeforeShow();
        }
    }

    /**
     * Looks each collected question up in the template by its record string and reports whether
     * any of them has a non-blank code; questions whose record is null are skipped.
     */
    private boolean hasNonBlankAnswers(DataList q2list) {

        for (int i = 0; i < q2list.size(); i++) {
            String ctv3 = ((Question) q2list.get(i)).toRecord();

            if (ctv3 != null) {
                Question question = template.findQuestion(ctv3);
                if (!StringUtils.isBlank(question.getCode())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Adds the BigDecimal totals and rounds the float result with MathUtils to 2 places; totals
     * 2.5 and 1.25 sum to 3.75, and an empty map gives 0.
     */
    private float calculateScore(FloatMap weights) {

        BigDecimal total = new BigDecimal(0);

        DataList values = DataList.valuesOf(weights);
        for (int i = 0; i < values.size(); i++) {
            total = total.add((BigDecimal) values.get(i));
        }

        float score = total.floatValue();
        return MathUtils.roundFloat(score, 2);
    }

    /**
     * Links every comment to a note. In update mode, a comment that already has a note id has that
     * note's text replaced; otherwise, and in every other mode, a new note is created for the
     * questionnaire and event.
     */
    private void saveComments(DataList alist, Event event, int commentMode) {

        int count = alist.size();

        for (int i = 0; i < count; ++i) {
            Answer ae = (Answer) alist.get(i);
            if (commentMode == AnsweredQuestionnaire.MODE_REPLACE) {
                ae.setComments(new DataList());  // old comments are wiped
            }
            DataList comments = ae.getComments();

            int size = comments.size();
            for (int j = 0; j < size; ++j) {
                Comment comment = (Comment) comments.get(j);


                String uniqueId;
                PxNote note = null;


                uniqueId = comment.getNoteUniqueId();

                // The note text is taken from getExtraUniqueId.
                String text = comment.getExtraUniqueId();

                if (commentMode == AnsweredQuestionnaire.MODE_UPDATE
                        && !StringUtils.isEmpty(uniqueId)) {
                    note = answeredQuestionnaire.findNoteByUniqueId(uniqueId);
                    note.setText(text);
                    note.markDirtyForSave();
                }

                if (note == null) {
                    note = PxNote.createWithText(text, answeredQuestionnaire, event);
                }

                uniqueId = note.getUniqueId();
                // The comment keeps the note id, so a later update-mode save edits that note
                // instead of adding another.
                comment.setNoteUniqueId(uniqueId);
            }
        }

    }

    /**
     * Runs two passes: collectEntries first builds the Answer entities and the complete section
     * weights from all shown panels, and only then is each entity's records grouped by code and
     * scored. Scoring needs the finished weights, which is why the passes are separate.
     */
    private void collectAnswers(DataList entities, HashMap cons,
                                DataList q2_l, FloatMap total) {

        DataList entitywidgets = getEntityWidgets();

        FloatMap weights = new FloatMap();
        collectEntries(entities, weights, entitywidgets);

        int count = entities.size();
        for (int i = 0; i < count; ++i) {
            Answer answerEntity = (Answer) entities.get(i);
            collectAnswer(cons, answerEntity, q2_l, total, weights);
        }
    }

    /**
     * The question is recorded even when it has no answer records, which is what
     * hasNonBlankAnswers later inspects.
     */
    private void collectAnswer(HashMap containers, Answer answerEntity,
                               DataList q2_l, FloatMap total, FloatMap weights) {
        DataList alist = answerEntity.getAnswers();

        Question question = answerEntity.getQuestion();
        if (question != null) {
            q2_l.add(question);
        }

        if (CollectionUtils.isEmpty(alist)) {
            return;
        }

        int count = alist.size();
        for (int i = 0; i < count; ++i) {
            AnswerRecord answer = (AnswerRecord) alist.get(i);
            DataList codes = answer.getCtv3Codes();

            for (int j = 0; j < codes.size(); j++) {

                ScoredItem si = (ScoredItem) codes.get(j);


                // A record carrying two codes is listed under both of them.
                DataList answerList = (DataList) containers.get(si);

                if (answerList == null) {
                    answerList = new DataList();
                    containers.put(si, answerList);
                }

                answerList.add(answer);

            }

            // Every record is passed on for scoring; accumulateScore decides whether it counts.
            accumulateScore(total, answer, answerEntity, weights);
        }

    }


    /**
     * Only panels currently shown take part, so answers on hidden panels are not saved. Widgets
     * returning null from createAnswer contribute nothing, and section weights are built only from
     * questions with a non-blank record.
     */
    private void collectEntries(DataList entities, FloatMap weights, DataList widgets) {

        int size2 = widgets.size();
        for (int i = 0; i < size2; i++) {
            QuestionPanel ew = (QuestionPanel) widgets.get(i);

            Section section = ew.getListener();

            AnswerWidget awidget = ew.getElement();
            Answer ae = awidget.createAnswer();
            if (ae != null) {
                ae.setSection(section);
                entities.add(ae);

                Question q2 = ae.getQuestion();
                if (q2 != null && !StringUtils.isBlank(q2.toRecord())) {
                    accumulateWeights(weights, section, ae.getAnswers());
                }
            }
        }
    }

    /**
     * Builds one multiplying weight per section, starting at 1 and rounding after each step. A
     * scoring type 1 answer contributes its score divided by 100; any other type contributes 1 and
     * leaves the weight as it is. Two type 1 answers scored 50 and 80 in one section give 1 × 0.50
     * = 0.50 and then 0.50 × 0.80 = 0.40.
     */
    private void accumulateWeights(FloatMap weights, Section section,
            DataList answers) {

        for (int i = 0; i < answers.size(); i++) {
            AnswerRecord answer = (AnswerRecord) answers.get(i);
            Integer scoringMode = answer.getScoringType();
            double weight = 1;
            if (scoringMode != null && scoringMode == 1) {
                weight = answer.getScore() / 100.0;
            }

            BigDecimal factor = MathUtils.roundFloatToScale((float) weight, 2);
            BigDecimal currentScore = (BigDecimal) weights.get(section);
            if (currentScore == null) {
                currentScore = new BigDecimal(1);
            }


            weights.put(section,
                        (MathUtils.roundFloatToScale(currentScore.multiply(factor)
                                .floatValue(), 2)));

        }
    }

    /**
     * Adds the record's score to the total of its question's record key; a blank key adds nothing.
     */
    private void accumulateScore(FloatMap total, AnswerRecord answer, Answer entity,
                                 FloatMap weights) {
        Question parent = entity.getQuestion();
        Section section = entity.getSection();

        String key = parent.toRecord();
        if (StringUtils.isBlank(key)) {
            return;
        }

        BigDecimal weightedScore = MathUtils.roundFloatToScale(answer.getScore(), 2);


        Integer scoringMode = answer.getScoringType();
        // Only scoring type null or 0 is added to totals; type 1 records act solely as section
        // weights. With a section weighted 0.40, a score of 3 adds 1.2.
        if (scoringMode == null || scoringMode == 0) {
            BigDecimal currentWeight = (BigDecimal) weights.get(section);
            if (currentWeight != null) {
                weightedScore = weightedScore.multiply(currentWeight);
            }


            BigDecimal score = (BigDecimal) total.get(key);
            if (score == null) {
                score = new BigDecimal(0);
            }

            score = score.add(weightedScore);
            total.put(key, score);

        }
    }

    /**
     * Clears the messages from the previous validation so they do not pile up; the loop works on a
     * copy of the component array, so removing is allowed.
     */
    private void removeErrorWidgets() {
        Component[] components   = questionPanel.getComponents();

        for (Component comp : components) {
            if (comp instanceof ErrorMessagePanel) {
                questionPanel.remove(comp);
            }
        }
    }

    /**
     * Returns the question panels currently shown, in layout order, leaving out placeholders and
     * error panels.
     */
    private DataList getEntityWidgets() {


        Component[] comps     = questionPanel.getComponents();
        int        len        = comps.length;
        DataList entitywidgets = new DataList();
        for (int i = 0; i < len; ++i) {
            Component comp = comps[i];

            if (!(comp instanceof QuestionPanel)) {
                continue;
            }

            entitywidgets.add((QuestionPanel) comp);
        }

        return entitywidgets;
    }


    /**
     * cct3 is the finalize flag: it is passed to each widget's validation and also switches on the
     * risk check.
     */
    private boolean validateForSave(boolean cct3) {

        if (answeredQuestionnaire != null
                && !StringUtils.isEmpty(answeredQuestionnaire.getEventIdFinalized())) {
            WidgetUtils.showMessage("The questionnaire has already been completed and cannot be changed.");
            return false;
        }

        removeErrorWidgets();

        DataList entitywidgets = getEntityWidgets();

        boolean errorFound = false;

        int size = entitywidgets.size();
        for (int i = 0; i < size; i++) {
            QuestionPanel ew = (QuestionPanel) entitywidgets.get(i);

            // Comments are refreshed before validation so each check sees the current comment
            // state.
            ew.refreshComments();

            AnswerWidget aw = ew.getElement();
            DataList errors = aw.getValidationErrors(cct3);
            if (!CollectionUtils.isEmpty(errors)) {
                errorFound = true;

                ErrorMessagePanel emp = new ErrorMessagePanel();
                emp.setMessages(errors);

                // The error panel goes right after the panel it belongs to.
                WidgetUtils.insertAfter(emp, ew);
            }
        }

        // This comes before the error check, so when both apply, the risk message is the one shown
        // and a final save is refused even with no errors.
        if (Session2.isTwoFactorEnabled() && cct3 && !hasNoRisks()) {
            validate();
            WidgetUtils.showMessage("This questionnaire's answers have been linked to risks. "
                                    + "To add the risks to the patient record save the final version of this questionnaire in SystmOne. "
                                    + "In Mobile Working you are only able to save changes for future editing.");
            return false;
        }

        if (errorFound) {
            validate();
            WidgetUtils.showMessage("There are some errors that need resolving before the questionnaire can be saved.");
            return false;
        }

        return true;

    }

    /**
     * Repeats the full answer collection with throwaway maps only to inspect the records; an empty
     * questionnaire counts as having no risks.
     */
    public boolean hasNoRisks() {
        DataList entries = new DataList();
        collectAnswers(entries, new HashMap(), new DataList(), new FloatMap());
        for (int i = 0; i < entries.size(); i++) {
            Answer ae = (Answer) entries.get(i);
            DataList answers = ae.getAnswers();
            if (!DataList.isNullOrEmpty(answers)) {
                for (int j = 0; j < answers.size(); j++) {
                    if (((AnswerRecord) answers.get(j)).hasRiskData()) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Recomputes the completed ids from every shown panel on each change instead of tracking only
     * the changed answer.
     */
    @Override
    public void onAnswerChanged() {

        DataList entityWidgets = getEntityWidgets();

        HashSet completedIds = collectCompletedIds(entityWidgets);

        refreshAnswers(completedIds);
    }

    /**
     * Runs in two phases. First, any hidden panel whose dependencies are now met is shown again;
     * if one was, the whole refresh restarts through onAnswerChanged so its answers count and may
     * release further panels. Only when nothing was shown again are shown panels with unmet
     * dependencies hidden.
     */
    public void refreshAnswers(HashSet completedIds) {

        boolean replaced = false;

        // Walking backwards keeps the remaining indexes valid when an entry is removed.
        for (int i = detachedWidgets.size() - 1; i >= 0; --i) {

            WidgetHolder oldComponent = (WidgetHolder) detachedWidgets.get(i);

            Entity entity = oldComponent.getEntity();

            AnswerWidget ab;

            if (entity == null) {
                QuestionPanel ew = oldComponent.getWidget();
                ab = ew.getElement();
                Log.logWithHeader("Got entity for " + ab.getClass().getName());
            }

            DataList list = (DataList) dependencies.get(entity);

            if (list == null) {
                Log.logWithHeader("Got null for Key " + entity);
            }

            QuestionPanel entityWidget = oldComponent.getWidget();

            // Each round of restarts re-shows at least one placeholder, so with a finite number of
            // placeholders the restarts come to an end.
            if (isDependencySatisfied(entityWidget, completedIds)) {

                WidgetUtils.replaceComponent(oldComponent.getWidget(), oldComponent);
                detachedWidgets.remove(i);
                replaced = true;
            }
        }

        if (replaced) {
            onAnswerChanged();
            refreshScreen();
            return;
        }

        DataList entityWidgets = getEntityWidgets();

        int size1 = entityWidgets.size();

        boolean hidden = false;

        for (int i = 0; i < size1; ++i) {
            QuestionPanel ew = (QuestionPanel) entityWidgets.get(i);

            if (!isDependencySatisfied(ew, completedIds)) {
                WidgetHolder eboxHolder = new WidgetHolder(ew);
                WidgetUtils.replaceComponent(eboxHolder, ew);
                detachedWidgets.add(eboxHolder);

                hidden = true;
            }
        }

        // Swapping components changes the layout, so it is validated and repainted before the
        // screen refresh.
        validate();
        repaint();

        refreshScreen();

    }

    /**
     * For each shown panel, takes the ids among its possible answers that are in the entity's
     * dependency list; if there are some and none of them is completed, the dependency fails. Ids
     * on the same question are therefore alternatives, while ids on different questions are all
     * needed. With the list {a1, a2, b1}, where a1 and a2 belong to A and b1 to B, either a1 or a2
     * must be completed, and b1 must be too.
     */
    private boolean isDependencySatisfied(QuestionPanel eboxWidget, HashSet completedIds) {

        TemplateComponent entity = eboxWidget.getElement().getEntity();
        DataList toplevelMatchList = (DataList) dependencies.get(entity);

        if (CollectionUtils.isEmpty(toplevelMatchList)) {
            return true;
        }

        DataList entityWidgets = getEntityWidgets();
        int size1 = entityWidgets.size();

        for (int i = 0; i < size1; i++) {
            QuestionPanel ew = (QuestionPanel) entityWidgets.get(i);
            AnswerWidget pe = ew.getElement();

            DataList allIds = pe.getAllAnswerIds();

            DataList diffList = DataList.intersection(allIds, toplevelMatchList);

            DataList answeredList = DataList.intersection(diffList, completedIds);

            // test for required answer Ids not found in selected

            if (diffList.size() > 0 && answeredList.size() == 0) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns the union of the completed answer ids of all given panels.
     */
    private HashSet collectCompletedIds(DataList entityWidgets) {

        HashSet completedIds = new HashSet();

        int size1 = entityWidgets.size();
        for (int i = 0; i < size1; i++) {
            QuestionPanel ew = (QuestionPanel) entityWidgets.get(i);
            AnswerWidget pe = ew.getElement();

            DataList idList = pe.getCompletedAnswerIds();
            if (!CollectionUtils.isEmpty(idList)) {
                completedIds.addAll(idList);
            }
        }

        return completedIds;
    }


    /**
     * Scrolls to the shown panel whose entity is this very object; a hidden or unknown entity
     * leaves the view as it is.
     */
    @Override
    public void onEvent(TemplateComponent entity) {

        DataList entityWidgets = getEntityWidgets();
        int size1 = entityWidgets.size();

        for (int i = 0; i < size1; i++) {
            QuestionPanel ew = (QuestionPanel) entityWidgets.get(i);
            AnswerWidget pe = ew.getElement();
            if (entity == pe.getEntity()) {

                scrollPane.scrollToComponent(ew);

                break;
            }
        }
    }

    @Override
    public String getTemplateUniqueId() {
        return template.getTemplateUniqueId();
    }

}
