/*
 * Registry of the app's menu actions. One shared instance of each action is built when the class
 * loads. The registry assembles three kinds of list: the full item list, four default menu groups,
 * and the user's saved profile list. The saved list is stored as persist keys in preference 22;
 * findItem and findItemByKey turn ids and keys back into actions, and the fixed items are put in
 * front. The pinned menu offers single-action items that are not yet saved, each wrapped so that
 * choosing it calls saveItem.
 */
package app.clinical;

public class MenuItems
  implements NhsConstants
{
  /**
   * Each field is built once at class load and returned as is by findItem without arguments, so
   * any state on these objects is shared by every caller.
   */
  public static final PxAction homeItem = new HomeItem();
  public static final PxAction familyItem = new FamilyItem();
  public static final PxAction settingsItem = new MyProgressMenuItem();
  public static final PxAction notificationsItem = new NotificationsItem();
  public static final PxAction clinicLocatorItem = new ClinicLocatorItem();
  public static final PxAction accountItem = new SettingsMenuItem();
  public static final PxAction logoutItem = new LogoutItem();
  public static final PxAction pinnedLinkItem = new ProfilePage();
  public static final PxAction privacyItem = new TestScreenMenuItem();
  public static final PxAction nhsWebsiteItem = new NhsWebsiteItem();
  public static final PxAction dashboardItem = new AddReadingAction();
  public static final PxAction appointmentsItem = new AddConditionAction();
  public static final PxAction prescriptionsItem = new AddMedicationAction();
  public static final PxAction testResultsItem = new AddVaccinationAction();
  public static final PxAction diaryItem = new AddAllergyAction();
  public static final PxAction labResultsItem = new AddNotePage();
  public static final PxAction documentsItem = new AddDocumentsAction();
  public static final PxAction importReadingsItem = new ImportReadingsItem();
  public static final PxAction surveysItem = new SurveyListMenuItem();
  public static final PxAction helpItem = new HelpItem();
  public static final PxAction messagesItem = new MessagesItem();
  public static final PxAction newsItem = new AppointmentsPage();
  public static final PxAction membershipsItem = new MembershipsItem();
  public static final PxAction questionnairesItem = new QuestionnairesPage();
  public static final PxAction feedbackItem = new PharmacyPage();
  public static final PxAction excludedItem = new ArchivedContentAction();
  public static final PxAction carePlanItem = new DevelopmentalFirstsPage();
  public static final PxAction toothItem = new ToothItem();
  public static final PxAction templateItem = new TestReportsMenuItem();
  public static final PxAction templateLinkItem = new MedicationRequestsMenuItem();
  public static final PxAction vaccinationsItem = new SummaryCareRecordMenuItem();
  public static final PxAction welcomeItem = new WelcomePage();
  public static final PxAction organisationItem = new OrganisationDetailsPage();
  public static final PxAction pinnedSurveyItem = new PinnedSurveyAction();
  public static final PxAction aboutItem = new AboutPage();
  public static final PxAction allergiesItem = new AllergiesPage();
  public static final PxAction fullHistoryItem = new FullHistoryItem();
  public static final PxAction recordSectionOne = new NavigationItem(50 + 1);
  public static final PxAction recordSectionTwo = new NavigationItem(50 + 2);
  public static final PxAction recordSectionThree = new NavigationItem(50 + 3);
  public static final PxAction recordSectionFour = new NavigationItem(50 + 4);
  public static final PxAction recordSectionFive = new NavigationItem(50 + 5);
  public static final PxAction recordSectionSix = new NavigationItem(50 + 6);
  public static final PxAction recordSectionSeven = new NavigationItem(50 + 7);
  public static final PxAction linkAccountItem = new LinkAccountItem();
  public static final PxAction launchUrlItem = new LaunchUrlItem();
  public static final PxAction newConversationItem = new NewConversationItem();
  public static final PxAction healthLinksItem = new BookAppointmentAction();
  public static final PxAction onlineConsultationsItem = new OnlineConsultationsItem();
  public static final PxAction emergencyItem = new SendAirmidMessageMenuItem();
  public static final PxAction consultationsItem = new AddProcedureAction();

  public static final PxAction reportsItem = new ItemPage();
  public static final PxAction profileItem = new PreferencesPage();
  public static final PxAction bookingsItem = new AddBloodPressureAction();
  public static final PxAction visitsItem = new RecordManualEscalationMenuItem();
  public static final PxAction helplineItem = new ScheduleObsMenuItem();
  public static final PxAction carersItem = new WalletPage();
  public static final PxAction goalsItem = new GoalsItem();
  public static final PxAction smokingItem = new BrowseOtherServicesPage();
  public static final PxAction weightItem = new BookVisitAction();

  /**
   * Builds a new list on each call. Order matters because findItem returns the first item whose id
   * matches.
   */
  private static DataList allItemsList()
  {
    DataList items = new DataList();

    items.add(homeItem);
    items.add(familyItem);
    items.add(settingsItem);
    items.add(notificationsItem);
    items.add(clinicLocatorItem);
    items.add(accountItem);
    items.add(logoutItem);
    items.add(pinnedLinkItem);
    items.add(privacyItem);
    items.add(nhsWebsiteItem);
    items.add(dashboardItem);
    items.add(appointmentsItem);
    items.add(prescriptionsItem);
    items.add(testResultsItem);
    items.add(feedbackItem);
    items.add(diaryItem);
    items.add(labResultsItem);
    items.add(documentsItem);
    items.add(importReadingsItem);
    items.add(surveysItem);
    items.add(helpItem);
    items.add(messagesItem);
    items.add(newsItem);
    items.add(membershipsItem);
    items.add(questionnairesItem);
    items.add(excludedItem);
    items.add(carePlanItem);
    items.add(toothItem);
    items.add(templateItem);
    items.add(templateLinkItem);
    items.add(vaccinationsItem);
    items.add(welcomeItem);
    items.add(organisationItem);
    items.add(pinnedSurveyItem);
    items.add(aboutItem);
    items.add(allergiesItem);
    items.add(fullHistoryItem);
    items.add(recordSectionOne);
    items.add(recordSectionTwo);
    items.add(recordSectionThree);
    items.add(recordSectionFour);
    items.add(recordSectionFive);
    items.add(recordSectionSix);
    items.add(recordSectionSeven);
    items.add(linkAccountItem);
    items.add(launchUrlItem);
    items.add(newConversationItem);
    items.add(healthLinksItem);
    items.add(onlineConsultationsItem);
    items.add(emergencyItem);
    items.add(reportsItem);
    items.add(profileItem);
    items.add(bookingsItem);
    items.add(visitsItem);
    items.add(helplineItem);
    items.add(carersItem);
    items.add(goalsItem);
    items.add(smokingItem);
    items.add(weightItem);

    return (items);
  }

  /**
   * Returns four lists of shared items; the same item object may appear both here and in
   * allItemsList.
   */
  private static DataList groupedDefaults()
  {
    DataList group1 = new DataList();

    group1.add(homeItem);
    group1.add(notificationsItem);
    group1.add(messagesItem);
    group1.add(newsItem);
    group1.add(templateLinkItem);
    group1.add(fullHistoryItem);
    group1.add(vaccinationsItem);
    group1.add(carePlanItem);
    group1.add(toothItem);
    group1.add(settingsItem);
    group1.add(goalsItem);
    group1.add(clinicLocatorItem);
    group1.add(familyItem);
    group1.add(questionnairesItem);
    group1.add(carersItem);
    group1.add(membershipsItem);

    DataList group2 = new DataList();
    group2.add(aboutItem);
    group2.add(linkAccountItem);
    group2.add(accountItem);
    group2.add(helpItem);
    group2.add(logoutItem);

    DataList group3 = new DataList();
    group3.add(excludedItem);

    DataList group4 = new DataList();
    group4.add(templateItem);
    group4.add(privacyItem);

    return (DataList.of(group1, group2, group3, group4));
  }

  public static DataList getVisibleItems()
  {
    // The groups are walked as one flat list, so group boundaries are lost here.
    DataList groups = DataList.flattenCollections(groupedDefaults());
    DataList items = new DataList();

    for (int i = 0; i < groups.size(); ++i)
    {
      PxAction item = ((PxAction) groups.get(i));

      if (item.isDisabled())
      {
        if (!(item instanceof ArchivedContentAction))
        {
          items.add(item);
        }
      }
    }

    return (items);
  }

  /**
   * Each group is filtered separately, and a group left with no visible items is dropped. For
   * example, if excludedItem is not visible, group3 is empty and the result has three groups.
   */
  public static DataList getItemGroups()
  {
    DataList groups = groupedDefaults();
    DataList menu_groups = new DataList();

    for (int i = 0; i < groups.size(); ++i)
    {
      DataList group = PxAction.filterVisible((DataList) groups.get(i));

      if (!group.isEmpty())
      {
        menu_groups.add(group);
      }
    }

    return (menu_groups);
  }

  public static DataList getAllItems()
  {
    return PxAction.filterVisible(allItemsList());
  }

  /**
   * Offers visible single-action items that are not already in the saved list. Each one is wrapped
   * so that choosing it saves it instead of running it.
   */
  public static DataList getPinnedItems()
  {
    DataList items = getAllItems();
    // Subtracts the saved profile list, which also contains the fixed items, from the visible item
    // list.
    items.removeAll(getSavedItems());

    DataList pinned = new DataList();

    for (int i = 0; i < items.size(); ++i)
    {
      PxAction item = (PxAction)items.get(i);

      if (item.isSingleAction())
      {
        pinned.add(wrapPinned(item));
      }
    }

    return (pinned);
  }

  public static PxAction findItem(int id)
  {
    return (findItem(id, null));
  }

  /**
   * Linear search over a fresh allItemsList. Without args the shared instance is returned; with
   * args a new subaction is built from them. For example, findItem(59, args) yields a new
   * LaunchUrlItem carrying args' TemplateUid. Returns null when no item has the id.
   */
  public static PxAction findItem(int id, JsonObject args)
  {
    DataList items = allItemsList();

    for (int i = 0; i < items.size(); ++i)
    {
      PxAction item = (PxAction)items.get(i);

      if (item.getActionId() == id)
      {
        if (args != null)
        {
          return (item.createSubaction(args));
        }
        else
        {
          return (item);
        }
      }
    }

    return (null);
  }

  /**
   * Preference 22 holds the saved keys. On first use it is seeded from getSavedKeys and persisted.
   */
  public static DataList getSavedItems()
  {
    Preference pref = Session2.findDescriptor(22L);

    if (pref == null)
    {
      pref = Preference.forId(22L);
      pref.setList(getSavedKeys());

      Session2.saveDescriptor(pref);
    }

    // Each stored key is parsed back to an action. Keys that no longer resolve, or whose action is
    // not a single action, are skipped rather than removed from the preference.
    DataList keys = pref.getList();
    DataList profile_actions = new DataList();

    for (int i = 0; i < keys.size(); ++i)
    {
      PxAction item = findItemByKey((String)keys.get(i));

      if ((item != null) && item.isSingleAction())
      {
        profile_actions.addNonNull(item);
      }
    }

    // The fixed items go in front before the visibility filter, so they are subject to the same
    // isVisible checks.
    prependMissing(profile_actions);

    return PxAction.filterVisible(profile_actions);
  }

  /**
   * Returns null when parseAction cannot read the key, or when findItem finds no item with the
   * parsed id.
   */
  private static PxAction findItemByKey(String key)
  {
    PxAction item = null;

    Pair t = PxAction.parseAction(key);

    if (t != null)
    {
      item = findItem(t.getFirstInt(), (JsonObject)t.getSecondValue());
    }

    return (item);
  }

  /**
   * Inserts the fixed items at the front of profile_actions, skipping any whose persist key is
   * already in the list, so no action appears twice.
   */
  private static void prependMissing(DataList profile_actions)
  {
    DataList fixed_items = getFixedItems();
    DelimitedSet keys = new DelimitedSet();

    for (int i = 0; i < profile_actions.size(); ++i)
    {
      PxAction item = (PxAction)profile_actions.get(i);
      keys.add(item.getPersistKey());
    }

    // Walks backwards so that remove(i) only shifts entries already checked.
    for (int i = (fixed_items.size() - 1); i >= 0; --i)
    {
      PxAction item = (PxAction)fixed_items.get(i);
      String key = item.getPersistKey();

      if (keys.contains(key))
      {
        fixed_items.remove(i);
      }
    }

    // The remaining fixed items keep their own order. For example, fixed [welcome, orgA, consult]
    // with consult already saved gives welcome, orgA, then the saved items.
    profile_actions.addAll(0, fixed_items);
  }

  /**
   * Builds new action objects on every call. The list holds welcome first, then one page per
   * patient organisation, then downloaded pinned surveys, then online consultations.
   */
  public static DataList getFixedItems()
  {
    DataList list = new DataList();

    list.add(welcomeItem);
    addTemplateItems(list);
    addTemplateLinks(list);
    list.add(onlineConsultationsItem);

    return (list);
  }

  /**
   * Needs a current user with a patient. The organisations are sorted by Organisation.COMPARATOR
   * before one OrganisationDetailsPage is created for each.
   */
  private static void addTemplateItems(DataList list)
  {
    DataList organisations = Session2.getCurrentUser().getPatient().getOrganisations();
    organisations.sortBy(Organisation.COMPARATOR);

    int cnt = organisations.size();
    for (int i = 0; i < cnt; ++i)
    {
      Organisation organisation = (Organisation)organisations.get(i);
      OrganisationDetailsPage link = new OrganisationDetailsPage();
      link.setOrganisation(organisation);
      list.add(link);
    }
  }

  /**
   * Each code mapping under the catalogue key gives a template uid. Only surveys already
   * downloaded are kept, sorted by PxAction.COMPARATOR, and appended as a block.
   */
  private static void addTemplateLinks(DataList list)
  {
    DataList links = new DataList();
    String catalogue_key = "KEY_TEMPLATE_PERMANENT_AIRMID_PINNED_SURVEY";
    DataList mappings = CodeMapping.findMappings(catalogue_key);
    for (int i = 0; i < mappings.size(); ++i)
    {
      CodeMapping mapping = (CodeMapping)mappings.get(i);
      String template_uid = mapping.getCode();
      PinnedSurveyAction item = new PinnedSurveyAction();
      item.setTemplateUid(template_uid);
      if (item.isSurveyDownloaded())
      {
        links.add(item);
      }
    }

    links.sortBy(PxAction.COMPARATOR);

    list.addAll(links);
  }

  /**
   * Default contents for a first-time saved list. The zone-T check adds "23" first, which matches
   * NhsWebsiteItem's action id, and "32" is always added.
   */
  private static DataList getSavedKeys()
  {
    DataList keys = new DataList();

    if (RegionChecks.isZoneT())
    {
      keys.add(String.valueOf(23));
    }

    keys.add(String.valueOf(32));

    return keys;
  }

  /**
   * Expects preference 22 to exist, as getSavedItems creates it on first use. The key is appended
   * to the end of the stored list and saved.
   */
  static void saveItem(PxAction item)
  {
    Preference pref = Session2.findDescriptor(22L);
    DataList keys = pref.getList();
    keys.add(item.getPersistKey());
    pref.setList(keys);

    Session2.saveDescriptor(pref);
  }

  /**
   * Removes the item's persist key from preference 22 and saves, with the same expectation that
   * the preference already exists.
   */
  public static void removeItem(PxAction item)
  {
    Preference pref = Session2.findDescriptor(22L);
    DataList keys = pref.getList();
    keys.remove(item.getPersistKey());
    pref.setList(keys);

    Session2.saveDescriptor(pref);
  }

  public static void showMenu(Object target)
  {
    final DataList full_menu = MenuItems.getMenuItems();

    ActionMenu.showMenu(full_menu, target);
  }

  /**
   * The pinned list is sorted by PxAction.COMPARATOR before display.
   */
  public static DataList getMenuItems()
  {
    DataList pinned = getPinnedItems();

    pinned.sortBy(PxAction.COMPARATOR);

    return (pinned);
  }

  private static PxAction wrapPinned(PxAction item)
  {
    return (new PinnedItemWrapper(item));
  }
}
