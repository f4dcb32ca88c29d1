/*
 * One dependency condition of a template component: a target sequence number, a comparison, a
 * numeric value and a list of read codes. isSatisfied tests it against the value source of the
 * target component. readFrom and writeTo move the fields to and from XML.
 */
package app.clinical;

public class ComponentDependency implements IntCodes, StatusCodes2,
    ProtocolConstants3 {
  /**
   * @param source the possible source of value for this dependency, which
   *        requires:
   *        <ui>
   *        <li>Being numeric for value based dependencies</li>
   *        <li>Being status based for status based dependencies</li>
   *        </ui>
   * @return true if the dependency is satisfied
   */
  public boolean isSatisfied(DependencyValueSource source) {
    // A source that is not comparable fails at once, whatever the dependency type.
    if (!source.isComparable()) {
      return false;
    }

    // Types 1 and 2 compare the source's number with the stored comparison and value. Type 3
    // passes when the source shares at least one read code with this condition. Any other type is
    // logged and fails.
    int type = source.getEntity().getDependencyType();
    if (type == 2) {
      float val = source.getComponentValue();
      long keyON = source.getComparator();
      return ComparisonUtils.inFilter(comparison, value, -1.0F, val, keyON);
    } else if (type == 1) {
      float val = source.getComponentValue();
      long keyON = source.getComparator();
      return ComparisonUtils.inFilter(comparison, value, -1.0F, val, keyON);
    } else if (type == 3) {
      DataList readCodes2 = source.getComponentReadCodes();
      return readCodes.containsAny(readCodes2);
    } else {
      Log.debug("Unexpected dependency type " + type);
      return false;
    }
  }

  /**
   * Reads from the dependency tag itself, while writeTo is given the parent and adds the
   * dependency child. Missing attributes fall back to -1.
   */
  public void readFrom(XmlTag conditionTag) {
    sequenceNumber = conditionTag.getLongAttributeOr("sequenceNumber", -1);
    comparison = conditionTag.getIntAttribute("comparison", -1);
    value = conditionTag.getFloatAttributeOr("value", -1);

    DataList readCodeTags = conditionTag.getChildrenByName("readcode");
    DataList codes = new DataList();
    for (int i = 0; i < readCodeTags.size(); ++i) {
      XmlTag readCodeTag = (XmlTag) readCodeTags.get(i);
      // Each readcode child is turned into a ReadCode by its code attribute.
      codes.add(ReadCode.getByCode(readCodeTag.getAttribute("code")));
    }
    setReadCodes(codes);
  }

  // ------------------------------- Save and Restore
  // -------------------------------------------

  /** Serialize this object into the supplied XMLTag. */
  public void writeTo(XmlTag conditionTag) {
    XmlTag thisXmlTag = conditionTag.addEmptyChild("dependency");
    thisXmlTag.setLongAttribute("sequenceNumber", sequenceNumber);
    thisXmlTag.setIntAttribute("comparison", comparison);
    thisXmlTag.setFloatAttribute("value", value);

    // Writes one readcode child per stored code, in list order.
    for (int i = 0; i < readCodes.size(); ++i) {
      String code = ((ReadCode) readCodes.get(i)).getCode();
      XmlTag codeTag = thisXmlTag.addEmptyChild("readcode");
      codeTag.setAttribute("code", code);
    }
  }

  public long getSequenceNumber() {
    return sequenceNumber;
  }

  public void setSequenceNumber(long sequenceNumber) {
    this.sequenceNumber = sequenceNumber;
  }

  public int getComparison() {
    return comparison;
  }

  public void setComparison(int comparison) {
    this.comparison = comparison;
  }

  public float getValue() {
    return value;
  }

  public void setValue(float value) {
    this.value = value;
  }

  public DataList getReadCodes() {
    return readCodes;
  }

  public void setReadCodes(DataList readCodes) {
    this.readCodes = readCodes;
  }

  /**
   * -1 marks a condition not yet pointed at any component.
   */
  private long sequenceNumber = -1;
  private int comparison = -1;
  private float value = -1;

  private DataList readCodes = new DataList();
}
