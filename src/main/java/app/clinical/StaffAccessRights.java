package app.clinical;

import java.util.HashMap;

public final class StaffAccessRights extends UniqueEntity
{
  public static String TAG_NAME = "StaffAccessRights";
  private HashMap accessRights = new HashMap();

  public StaffAccessRights()
  {
  }


  @Override
  public void writeFields(XmlTag tag, boolean includeTime)
  {
    // Writes one AccessRights child for every known right, as false when the map has no entry. The
    // output therefore always lists the full set.
    DataList rights = AccessRights.getAllRights();
    
    int rightCount = rights.size();
    for (int i = 0; i < rightCount; i++)
    {
      ChoiceEntry rightPair = (ChoiceEntry) rights.get(i);
      String right = (String) rightPair.getKey();
      boolean hasRight = false;
      Boolean hasRightObj = (Boolean) accessRights.get(right);
      if (hasRightObj !=null)
      {
        hasRight = hasRightObj.booleanValue();
      }
      
      XmlTag rightTag = new XmlTag("AccessRight");
      rightTag.setAttribute("Right", right);
      rightTag.setBooleanValue(hasRight);
      tag.addChild(rightTag);
    }
  }


  @Override
  public void readFields(XmlTag tag)
  {
    // Only rights present in the tag are updated, and others keep their current map value. Keys
    // unknown to AccessRights stay in the map but are dropped on the next write.
    for (XmlTag rTag : (Iterable<XmlTag>) tag.getChildrenByName("AccessRight"))
    {
      boolean hasRight = rTag.getValueAsBoolean();
      String rightKey = rTag.getAttribute("Right");
      accessRights.put(rightKey, hasRight);
    }
  }


  @Override
  public String getTagName()
  {
    return TAG_NAME;
  }
  
  public boolean isRightGranted(String rightKey)
  {
    // A right that was never loaded counts as not granted.
    Boolean granted = (Boolean) accessRights.get(rightKey);
    return granted != null && granted.booleanValue();
  }

  @Override
  public UniqueEntity createEmpty()
  {
    return new StaffAccessRights();
  }
}
