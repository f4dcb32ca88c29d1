/*
 * Shows a postal address as a column of text fields, each given a source property name that
 * matches one of this class's getter/setter pairs (HouseName with getHouseName/setHouseName). The
 * address itself is held in plain string fields. getAddress copies those strings into a new
 * AddressEntity, and setAddress copies an entity's values in. setAddress only changes the stored
 * strings, so setAddressData follows it with a refresh of every field. County is stored and copied
 * both ways but has no field on screen.
 */
package app.ui.windows.screen.widget;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.border.EmptyBorder;

import app.clinical.AddressEntity;
import app.clinical.ColumnWrapLayout;
import app.clinical.DiagnosticLog;
import app.clinical.SourceObject;

// A 'structured' address panel made of separate data text fields.

public class AddressPanel extends BasePanel implements SourceObject {

  /**
   * Errors during layout are logged rather than thrown, so the panel is still constructed even if
   * buildLayout stops part way.
   */
  public AddressPanel() {
    try {
      this.buildLayout();
    } catch (Throwable t) {
      DiagnosticLog.logException(t);
    }
  }

  public AddressPanel(boolean drawWhiteBox) {

    // Delegates to the no-argument constructor first, so the fields are laid out before the border
    // is changed.
    this();
    if (drawWhiteBox) {
      // Replaces the border with an EmptyBorder of -5 on every side, which lets the content reach
      // five pixels past each edge.
      this.setBorder(new EmptyBorder(-5, -5, -5, -5));
    }
  }

  private void buildLayout() {

    // Rows are added in this order: house name, the number-and-road row, locality, town, post
    // code.
    this.setLayout(new ColumnWrapLayout());
    this.add(houseNameField);
    houseNameField.setSourceProperty("HouseName");
    this.add(numberRow);
    // The number and road share one row: the number sits at the west edge and the road fills the
    // rest.
    numberRow.setLayout(new BorderLayout());
    numberRow.add(houseNumberField, BorderLayout.WEST);
    houseNumberField.setSourceProperty("HouseNumber");
    numberRow.add(roadField, BorderLayout.CENTER);
    roadField.setSourceProperty("Road");
    // Fixes the number field at 100 pixels wide; the zero height is ignored because BorderLayout
    // stretches west components to the row height.
    houseNumberField.setPreferredSize(new Dimension(100, 0));
    this.add(localityField);
    localityField.setSourceProperty("Locality");
    this.add(postTownField);
    postTownField.setSourceProperty("PostTown");
    this.add(postCodeField);
    postCodeField.setSourceProperty("PostCode");
  }

  /**
   * Holds the house number and road side by side; it is filled in buildLayout.
   */
  private final BasePanel numberRow = new BasePanel();
  private final DataTextField houseNumberField = new DataTextField("House number");
  private final DataTextField roadField = new DataTextField("Road");
  private final DataTextField localityField = new DataTextField("Locality");
  private final DataTextField postTownField = new DataTextField("Town");
  private final DataTextField postCodeField = new DataTextField("Post code");
  private final DataTextField houseNameField = new DataTextField("House name");

  /**
   * All backing values start as empty strings rather than null, so getAddress on a fresh panel
   * passes empty strings to the entity.
   */
  private String houseNumber = "";
  private String road = "";
  private String locality = "";
  private String postTown = "";
  /**
   * County travels through getAddress and setAddress and has its own getter and setter, but no
   * field displays it.
   */
  private String county = "";
  private String postCode = "";
  private String houseName = "";

  /**
   * Builds a new AddressEntity from the stored strings, including county.
   */
  public AddressEntity getAddress() {

    AddressEntity address = new AddressEntity();
    address.setHouseNumber(houseNumber);
    address.setRoad(road);
    address.setLocality(locality);
    address.setPostTown(postTown);
    address.setCounty(county);
    address.setPostCode(postCode);
    address.setHouseName(houseName);
    return address;
  }

  public void setAddress(AddressEntity aAddress) {

    // Only the strings change here; the fields keep showing their old text until refreshed. A null
    // aAddress throws NullPointerException on the first call.
    houseNumber = aAddress.getHouseNumber();
    road = aAddress.getRoad();
    locality = aAddress.getLocality();
    postTown = aAddress.getPostTown();
    county = aAddress.getCounty();
    postCode = aAddress.getPostCode();
    houseName = aAddress.getHouseName();
  }

  /** Stores the address as setAddress does and shows it in the fields. */
  public void setAddressData(AddressEntity aAddress) {
    setAddress(aAddress);
    // Every displayed field is refreshed; county has no field to refresh.
    houseNameField.refresh();
    houseNumberField.refresh();
    roadField.refresh();
    localityField.refresh();
    postTownField.refresh();
    postCodeField.refresh();
  }

  public void setReadOnly(boolean aFlag) {
    // After the base class applies the flag, the number row's ghost text and the saved text of
    // every field are set to null.
    super.setReadOnly(aFlag);
    numberRow.setGhostText(null);
    houseNumberField.setSavedText((String) null);
    roadField.setSavedText((String) null);
    localityField.setSavedText((String) null);
    postTownField.setSavedText((String) null);
    postCodeField.setSavedText((String) null);
    houseNameField.setSavedText((String) null);
  }

  public String getHouseNumber() {
    return houseNumber;
  }

  public void setHouseNumber(String houseNumber) {
    this.houseNumber = houseNumber;
  }

  public String getRoad() {
    return road;
  }

  public void setRoad(String road) {
    this.road = road;
  }

  public String getLocality() {
    return locality;
  }

  public void setLocality(String locality) {
    this.locality = locality;
  }

  public String getPostTown() {
    return postTown;
  }

  public void setPostTown(String postTown) {
    this.postTown = postTown;
  }

  public String getCounty() {
    return county;
  }

  public void setCounty(String county) {
    this.county = county;
  }

  public String getPostCode() {
    return postCode;
  }

  public void setPostCode(String postCode) {
    this.postCode = postCode;
  }

  public String getHouseName() {
    return houseName;
  }

  public void setHouseName(String houseName) {
    this.houseName = houseName;
  }
}
