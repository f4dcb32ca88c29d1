/*
 * One score group read from a ScoreGroup XML element: the element text is the group value, and
 * ScoreId and the optional Rc are attributes.
 */
package app.clinical;

public class ScoreGroup
{
	public static final String TAG = "ScoreGroup";

    private String scoreGroupValue = null;
	private String scoreId = null;
	private String rc = null;
	
	public void load(XmlTag record) {
		scoreId = record.getAttribute("ScoreId");
		scoreGroupValue = record.getValue();
		rc = record.getAttribute("Rc");
	}
	
	public XmlTag toRecord() {
		XmlTag scoreGroup = new XmlTag(ScoreGroup.TAG, scoreGroupValue);
		scoreGroup.setAttribute("ScoreId", scoreId);
		// Rc is only written when present, so an element loaded without Rc is saved without it.
		if (rc != null) {
			scoreGroup.setAttribute("Rc", rc);
		}
		
		return scoreGroup;
	}

	public String getScoreId()
	{
		return scoreId;
	}

	public String getRc()
	{
		return rc;
	}
	
}
