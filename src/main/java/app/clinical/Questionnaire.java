/*
 * Questionnaire block whose own content is a list of score groups, each parsed from a ScoreGroup
 * child element in document order and written back in the same order.
 */
package app.clinical;

public class Questionnaire extends ScorelessBlock
{
    public static final String TAG = "Questionnaire";

    private DataList scoreGroups = null;
    
    @Override
    public void readFields(XmlTag record) {

		// scoreGroups is only created here, so writeFields and getScoreGroups rely on readFields
		// having run first; each call rebuilds the list from scratch.
		scoreGroups = new DataList();
		DataList scoreGroupList = record.getChildrenByName(ScoreGroup.TAG);
		
		int count = scoreGroupList.size();

		for (int i=0; i<count; i++) {
			XmlTag child = (XmlTag) scoreGroupList.get(i);
			ScoreGroup scoreGroup = new ScoreGroup();
			scoreGroup.load(child);
			
			scoreGroups.add(scoreGroup);
		}
	}

	@Override
    public void writeFields(XmlTag record) {

		int count = scoreGroups.size();
		
		for (int i=0; i<count; i++) {
			ScoreGroup scoreGroup = (ScoreGroup) scoreGroups.get(i);
			record.addChild(scoreGroup.toRecord());
		}
	}

	@Override
	public String getTagName()
	{
		return TAG;
	}

	public DataList getScoreGroups() {
		return scoreGroups;
	}

}
