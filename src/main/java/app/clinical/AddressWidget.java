package app.clinical;

/**
 * An Address widget.
 */
public class AddressWidget extends CompoundWidgetBase implements SelectionListener, DataConnect, SourceObject, Address5 {

  /**
   * The wrapped address stays null until loadFromSource runs, and every accessor below
   * dereferences it.
   */
  private DataConnectAdapter dataConnectAdapter = new DataConnectAdapter(this);

  /**
   * The wrapped address.
   */
  private AddressEntity address = null;

  private TextInput houseNameInput = null;
  private TextInput neighbourhoodInput = null;
  private TextInput communityInput = null;
  private TextInput houseNumberInput = null;

  private TextInput roadInput = null;
  private TextInput localityInput = null;
  private TextInput townInput = null;
  private TextInput countyInput = null;

  private TextInput postCodeInput = null;


  public AddressWidget(MobileScreen screen) {
    super(screen);
    prepareLayout();
  }

  @Override
  protected ActionableLayout buildLayout(MobileScreen screen2) {

    DataList layouts = new DataList();

    this.houseNameInput = screen2.newTextFieldTx(false, "House Name");
    // Source property names match this class's accessors, e.g. "HouseName" with
    // getHouseName/setHouseName.
    this.houseNameInput.setSourceProperty("HouseName");
    this.houseNameInput.setMaximumLength(100);
    layouts.add(houseNameInput);

    neighbourhoodInput = screen2.newTextFieldTx(false, "Neighbourhood");
    neighbourhoodInput.setSourceProperty("Neighbourhood");
    neighbourhoodInput.setMaximumLength(100);
    layouts.add(neighbourhoodInput);

    communityInput = screen2.newTextFieldTx(false, "Community");
    communityInput.setSourceProperty("Community");
    communityInput.setMaximumLength(100);
    layouts.add(communityInput);

    BoxLayout2 houseDetails = screen2.newFlexRow(Orientation.HORIZONTAL);
    layouts.add(houseDetails);

    houseNumberInput = screen2.newTextFieldWithHint(false, TranslationCalls.translate("No.", "Number"));
    houseNumberInput.setSourceProperty("HouseNumber");
    houseNumberInput.setMaximumLength(50);
    // Number and road share one row, added with weights 1 and 3.
    houseDetails.add(houseNumberInput, 1);


    roadInput = screen2.newTextFieldTx(false, "Road");
    roadInput.setSourceProperty("Road");
    roadInput.setMaximumLength(70);
    houseDetails.add(roadInput, 3);



    localityInput = screen2.newTextFieldTx(false, "Locality");
    localityInput.setSourceProperty("Locality");
    localityInput.setMaximumLength(175);
    layouts.add(localityInput);

    townInput = screen2.newTextFieldTx(false, "Town");
    townInput.setSourceProperty("PostTown");
    townInput.setMaximumLength(70);
    layouts.add(townInput);

    countyInput = screen2.newTextFieldTx(false, "County");
    countyInput.setSourceProperty("County");
    countyInput.setMaximumLength(70);
    layouts.add(countyInput);

    postCodeInput = screen2.newTextFieldTx(false, "Postcode");
    postCodeInput.setSourceProperty("PostCode");
    postCodeInput.setMaximumLength(20);
    layouts.add(postCodeInput);

    // Runs only after every input exists, since it sets a pattern on each one.
    setValidationRegexps();

    // The list is reversed before being added to the root, so the whole field order flips. The
    // number/road row counts as one entry, so number still comes before road inside it.
    if (RegionChecks.isZoneD()) {
      layouts.reverse();
    }

    BoxLayout2 root = screen2.newFlexRow(Orientation.VERTICAL);
    for (int i = 0; i < layouts.size(); i++) {
      root.add((Toggleable) layouts.get(i));
    }

    return root;
  }

  private void setValidationRegexps() {
    // House name, number and road also accept a slash; the postcode uses the plain pattern.
    String validRegexp = AddressBase.patternWithPunctuation(true, false);
    String validRegexpSlash = AddressBase.patternWithPunctuationAndSlash(true, false);
    String validRegexpPostCode = AddressBase.patternPlain(true, false);

    houseNameInput.setValidRegexp(validRegexpSlash);
    neighbourhoodInput.setValidRegexp(validRegexp);
    communityInput.setValidRegexp(validRegexp);
    houseNumberInput.setValidRegexp(validRegexpSlash);
    roadInput.setValidRegexp(validRegexpSlash);
    localityInput.setValidRegexp(validRegexp);
    townInput.setValidRegexp(validRegexp);
    countyInput.setValidRegexp(validRegexp);
    postCodeInput.setValidRegexp(validRegexpPostCode);

  }

  @Override
  public void initialise() {
    super.initialise();
    houseNameInput.addListener(this);
    neighbourhoodInput.addListener(this);
    communityInput.addListener(this);
    houseNumberInput.addListener(this);
    roadInput.addListener(this);
    localityInput.addListener(this);
    townInput.addListener(this);
    countyInput.addListener(this);
    postCodeInput.addListener(this);
  }

  @Override
  public void uninitialise() {
    // Listeners are removed before super.uninitialise, the reverse order of initialise.
    houseNameInput.removeListener(this);
    neighbourhoodInput.removeListener(this);
    communityInput.removeListener(this);
    houseNumberInput.removeListener(this);
    roadInput.removeListener(this);
    localityInput.removeListener(this);
    townInput.removeListener(this);
    countyInput.removeListener(this);
    postCodeInput.removeListener(this);
    super.uninitialise();
  }

  /**
   * A region-specific field is shown when the region uses it or when it already holds a value, so
   * stored data is never hidden. This runs only on loadFromSource, not while typing.
   */
  private void updateFieldVisibility() {
    setFieldVisible(neighbourhoodInput, getNeighbourhood(), RegionChecks.isZoneA());
    setFieldVisible(communityInput, getCommunity(), RegionChecks.isZoneZ());
    setFieldVisible(localityInput, getLocality(), RegionChecks.isNotZoneY());
  }

  private void setFieldVisible(TextInput comp, String val, boolean isNaturallyVisible) {
    comp.setVisible(isNaturallyVisible || !StringHelper.isBlank(val));
  }

  public boolean validate() {
    // Every check runs, so each failing field gets its own message. Nothing here clears earlier
    // messages.
    boolean result = true;

    // Either a number or a name is enough; the message always goes on the name field.
    if (StringHelper.isBlank(getHouseNumber()) && StringHelper.isBlank(getHouseName())) {
      houseNameInput.setErrorText(TranslationCalls.translate("You must enter a house number or name"));
      result = false;
    }

    if (StringHelper.isBlank(getRoad())) {
      roadInput.setErrorText(TranslationCalls.translate("You must enter a road"));
      result = false;
    }

    if (StringHelper.isBlank(getPostTown())) {
      townInput.setErrorText(TranslationCalls.translate("You must enter a town"));
      result = false;
    }

    // Checked only when the town is not blank. The comparison is case-sensitive, so "Bath" and
    // "bath" pass.
    if (!StringHelper.isBlank(getPostTown()) && getPostTown().equals(getLocality())) {
      localityInput.setErrorText(TranslationCalls.translate("The locality and town must be different."));
      result = false;
    }

    if (StringHelper.isBlank(getPostCode())) {
      postCodeInput.setErrorText(TranslationCalls.translate("You must enter a post code"));
      result = false;
    } else {
      if (!isValidPostCode(getPostCode())) {
        postCodeInput.setErrorText(TranslationCalls.translate("Your post code is not valid"));
        result = false;
      }
    }

    return result;
  }

  /**
   * Zone B uses the UK check, and a UK environment otherwise uses the international one. Anywhere
   * else every postcode is accepted.
   */
  public static boolean isValidPostCode(String postCode) {
    if (RegionChecks.isZoneB()) {
      return StringHelper.isValidPostCodeUk(postCode);
    } else if (Session2.isUkEnvironment()) {
      return StringHelper.isValidPostCodeIntl(postCode);
    }

    return true;
  }

  @Override
  public void onSelect(DataConnect Source) {
    saveToSource();
  }

  @Override
  public DataConnectAdapter getDataConnectAdapter() {
    return dataConnectAdapter;
  }

  public void saveToSource() {
    dataConnectAdapter.saveData(address);
  }

  @Override
  public void refresh() {
    loadFromSource();
  }

  public void loadFromSource() {
    this.address = (AddressEntity) dataConnectAdapter.loadData();
    updateFieldVisibility();
  }

  @Override
  public void setSourceProperty(String sourceProperty) {
    dataConnectAdapter.setSourceProperty(sourceProperty);
  }

  @Override
  public String getSourceProperty() {
    return dataConnectAdapter.getSourceProperty();
  }

  @Override
  public void setSourceObject(SourceObject obj) {
    dataConnectAdapter.setSourceObject(obj);

  }

  @Override
  public SourceObject getSourceObject() {
    return dataConnectAdapter.getSourceObject();
  }

  @Override
  public void addListener(SelectionListener listener) {
    dataConnectAdapter.addListener(listener);
  }

  @Override
  public void removeListener(SelectionListener listener) {
    dataConnectAdapter.removeListener(listener);
  }

  @Override
  public boolean getDataSaved() {
    return true;
  }

  @Override
  public short getComponentType() {
    return 0;
  }


  /**
   * Accessor method for the road line (wrapped).
   *
   * @return String containing road line
   */
  @Override
  public String getRoad() {
    return address.getRoad();
  }

  /**
   * Mutator method for the road line (wrapped).
   *
   * @param s String containing the new road line
   */
  @Override
  public void setRoad(String s) {
    address.setRoad(s);
  }

  /**
   * Accessor method for the locality (wrapped).
   *
   * @return String containing locality
   */
  @Override
  public String getLocality() {
    return address.getLocality();
  }

  /**
   * Mutator method for the locality (wrapped).
   *
   * @param s String containing new locality
   */
  @Override
  public void setLocality(String s) {
    address.setLocality(s);
  }

  /**
   * Accessor method for the post town (wrapped).
   *
   * @return String containing post town
   */
  @Override
  public String getPostTown() {
    return address.getPostTown();
  }

  /**
   * Mutator method for the post town (wrapped).
   *
   * @param s String containing the new post town
   */
  @Override
  public void setPostTown(String s) {
    this.address.setPostTown(s);
  }

  /**
   * Accessor method for the county (wrapped).
   *
   * @return String containing county
   */
  @Override
  public String getCounty() {
    return address.getCounty();
  }

  /**
   * Mutator method for the county (wrapped).
   *
   * @param s String containing the new county
   */
  @Override
  public void setCounty(String s) {
    address.setCounty(s);
  }

  /**
   * Accessor method for the postal code (wrapped).
   *
   * @return String containing the postal code
   */
  @Override
  public String getPostCode() {
    return address.getPostCode();
  }

  /**
   * Mutator method for the postal code (wrapped).
   *
   * @param s String containing the new postal code
   */
  @Override
  public void setPostCode(String s) {
    address.setPostCode(s);
  }


  /**
   * Accessor method for the house number.
   *
   * @return String containing the house number
   */
  @Override
  public String getHouseNumber() {
    return address.getHouseNumber();
  }

  /**
   * Mutator method for the house number.
   *
   * @param s String containing the new house number
   */
  @Override
  public void setHouseNumber(String s) {
    address.setHouseNumber(s);
  }

  /**
   * Accessor method for the house name.
   *
   * @return String containing the house name
   */
  @Override
  public String getHouseName() {
    return address.getHouseName();
  }

  /**
   * Mutator method for the house name.
   *
   * @param s String containing the new house name
   */
  @Override
  public void setHouseName(String s) {
    address.setHouseName(s);

  }

  /**
   * Accessor method for the community line
   *
   * @return String containing the community line
   */
  @Override
  public String getCommunity() {
    return address.getCommunity();
  }

  /**
   * Mutator method for the community line
   *
   * @param s String containing the new community line
   */
  @Override
  public void setCommunity(String s) {
    address.setCommunity(s);
  }

  /**
   * Accessor method for the Neighbourhood
   *
   * @return String containing the Neighbourhood
   */
  @Override
  public String getNeighbourhood() {
    return address.getNeighbourhood();
  }

  /**
   * Mutator method for the Neighbourhood
   *
   * @param s String containing the new Neighbourhood
   */
  @Override
  public void setNeighbourhood(String s) {
    address.setNeighbourhood(s);
  }

}
