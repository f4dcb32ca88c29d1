package app.clinical;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Comparator;

public class MethodMapping
{
    public static final Comparator lineComparator = new LineComparator();
    /**
     * Static and shared by all instances: when true, remapLine returns the original first line for
     * every entry whose original range is a single value.
     */
    public static boolean lineRangesEnabled = true;

    private String name = null;
    private int firstLine = -1;
    private int lastLine = -1;
    private String arguments = "";
    private String returnType = "";
    private String obfuscatedName = null;
    private int originalFirstLine = -1;
    private int originalLastLine = -1;

    public MethodMapping(String origName)
    {
        this.obfuscatedName = origName;
    }

    /**
     * The stream carries neither return type nor original range, so after reading these keep ""
     * and -1. Lines are read unsigned, giving 0..65534, with 65535 read back as -1.
     */
    public void readFrom(DataInputStream dataInput) throws IOException
    {
        name = StringCanonicaliser.canonicaliseStatic(dataInput.readUTF());
        firstLine = readLine(dataInput);
        lastLine = readLine(dataInput);
        arguments = StringCanonicaliser.canonicaliseStatic(dataInput.readUTF());
    }

    private static int readLine(DataInputStream dataInput) throws IOException
    {
        int line = dataInput.readUnsignedShort();
        return line == 0xFFFF ? -1 : line;
    }

    /**
     * writeShort keeps the low 16 bits, so -1 goes out as 0xFFFF and readLine turns it back into
     * -1; return type and original range are not written.
     */
    public void writeTo(DataOutputStream dataOutput) throws IOException
    {
        dataOutput.writeUTF(name);
        dataOutput.writeShort(firstLine);
        dataOutput.writeShort(lastLine);
        dataOutput.writeUTF(arguments);
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();
        builder.append(returnType);
        builder.append("-");
        builder.append(name);
        builder.append("-").append(firstLine);
        builder.append("-").append(lastLine);
        builder.append("-(").append(arguments).append(")");
        builder.append(" Original lines ");
        builder.append(originalFirstLine);
        builder.append(" - ");
        builder.append(originalLastLine);
        return builder.toString();
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getFirstLine()
    {
        return firstLine;
    }

    public void setFirstLine(int firstLine)
    {
        this.firstLine = firstLine;
    }

    public int getLastLine()
    {
        return lastLine;
    }

    public void setLastLine(int lastLine)
    {
        this.lastLine = lastLine;
    }

    public String getArguments()
    {
        return arguments;
    }

    public void setArguments(String arguments)
    {
        this.arguments = arguments;
    }

    public String getReturnType()
    {
        return returnType;
    }

    public void setReturnType(String returnType)
    {
        this.returnType = returnType;
    }

    public String getObfuscatedName()
    {
        return obfuscatedName;
    }

    public void setObfuscatedName(String obfuscatedName)
    {
        this.obfuscatedName = obfuscatedName;
    }

    public int getOriginalFirstLine()
    {
        return originalFirstLine;
    }

    public void setOriginalFirstLine(int originalFirstLine)
    {
        this.originalFirstLine = originalFirstLine;
    }

    public int getOriginalLastLine()
    {
        return originalLastLine;
    }

    public void setOriginalLastLine(int originalLastLine)
    {
        this.originalLastLine = originalLastLine;
    }

    /**
     * Compares name, return type, arguments and key, but not line ranges, so entries for one
     * method at different lines all count as the same member. The receiver's four values must be
     * non-null because equals is called on them.
     */
    public boolean isSameMember(MethodMapping n)
    {
        String m1Name = n.getName();
        String m1ReturnType = n.getReturnType();
        String m1Arguments = n.getArguments();
        String m1ObfuscatedName = n.getObfuscatedName();
        return getName().equals(m1Name) && getReturnType().equals(m1ReturnType) && getArguments().equals(m1Arguments) && getObfuscatedName().equals(m1ObfuscatedName);
    }

    public int remapLine(final int obfuscatedLine)
    {
        if (lineRangesEnabled && originalFirstLine == originalLastLine)
        {
            return originalFirstLine;
        }

        if (obfuscatedLine < firstLine || obfuscatedLine > lastLine)
        {
            Log.debug("Trying to find line number for line outside of method range. Line number: " + obfuscatedLine + ". Method: " + this);
            return obfuscatedLine;
        }

        return obfuscatedLine - firstLine + originalFirstLine;
    }
}
