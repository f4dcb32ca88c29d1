/*
 * Holds an optional start and end date for a shift filter and copies them to and from the
 * ShiftPresetStart and ShiftPresetEnd values of a tag. It reports itself as not storable, always
 * new and not synced, so it lives only as an in-memory filter setting. Whether the filter is
 * active follows the patient-list setting for observations.
 */
package app.clinical;

public class ShiftPreset extends ItemFilterBase
{
  public static final String TAG_NAME = "ShiftPreset";

  private FuzzyDate shiftStart = null;
  private FuzzyDate shiftEnd = null;
  
  
  @Override
  public String getEntityDisplayName()
  {
    return "Shift preset";
  }

  @Override
  public int getTypeId()
  {
    return 76;
  }

  @Override
  public void writeFields(XmlTag tag, boolean includeTime)
  {
    // Both dates may be null. writeFields and readFields must use the same two tag names, or a
    // written preset loads back without its dates.
    tag.setDateTimeCopy("ShiftPresetStart", shiftStart);
    tag.setDateTimeCopy("ShiftPresetEnd", shiftEnd);
  }

  @Override
  public void readFields(XmlTag tag)
  {
    this.shiftStart = tag.getDateTimeCopy("ShiftPresetStart");
    this.shiftEnd = tag.getDateTimeCopy("ShiftPresetEnd");
  }

  @Override
  public String getTagName()
  {
    return TAG_NAME;
  }

  @Override
  public UniqueEntity createEmpty()
  {
    return new ShiftPreset();
  }
  
  @Override
  public boolean isStorable()
  {
    return false;
  }

  @Override
  public boolean isNewRecord()
  {
    return true;
  }

  @Override
  public boolean isSynced()
  {
    return false;
  }

  public FuzzyDate getStart()
  {
    return shiftStart;
  }
  
  public void setStart(FuzzyDate shiftStart)
  {
    this.shiftStart = shiftStart;
  }
  
  public FuzzyDate getEnd()
  {
    return shiftEnd;
  }
  
  public void setEnd(FuzzyDate shiftEnd)
  {
    this.shiftEnd = shiftEnd;
  }

  @Override
  public int getOrder()
  {
    return 417;
  }

  @Override
  public boolean isFilterActive()
  {
    return PatientListFactory.isObsEnabledForPatients();
  }  
}
