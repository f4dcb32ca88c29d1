/*
 * Holds a provenance resource's list of agent references, read from and written to JSON under the
 * key agent and read from XML agent children. XML output is built in getChild from the base tree
 * plus one agent child per entry, in list order. When XML input has no meta, readFromElement sets
 * the tag name to the empty string. defaultValue returns null, and addAgent creates the list on
 * first use.
 */
package app.clinical;

import java.text.ParseException;

public final class Provenance extends Stu3Resource {

    private DataList agents = null;

    public static Provenance create() {
        return new Provenance();
    }

    @Override
    public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException {
        super.fromJsonTree(json);
        agents = WhoRef.listFromJson(json, "agent");
    }
    @Override
    public JsonObject toJsonValue() {
        JsonObject child = super.toJsonValue();
        child.putConvertibleList("agent", agents);
        return child;
    }

    @Override
    public XmlTag getChild(String key) {
        // Every call builds a fresh tree from the base fields and then appends one agent child per
        // list entry.
        XmlTag child = super.toXmlTree();
        if (this.agents != null) {
            for (int index = 0; index < this.agents.size(); index++) {
                // Entries must be WhoRef instances; setAgents accepts any DataList, and any other
                // element type fails this cast with a ClassCastException.
                WhoRef ref = (WhoRef) this.agents.get(index);
                child.addChild(ref.getChild("agent"));
            }
        }
        return child;
    }
    
    @Override
    public void readFromElement(XmlTag child) throws ParseException, InvalidResourceException {
        super.readFromElement(child);

        // XML input may come without meta; set an empty tag name in that case
        if (this.getMeta() == null) {
            setTagName("");
        }

        // Assigns a new list, so agents added earlier through addAgent are replaced.
        this.agents = WhoRef.listFromXml(child, "agent");
    }    

    @Override
    public ValidationOutcome defaultValue() {
        ValidationOutcome error = null;

        return error;
    }

    @Override
    public String getResourceTypeName() {
        return "Provenance";
    }


    public DataList getAgents() {
        return agents;
    }

    public void setAgents(DataList values) {
        this.agents = values;
    }

    /**
     * Creates the list lazily; agents added before fromJsonTree or readFromElement runs are lost
     * when those methods assign a new list.
     */
    public void addAgent(WhoRef r) {
        if (this.agents == null) {
            this.agents = new DataList();
        }

        this.agents.add(r);
    }    
}
