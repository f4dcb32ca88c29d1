/*
 * Holds one questionnaire item: its link id, definition, text, the answers given and child items.
 * Answers are parsed as QuestionnaireAnswer and child items as this same class, so parsing
 * recurses until a level has no lists. The JSON and binary forms carry the same five fields, the
 * binary form placing them after the superclass fields and a version number.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class QuestionnaireItem extends BackboneElement
{
    private static final int formatVersion = 1;

    private String linkId = null;
    private String definition = null;
    private String text = null;
    private DataList answer = null;
    private DataList item = null;

    // fromJson()
    @Override public void fromJson(JsonObject json)
    {
        super.fromJson(json);
        linkId = json.getString("linkId");
        definition = json.getString("definition");
        text = json.getString("text");
        // Each answer element is parsed by QuestionnaireAnswer, which can parse further
        // QuestionnaireItem children of its own.
        answer = parseChildList(json, "answer", QuestionnaireAnswer.class);
        // Recursion ends at an item whose JSON has no item array.
        item = parseChildList(json, "item", QuestionnaireItem.class);
    }

    // toJson
    @Override public JsonObject toJson()
    {
        JsonObject json = super.toJson();
        json.putStringIfNotEmpty("linkId", linkId);
        json.putStringIfNotEmpty("definition", definition);
        json.putStringIfNotEmpty("text", text);
        json.putConvertibleList("answer", answer);
        json.putConvertibleList("item", item);
        return json;
    }

    // readFields
    @Override public void readFields(DataInput in) throws IOException
    {
        super.readFields(in);

        // The version is consumed but not compared, so the version 1 layout is assumed.
        in.readInt(); // format version, not checked

        // Three strings, then two object lists, in the same order as writeFields.
        linkId =     readOptionalString(in);
        definition = readOptionalString(in);
        text =       readOptionalString(in);
        answer =     readObjectList(in);
        item =       readObjectList(in);
    }

    // writeFields
    @Override public void writeFields(DataOutput out) throws IOException
    {
        super.writeFields(out);

        out.writeInt(formatVersion); // Any change to these fields necessitates increment and new code for backwards compatibility

        writeOptionalString(out, linkId);
        writeOptionalString(out, definition);
        writeOptionalString(out, text);
        // Both lists hold objects, so they go through writeObjectList, matching readObjectList on
        // the read side.
        writeObjectList(out, answer);
        writeObjectList(out, item);
    }

    // getLinkId
    public String getLinkId()
    {
        return linkId;
    }

    // setLinkId
    public void setLinkId(String linkId)
    {
        this.linkId = linkId;
    }

    // getDefinition
    public String getDefinition()
    {
        return definition;
    }

    // setDefinition
    public void setDefinition(String definition)
    {
        this.definition = definition;
    }

    // getText
    public String getText()
    {
        return text;
    }

    // setText
    public void setText(String text)
    {
        this.text = text;
    }

    // getAnswer
    public DataList getAnswer()
    {
        return answer;
    }

    // setAnswer
    public void setAnswer(DataList answer)
    {
        this.answer = answer;
    }

    // getItem
    public DataList getItem()
    {
        return item;
    }

    // setItem
    public void setItem(DataList item)
    {
        this.item = item;
    }
}
