/*
 * Lists care plan templates as clickable cards in a two-column grid under a search bar, and keeps
 * that grid in step with database updates. loadPatient registers the panel as a database listener
 * with the number 9, clears both maps and queues a ChooserRefresher on the Swing event thread;
 * unInit removes the same registration. onDeactivate refills templatesByCategory from the
 * database. onActivate and every edit of the search text call rebuildCards, which ranks the map's
 * keys against the search text and lays out one cached card per template. onResults re-files
 * changed templates and drops their cached cards, so the next rebuild binds fresh ones.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.DataTextField;
import app.ui.windows.screen.widget.ScreenButton;
import app.ui.windows.screen.widget.WidgetUtils;

public class CarePlanTemplateChooser extends ScreenPanel implements DocumentListener, TextListener, SourceObject, ResultListener, ActivityListener {
  /**
   * Number of grid columns; rebuildCards takes each card's column as its position modulo this and
   * its row as the position divided by it.
   */
  private final static int COLUMN_COUNT = 2;
  private String search = "";

  /**
   * Despite its name, this maps a lowercased template name to the list of templates with that
   * name; rebuildCards ranks and orders the cards by these keys.
   */
  private HashMap templatesByCategory = new HashMap();
  /**
   * Holds one bound card per template, so a rebuild reuses the card along with its chosen dates
   * and its open or closed actions panel; lookups rely on CarePlanTemplate's equals and hashCode.
   */
  private HashMap cardsByTemplate = new HashMap();

  public CarePlanTemplateChooser() {
    try {
      layoutComponents();
      
      searchField.setSourceProperty("Search");
      searchField.setSavedText("Search");
      // The panel is passed as the DocumentListener, and each of its three document callbacks runs
      // a full rebuildCards.
      searchField.addDocumentListener3(this);
      searchBar.setOpaque(false);
    } catch(Throwable t) {
      DiagnosticLog.logException(t);
    } // catch
  } // CarePlanTemplateChooser

  private void layoutComponents() {
    // BorderLayout
    setLayout(new BorderLayout(0, 0));
    add(scrollPane, BorderLayout.CENTER);
    cardsPanel.setBorder(null);

    // scrollPane
    scrollPane.setViewportView(cardsPanel);
    setBackground(WidgetUtils.DARK_BLUE_COLOR);

    // searchBar
    searchBar.setPreferredSize(new Dimension(1, 60));
    add(searchBar, BorderLayout.NORTH);
    searchBar.setLayout(new BorderLayout(0, 0));
    searchBar.add(searchField, BorderLayout.CENTER);
    cardsPanel.setBackground(WidgetUtils.PALE_BLUE_COLOR);
    GridBagLayout cardsLayout = new GridBagLayout();
    cardsPanel.setLayout(cardsLayout);
    refreshButton.setText("Refresh");
    searchBar.add(refreshButton, BorderLayout.WEST);
  } // layoutComponents

  /**
   * Instance field initializers run before the constructor body, so these widgets already exist
   * when the constructor calls layoutComponents.
   */
  private final BasePanel cardsPanel = new BasePanel();
  private final AnimatedScrollPane scrollPane = new AnimatedScrollPane();
  private final BasePanel searchBar = new BasePanel();
  /**
   * Package-private so ChooserRefresher can pass it to MainWindow.showWaitDialog.
   */
  final DataTextField searchField = new DataTextField(true);
  private final ScreenButton refreshButton = new ScreenButton();

  @Override
  public void loadPatient(Patient patient) {
    // unInit must pass the same number 9 to remove this registration.
    EntityDatabase.getInstance().addListener(this, 9);
    // New maps drop the templates and cards left from an earlier load, so every card is created
    // and bound again.
    templatesByCategory = new HashMap();
    cardsByTemplate = new HashMap();

    // invokeLater queues the refresher on the Swing event thread, so it runs after the current
    // event has been handled.
    SwingUtilities.invokeLater(new ChooserRefresher(this, this));
  } // loadPatient

  @Override
  public void unInit() {
    EntityDatabase.getInstance().removeListener(this, 9);
    super.unInit();
  } // unInit

  @Override
  public void onDeactivate() {
    // Every entity returned must be a CarePlanTemplate, or the cast below fails. The card cache is
    // left as it is, so a template that maps to an existing key reuses its card.
    DataList templates = EntityDatabase.getInstance().getAllEntities(9);
    templatesByCategory.clear();
    int size = templates.size();
    for(int i = 0; i < size; i++) {
      addToCategory((CarePlanTemplate)templates.get(i));
    } // for
  } // onDeactivate

  private void addToCategory(CarePlanTemplate template) {
    // Lowercasing makes names that differ only in case share one list; for example, Wound Care and
    // wound care go under the same key.
    String name = template.getTemplateName().toLowerCase();
    DataList forName = (DataList)templatesByCategory.get(name);
    if(forName == null) {
      forName = new DataList();
      templatesByCategory.put(name, forName);
    } // if

    forName.add(template);
  } // addToCategory

  private void removeFromCategory(CarePlanTemplate template) {
    // Emptied keys are collected here and removed after the scan, because removing map entries
    // while iterating keySet would throw ConcurrentModificationException.
    DataList emptyCategory = new DataList();

    // Locate category with unique id
    String uniqueId = template.getUniqueId();
    // Every key's list is checked, so a template is found by its unique id even when it is filed
    // under a name it no longer has.
    for(String key : (Set<String>)templatesByCategory.keySet()) {
      DataList forKey = (DataList)templatesByCategory.get(key);
      
      int size = forKey.size();
      for(int i = size - 1; i >= 0; i--) {
        CarePlanTemplate candidate = (CarePlanTemplate)forKey.get(i);
        // Matching is by unique id rather than by object identity, so an updated copy of a
        // template removes the instance that was filed earlier.
        if(candidate.getUniqueId().equals(uniqueId)) {
          // Match found
          forKey.remove(candidate);
          if(forKey.isEmpty()) {
            emptyCategory.add(key);
          } // if

          // Stops scanning this list at the first match but goes on to the remaining keys.
          break;
        } // if
      } // for
    } // for

    int size = emptyCategory.size();
    for(int i = 0; i < size; i++) {
      String key = (String)emptyCategory.get(i);
      templatesByCategory.remove(key);
    } // for
  } // removeFromCategory

  @Override
  public void onActivate() {
    rebuildCards();
  } // onActivate

  @Override
  public void onText(String actionCommand) {
    if(actionCommand.equals("Back")) {
      goHome();
    } else if(actionCommand.equals("Refresh")) {
      refreshFromServer();
    } else {
      DiagnosticLog.logErrorMessage("Unexpected button action command " + actionCommand);
    } // else
  } // onText

  private void refreshFromServer() {
    // Without a network connection only a message is shown; otherwise an AnnotationDownloadTask is
    // queued on the shared JobQueue.
    if(!ApiRequests.canSendMessages()) {
      WidgetUtils.showMessageAt(this, "You cannot refresh because there is no network connection available.");
    } else {
      JobQueue.getInstance().enqueue(new AnnotationDownloadTask());
    } // else
  } // refreshFromServer

  @Override
  public void insertUpdate(DocumentEvent event) {
    rebuildCards();
  } // insertUpdate

  @Override
  public void removeUpdate(DocumentEvent event) {
    rebuildCards();
  } // removeUpdate

  @Override
  public void changedUpdate(DocumentEvent event) {
    rebuildCards();
  } // changedUpdate

  private void rebuildCards() {
    // Cards are detached and added again on every rebuild, so grid positions always follow the
    // current ranking; cached cards survive the removal.
    cardsPanel.removeAll();

    // Show in ranked order for the search text
    String phrase = searchField.getText();
    DataList rankedCategories = CollectionUtils.rankByKeywords(templatesByCategory.keySet(), phrase);

   int size = rankedCategories.size();
    // Counts cards across all keys, so the grid fills continuously instead of starting a new row
    // for each name.
    int cardCount = 0;
    for(int i = 0; i < size; i++) {
      String category = (String)rankedCategories.get(i);
      DataList forCategory = (DataList)templatesByCategory.get(category);
      CollectionUtils.trimToSize2(forCategory);
      int catSize = forCategory.size();
      for(int j = 0; j < catSize; j++) {
        CarePlanTemplate template = (CarePlanTemplate)forCategory.get(j);
        CarePlanTemplateCard card = getCard(template);

        GridBagConstraints cardConstraints = new GridBagConstraints();
        cardConstraints.anchor = GridBagConstraints.NORTHWEST;
        // For example, the fourth card (cardCount 3) goes to column 1, row 1, and the fifth
        // (cardCount 4) starts row 2 at column 0.
        int column = cardCount % COLUMN_COUNT;
        int row = cardCount / COLUMN_COUNT;
        cardConstraints.gridx = column;
        cardConstraints.gridy = row;
        Insets insets = new Insets(4, 4, 4, 4);
        cardConstraints.insets = insets;
        cardsPanel.add(card, cardConstraints);
        cardCount++;
      } // for
    } // for

    cardsPanel.setGhostText("No care plan templates found.");
    // Components were removed and added after the panel was shown, so the layout is recomputed and
    // the panel repainted.
    invalidate();
    validate();
    repaint();
  } // rebuildCards

  private CarePlanTemplateCard getCard(CarePlanTemplate template) {
    // A card is created and bound only the first time its template is shown; later rebuilds return
    // the same instance.
    CarePlanTemplateCard card = (CarePlanTemplateCard)cardsByTemplate.get(template);
    if(card == null) {
      card = new CarePlanTemplateCard();
      card.bind(template, this);
      cardsByTemplate.put(template, card);
    } // if

    return card;
  } // getCard

  /**
   * Collapses all actions for template cards except for the given template card.
   *
   * @param template card not to collapse.
   */
  public void refreshCardsExcept(CarePlanTemplate template) {
    // Keys are copied into a list before the loop. Every card except the given template's is
    // collapsed, including cached cards that are not in the grid right now.
    Set cardSet = cardsByTemplate.keySet();
    DataList cardKeys = new DataList(cardSet);
    int size = cardKeys.size();
    for(int i = 0; i < size; i++) {
      CarePlanTemplate key = (CarePlanTemplate)cardKeys.get(i);
      // The comparison is by reference, so only the exact template instance the card was bound
      // with is skipped.
      if(key != template) {
        CarePlanTemplateCard card = (CarePlanTemplateCard)cardsByTemplate.get(key);
        card.collapseActions();
      } // if
    } // for
  } // refreshCardsExcept

  @Override
  public DataList getPatientActionButtons() {
    // Create buttons for patient screen
    DataList buttons = new DataList();
    Icon icon = IconFactory.plainIcon("res\\windows\\patientRecord\\", "Back.png");
    ActionButton backButton = new ActionButton();
    backButton.setText("<HTML>Back</HTML>");
    backButton.setActionCommand("Back");
    backButton.setIcon(icon);
    buttons.add(backButton);

    return buttons;
  } // getPatientActionButtons

  @Override
  public String getScreenTitle() {
    return("Choose Care Plan Template to apply");
  } // getScreenTitle

  @Override
  public boolean isScreenValid() {
    return true;
  } // isScreenValid

  public String getSearch() {
    return search;
  } // getSearch

  public void setSearch(String search) {
    this.search = search;
  } // setSearch

  @Override
  public void onResults(DataList entities) {
    // Locate card then refresh
    int size = entities.size();
    for(int i = 0; i < size; i++) {
      // Each entity must be a CarePlanTemplate; a deleted one is taken out of the index and not
      // filed again.
      CarePlanTemplate storable = (CarePlanTemplate)entities.get(i);
      String uniqueId = storable.getUniqueId();
      String name = storable.getTemplateName();
      DiagnosticLog.logWithHeader("Storable updated: " + name + " uniqueId " + uniqueId);

      // Re-file the template unless deleted
      removeFromCategory(storable);
      if(!storable.getDeleted()) {
        addToCategory(storable);
      } // if

      // Clean up related cards
      Set cardSet = cardsByTemplate.keySet();
      // Drops the cached card whose key has the same unique id, so the next rebuild binds a new
      // card to the updated template; only the first match is removed.
      DataList cardKeys = new DataList(cardSet);
      int keysSize = cardKeys.size();
      for(int j = 0; j < keysSize; j++) {
        CarePlanTemplate key = (CarePlanTemplate)cardKeys.get(j);
        if(key.getUniqueId().equals(uniqueId)) {
          cardsByTemplate.remove(key);
          break;
        } // if
      } // for
    } // for

    // Rebuilds once after the whole batch rather than once per entity.
    rebuildCards();
  } // onResults
} // CarePlanTemplateChooser
