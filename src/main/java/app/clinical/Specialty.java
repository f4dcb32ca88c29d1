/*
 * Holds a specialty's numeric key and description, stored as the KeySpecialty and SpecialtyDesc
 * attributes of its tag. getLocationName returns the same description as getDescription.
 */
package app.clinical;

public final class Specialty extends UniqueEntity
{
  public static final String TAG_NAME = "Specialty";
  private static final String KEY_TAG = "KeySpecialty";
  private static final String DESC_TAG = "SpecialtyDesc";
  private String description = "";
  /**
   * Stays -1 until it is set or read from a tag.
   */
  private long keySpecialty = -1;

  public Specialty()
  {
  }

  public long getKeySpecialty()
  {
    return keySpecialty;
  }

  public void setKeySpecialty(long keySpecialty)
  {
    this.keySpecialty = keySpecialty;
  }

  /** As getDescription. */
  public String getLocationName()
  {
    return getDescription();
  }

  public String getDescription()
  {
    return description;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  @Override
  public void writeFields(XmlTag tag, boolean includeTime)
  {
    // Both attributes are always written. readFields reads them back with no defaults, so a tag
    // that lacks them yields whatever the tag returns for absent attributes.
    tag.setLongAttribute(KEY_TAG, this.keySpecialty);
    tag.setAttribute(DESC_TAG, this.description);
  }


  @Override
  public void readFields(XmlTag tag)
  {
    this.keySpecialty = tag.getLongAttribute(KEY_TAG);
    this.description = tag.getAttribute(DESC_TAG);
  }


  @Override
  public String getTagName()
  {
    return TAG_NAME;
  }

  @Override
  public UniqueEntity createEmpty()
  {
    return new Specialty();
  }
}
