/*
 * Builds pages that describe the organisations the patient is linked to. buildLinkedSet splits the
 * patient's care episodes into a practice group and an organisation group. It then creates a page
 * for the first practice and a page listing the organisations, or a single no-services page when
 * both groups are empty. Each page renders in one of three modes and shows a tick or cross card
 * per service, based on the patient's online access for that organisation. Pressing Next or
 * Continue sets a saved flag entry and closes the page.
 */
package app.clinical;

/**
 * Page that shows the organisations that the patient is linked with.
 */
public class LinkedServicesPage extends MobileScreen {
  /**
   * Display modes passed to the constructor. Any other value reaches the logging branch in
   * createLayout and builds an empty body.
   */
  private static int PRACTICE_MODE=0;
  private static int ORGANISATION_MODE=1;
  private static int NONE_MODE=2;

  private int mode=-1;

  /**
   * organisations holds the linked organisation episodes and organisation holds the practice
   * episode. The practice episode can be null in ORGANISATION_MODE.
   */
  private DataList organisations=null;
  private CareEpisode organisation=null;

  /**
   * Returns a NONE_MODE page with no episodes, which buildLinkedSet uses when nothing is linked.
   */
  public static LinkedServicesPage isReady() {
    return new LinkedServicesPage(NONE_MODE, null, null);
  }

  public static LinkedServicesPage createForPractice(CareEpisode episode, DataList linked) {
    return new LinkedServicesPage(PRACTICE_MODE, episode, linked);
  }

  public static LinkedServicesPage createForOrganisation(CareEpisode episode, DataList linked) {
    return new LinkedServicesPage(ORGANISATION_MODE, episode, linked);
  }

  private LinkedServicesPage(int mode, CareEpisode organisation, DataList organisations) {
    setTitleTx2("Your Links");
    this.mode=mode;
    this.organisation=organisation;
    this.organisations=organisations;
  }

  @Override
  public Toggleable createLayout() {
    BoxLayout2 root=newFlexRow(Orientation.VERTICAL);
    root.setPadding(Spacing.DEFAULT);
    root.setMargin(Spacing.DEFAULT);

    if(mode == NONE_MODE) {
      addNoServicesMessage(root);
    } else if(mode == PRACTICE_MODE) {
      addSingleOrganisation(root);
    } else if(mode == ORGANISATION_MODE) {
      addLinkedServices(root);
    } else {
      Log.debug("Unexpected mode: "+mode);
    }

    // A practice page reads Next when buildLinkedSet also created an organisations page after it;
    // every other page reads Continue. handleCustomButton treats both ids the same way.
    if(mode == PRACTICE_MODE && !DataList.isNullOrEmpty(organisations)) {
      setFloatingActionButtonTx("Next");
    }else {
      setFloatingActionButtonTx("Continue");
    }

    return root;
  }

  private void addLinkedServices(BoxLayout2 layout) {
    String text="";

    // A null practice means no practice page was built, so the text presents these services as an
    // alternative to the practice.
    if(organisation == null) {
      text+="Sorry, your GP practice does not support Airmid. However, we found that you are registered at these services which do support Airmid.";
    } else {
      text+="We have also connected you to these additional services, which support connectivity with Airmid";
    }

    TextView h=newLabelTx(text);
    h.setMaxLines(0);
    layout.add(h);

    Patient p=PatientCache.getBackgroundPatient();
    // organisations must be non-null here. Each episode gets its own section with organisation
    // details, followed by either service rows or a not-enabled message.
    int numOrgs=organisations.size();
    for(int n=0;n < numOrgs;n++) {
      SectionLayout section=newSectionLayout(Orientation.VERTICAL);
      layout.add(section);

      CareEpisode episode=(CareEpisode)organisations.get(n);
      Organisation org=episode.getOrganisation();

      section.add(new OrganisationDetailsPanel(this, org, true, false));

      OnlinePatientAccess access=p.getOnlineAccessFor(org);
      if(!hasOnlineServices(access)) {
        addNotEnabledMessage(section);
      }else {
        addServiceRows(section, episode, access);
      }
    }
  }

  private void addSingleOrganisation(BoxLayout2 layout) {
    Organisation org=organisation.getOrganisation();

    layout.add(new OrganisationDetailsPanel(this, org, true, false));
    OnlinePatientAccess access=PatientCache.getBackgroundPatient().getOnlineAccessFor(org);

    if(!hasOnlineServices(access)) {
      addNotEnabledMessage(layout);
    }else {
      String text="Good news! Airmid is automatically linked to your GP, giving you access to the following services:";
      TextView h=newLabel(text, 0);
      layout.add(h);

      addServiceRows(layout, organisation, access);

      h=newLabelTx("Go to the Organisations screen to request access to services.");
      h.setMaxLines(0);
      h.setStyle(TextStyle.CAPTION_SUMMARY);
      layout.add(h);
    }
  }

  /**
   * Service rows need both a non-null access record and the isOrgPatAppEnabled flag.
   */
  private boolean hasOnlineServices(OnlinePatientAccess access) {
    return access != null && access.isOrgPatAppEnabled();
  }

  private void addNoServicesMessage(BoxLayout2 layout) {
    PageHeader header=new PageHeader(this);
    layout.add(header);
    header.setTranslatedText("No linked caring organisations");

    TextView h=newLabelTx("Unfortunately, your GP practice doesn't support Airmid yet.");
    h.setMaxLines(0);
    layout.add(h);
    h=newLabelTx("You will not be able to book appointments or view your GP record for now, but you can still use the app to manage your personal health record.");
    h.setMaxLines(0);
    layout.add(h);
    h=newLabelTx("Airmid will be connecting with your practice soon - keep an eye on the app store for updates.");
    h.setMaxLines(0);
    layout.add(h);
  }

  private void addServiceRows(BoxLayout2 layout, CareEpisode episode, OnlinePatientAccess access) {
    BoxLayout2 rows=newFlexRow(Orientation.VERTICAL);
    rows.setMargins(Spacing.DEFAULT, Spacing.DEFAULT, Spacing.DEFAULT, Spacing.DEFAULT);
    layout.add(rows);

    // Each row checks one service code. The Summary Record row (code 64) appears only in
    // PRACTICE_MODE, and the record-access block is always last.
    if(access != null) {
      //We have data populated
      addServiceRow(access, "Appointment Booking", 2L, rows);
      addServiceRow(access, "Medication Requesting", 4L, rows);
      addServiceRow(access, "Messaging", 512L, rows);
      if(mode == PRACTICE_MODE) {
        addServiceRow(access, "Summary Record", 64L, rows);
      }

      addMedicalRecordAccess(access, rows);
    }
  }

  /**
   * The sentence subject depends on the mode; in NONE_MODE it is empty and the text starts with
   * "has".
   */
  private void addNotEnabledMessage(BoxLayout2 layout) {
    String pronoun="";
    if(mode == PRACTICE_MODE) {
      pronoun="Your GP practice ";
    }else if(mode == ORGANISATION_MODE) {
      pronoun="This organisation ";
    }
    TextView h=newLabel(pronoun+"has not enabled online services, but you can still use the app to manage your personal health record.", 
        0);
    h.setStyle(TextStyle.BODY);
    layout.add(h);
  }

  private void addMedicalRecordAccess(OnlinePatientAccess access, BoxLayout2 layout) {
    TextView header=newLabelTx("Medical Record Access");
    header.setStyle(TextStyle.TITLE);
    layout.add(header);

    boolean enabled=false;

    // Record access counts as enabled if either code 128 or code 1 is granted. Otherwise the
    // mode-specific text is replaced with the not-enabled text.
    boolean gpRecord=access.canAccessService(128L);
    boolean hospRecord=access.canAccessService(1L);
    if(gpRecord || hospRecord)enabled=true;
    String text="";

    if(mode == PRACTICE_MODE) {
      text="You have access to view your GP medical record.\n";
      text+="Your GP determines how much of your record you can see.";
    }else {
      text="You have access to view your medical record at this organisation.\n";
      text+="This organisation determines how much of your record you can see.";
    }

    if(!enabled) {
      //completely disabled
      text=getNotEnabledText();
    }

    TextView h;
    h=newLabel(text, 0);
    h.setStyle(TextStyle.BODY);
    layout.add(h);
  }

  /**
   * Gives the subtitle for every service row, not only Summary Record. A disabled service gets the
   * not-enabled text, and only code 64 has enabled text. For example, Messaging (512) when enabled
   * gets an empty subtitle.
   */
  private String getSummaryRecordText(long service, boolean enabled) {
    String text="";
    if(!enabled) {
      text=getNotEnabledText();
    }else {
      if(service == 64L) {
        text="You can view your Summary Record, which includes a subset of your medical record including medications and allergies.";
      }
    }
    return text;
  }

  private String getNotEnabledText() {
    String text="";
    if(mode == PRACTICE_MODE) {
      text="Your GP practice ";
    }else if(mode == ORGANISATION_MODE) {
      text="This organisation ";
    }
    text+="has not enabled this service.";

    return text;
  }

  /**
   * Returns whether the service is enabled; the calls in this class do not use the result.
   */
  private boolean addServiceRow(OnlinePatientAccess access, String serviceName, long type, BoxLayout2 layout) {
    boolean enabled=access.canAccessService(type);
    String text=getSummaryRecordText(type, enabled);

    //if not enabled the icon is a cross
    String icon="fab_tick";
    if(!enabled)icon="fab_cross";

    PhotoCard card=new PhotoCard(this, false, false, false, false);
    card.setTitle(serviceName);
    card.setSubtitle(text);
    card.setImage(icon);
    layout.add(card);

    return enabled;
  }

  @Override
  public boolean getRefreshable() {
    return false;
  }

  @Override
  public Object loadData() {
    return null;
  }

  @Override
  public void onDataLoaded(Object payload) {
  }

  @Override
  public boolean handleCustomButton(String buttonId) {
    if(!buttonId.equals("Next") && !buttonId.equals("Continue")) {
      return false;
    }

    // Both buttons set flag entry type 14 to true and save it before the page closes.
    MiscellaneousEntry entry=Session2.getEntryByType(14L);
    entry.putBoolean(true);
    Session2.saveEntry(entry);

    finish();
    return true;
  }

  public static DataList getAllLinked() {
    return buildLinkedSet(false, false);
  }

  /**
   * Episodes with isMember or isResident go to the practice group. The rest go to the organisation
   * group unless their registration type equals 33554432 or has all bits of 1073741824 set, in
   * which case they are left out.
   */
  public static DataList buildLinkedSet(boolean excludePractice, boolean excludeOrganisations) {
    DataList ret=new DataList();

    Patient p=PatientCache.getBackgroundPatient();
    // A patient without care episodes gets an empty list, not the no-services page.
    if(!p.hasCareEpisodes())return ret;
    DataList allEpisodes=p.getPatientPlanStatuses();

    CareEpisode gp=null;
    DataList organisations=new DataList();
    DataList gpOrganisations=new DataList();

    for(int n=0; n < allEpisodes.size(); n++) {
      CareEpisode episode=(CareEpisode)allEpisodes.get(n);
      if(!episode.isMember() && !episode.isResident()) {
        long episodeType=episode.getRegistrationType();
        boolean isGp=(episodeType == 33554432L);
        boolean isOutOfHours=MathUtils.hasAllBits(episodeType, 1073741824L);

        if(!isGp && !isOutOfHours) {
          organisations.add(episode);
        }
      } else {
        gpOrganisations.add(episode);
      }
    }

    if(excludePractice) {
      gpOrganisations.clear();
    }

    if(excludeOrganisations) {
      organisations.clear();
    }

    boolean hasGp=(!gpOrganisations.isEmpty());
    if(hasGp) {
      // The practice page uses the first practice episode after the natural sort, and
      // organisations are ordered by CareEpisode.COMPARATOR.
      gpOrganisations.sort();
      gp=(CareEpisode)gpOrganisations.first();
    }
    organisations.sortBy(CareEpisode.COMPARATOR);

    // One practice and two organisations give a practice page followed by an organisations page.
    // No practice and one organisation give only an organisations page with a null practice.
    // Neither gives a single NONE_MODE page.
    if(gp != null) {
      ret.add(LinkedServicesPage.createForPractice(gp, organisations));
    }

    if(!DataList.isNullOrEmpty(organisations)) {
      ret.add(LinkedServicesPage.createForOrganisation(gp, organisations));
    }

    if(gp == null && DataList.isNullOrEmpty(organisations)) {
      ret.add(LinkedServicesPage.isReady());
    }

    return ret;
  }
}
