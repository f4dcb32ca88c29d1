package app.clinical;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class FieldMapping
{
    private String originalName = null;
    private String obfuscatedName = null;
    private String type = null;

    public FieldMapping()
    {
    }

    public FieldMapping(String originalName, String obfuscatedName, String fieldType)
    {
        this.originalName = originalName;
        this.obfuscatedName = obfuscatedName;
        this.type = fieldType;
    }

    public String getOriginalName()
    {
        return originalName;
    }

    public void setOriginalName(String originalName)
    {
        this.originalName = originalName;
    }

    public String getObfuscatedName()
    {
        return obfuscatedName;
    }

    public void setObfuscatedName(String obfuscatedName)
    {
        this.obfuscatedName = obfuscatedName;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    /**
     * Must read in exactly the order writeTo writes, since the three strings carry no tags; the
     * version argument does not change the layout.
     */
    public void readFrom(final DataInputStream dataInput, final int version) throws IOException
    {
        obfuscatedName = StringCanonicaliser.canonicaliseStatic(dataInput.readUTF());
        originalName = StringCanonicaliser.canonicaliseStatic(dataInput.readUTF());
        type = StringCanonicaliser.canonicaliseStatic(dataInput.readUTF());
    }

    public void writeTo(final DataOutputStream dataOutput) throws IOException
    {
        dataOutput.writeUTF(obfuscatedName);
        dataOutput.writeUTF(originalName);
        dataOutput.writeUTF(type);
    }
}
