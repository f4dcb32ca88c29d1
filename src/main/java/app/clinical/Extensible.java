/*
 * Abstract base that gives an element a list of extensions. Every JSON or XML read replaces the
 * list, and both writers emit it under the name extension, so subclasses build their own output on
 * top of what these methods return.
 */
package app.clinical;

import java.text.ParseException;

public abstract class Extensible extends FhirBackboneElement {
  /**
   * Starts as an empty list so addExtension works before any read; setExtensions can put null
   * here, which getChild tolerates but addExtension does not.
   */
  private DataList extensions = new DataList();

  @Override
  public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException {
    extensions = Stu3Extension.listFromJson(json);
  }

  @Override
  public JsonObject toJsonValue() {
    JsonObject result = new JsonObject();
    result.putConvertibleList("extension", extensions);
    return result;
  }

  @Override
  public void readFromElement(XmlTag xml) throws ParseException, InvalidResourceException {
    extensions = Stu3Extension.listFromXml(xml);
  }

  @Override
  public XmlTag getChild(String name) {
    XmlTag xml = new XmlTag(name);

    if (extensions != null) {
      int extensionCount = extensions.size();
      for (int i = 0; i < extensionCount; i++) {
        Stu3Extension extension = (Stu3Extension) extensions.get(i);
        xml.addChild(extension.getChild("extension"));
      }
    }

    return xml;
  }

  public void addExtension(Stu3Extension extension) {
    extensions.add(extension);
  }

  public DataList getExtensions() {
    return extensions;
  }

  public void setExtensions(DataList extensions) {
    this.extensions = extensions;
  }

}
