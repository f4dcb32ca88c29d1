/*
 * Builds, parses and writes JSON arrays held as a DataList of values. The static factories fill a
 * new array from Java values, and parse reads one array from a JsonTokenizer, with fromString and
 * readFrom wrapping it for strings and streams. appendTo turns the elements back into text,
 * recursing into nested JsonObject and JsonArray values. toString, toJsonString and the DataOutput
 * writeTo all route through it.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.Arrays;

/** JSON 'array', a collection of values */
public final class JsonArray extends DataList {
    public static JsonArray parse(JsonTokenizer tokenizer) throws JsonException {
        JsonArray a = new JsonArray();
        a.readArray(tokenizer);
        return a;
    }

    public static JsonArray ofLongs(long... longs) {
        JsonArray result = new JsonArray();
        for(int ii=0; ii<longs.length; ++ii) {
            result.add(longs[ii]);
        }
        return result;
    }

    public static JsonArray ofFloats(float... floats) {
        JsonArray result = new JsonArray();
        for(int ii=0; ii<floats.length; ++ii) {
            result.add(Float.valueOf(floats[ii]));
        }
        return result;
    }

    public static JsonArray ofStrings(String... strings) {
        JsonArray result = new JsonArray();
        result.addAll(Arrays.asList(strings));
        return result;
    }

    /**
     * Every element must implement JsonSerializable or the cast throws ClassCastException. Each
     * element is stored as the JsonObject it returns rather than as the object itself. A null list
     * gives an empty array.
     */
    public static JsonArray fromList(AbstractList list) {
        JsonArray result = new JsonArray();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                JsonSerializable object = (JsonSerializable) list.get(i);
                result.add(object.toJsonValue());
            }
        }
        return result;
    }

    /**
     * Expects the tokenizer to be positioned at the opening bracket. The loop peeks before each
     * value so that an empty array exits at once, and skipComma moves past the separator after
     * each value. The final nextChar consumes the closing bracket that peek left in place.
     */
    public void readArray(JsonTokenizer tokenizer) throws JsonException {
        char c = tokenizer.nextChar();
        if (c != '[') {
            throw new JsonException("Json arrays must start with [");
        }
        while (c != ']') {
            c = tokenizer.peek();
            if (c == ']') {
                break;
            }
            add(tokenizer.nextValue());

            tokenizer.skipComma();
        }
        if (tokenizer.nextChar() != ']') {
            throw new JsonException("Json arrays must end with ]");
        }
    }

    public String toJsonString(boolean includeWhitespace) {
        // Builds into a builder taken from TempBuffers and gets the final string from
        // finishBuilder.
        StringBuilder buffer = TempBuffers.borrowBuilder();
        appendTo(includeWhitespace, 0, buffer);
        return TempBuffers.finishBuilder(buffer);
    }

    /**
     * With whitespace on, each element starts on its own line indented one level deeper, and the
     * closing bracket goes on a new line at the caller's level, so an empty array becomes an
     * opening bracket, a newline and the indent before the closing bracket. Strings are quoted and
     * escaped. Other plain values go through StringBuilder.append, which writes their toString, or
     * "null" for a null value.
     */
    public void appendTo(boolean includeWhitespace, int indentLevel, StringBuilder buffer) {
        buffer.append('[');
        for (int ii = 0; ii < size(); ++ii) {
            if (ii > 0) {
                buffer.append(',');
            }
            Object value = get(ii);
            if (includeWhitespace) {
                buffer.append('\n');
                StringUtils.appendIndent(buffer, indentLevel + 1);
            }
            if (value instanceof JsonObject) {
                ((JsonObject) value).writeTo(includeWhitespace, indentLevel + 1, buffer);
            } else if (value instanceof JsonArray) {
                ((JsonArray) value).appendTo(includeWhitespace, indentLevel + 1, buffer);
            } else if (value instanceof String) {
                buffer.append('"');
                String s = (String) value;
                buffer.append(JsonTokenizer.escapeJson(s));
                buffer.append('"');
            } else {
                buffer.append(value);
            }
        }
        if (includeWhitespace) {
            buffer.append('\n');
            StringUtils.appendIndent(buffer, indentLevel);
        }
        buffer.append(']');
    }

    public void writeTo(boolean includeWhitespace, int indentLevel, StringBuilder buffer) {
        appendTo(includeWhitespace, indentLevel, buffer);
    }

    @Override
    public String toString() {
        return toJsonString(true);
    }

    public void writeTo(DataOutput out) throws IOException {
        // writeUTF stores the compact form behind a two-byte length, so text longer than 65535
        // bytes in modified UTF-8 throws UTFDataFormatException; readFrom reads it back.
        out.writeUTF(toJsonString(false));
    }

    public static JsonArray readFrom(DataInput in) throws IOException {
        String s = in.readUTF();
        try {
            return fromString(s);
        } catch (JsonException e) {
            // Parse failures are wrapped so that callers of this stream method only have to handle
            // IOException.
            throw new IOException(e);
        }
    }

    public static JsonArray fromString(String s) throws JsonException {
        JsonTokenizer tok = new JsonTokenizer(s);
        return JsonArray.parse(tok);
    }
}
