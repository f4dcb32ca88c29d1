/*
 * Holds one integer dose sequence number and converts it to and from a JSON object with a single
 * doseSequence key. parseList builds a DataList of these from a named JSON array by filling a
 * fresh instance from each element.
 */
package app.clinical;

public class DoseSequence extends Extensible
{
    /**
     * Starts at -1 until it is set or read from JSON.
     */
    private int doseSequence = -1;

    public static DataList parseList(JsonObject json, String listName)
    {
        JsonArray array = json.getArray(listName);

        DataList dataList = new DataList();

        // Creates one DoseSequence per array element, in array order; each element must be a JSON
        // object, or the cast throws ClassCastException.
        for(int i = 0 ; i < array.size() ; ++i)
        {
            JsonObject obj = (JsonObject) (array.get(i));
            DoseSequence doseSequence = new DoseSequence();
            doseSequence.fromJsonTree(obj);
            dataList.add(doseSequence);
        }

        return dataList;
    }

    @Override
    public JsonObject toJsonValue()
    {
        JsonObject jsonObject = new JsonObject();
        // The int is written through putLong, which widens it to a long.
        jsonObject.putLong("doseSequence", doseSequence);
        return jsonObject;
    }

    @Override
    public void fromJsonTree(JsonObject json)
    {
        doseSequence = json.getInt("doseSequence");
    }

    @Override
    public XmlTag getChild(String name) {
        Log.logInvalidMethod();
        return null;
    }

    @Override
    public void readFromElement(XmlTag element) {
        Log.logInvalidMethod();
    }

    @Override
    public ValidationOutcome getOutcome() {
        return null;
    }

    public int getDoseSequence() {
        return doseSequence;
    }

    public void setDoseSequence(int doseSequence) {
        this.doseSequence = doseSequence;
    }
}
