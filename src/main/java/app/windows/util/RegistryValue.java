package app.windows.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * One Windows registry value as the native call returns it: its type and raw bytes.
 */
public class RegistryValue {

    /** REG_SZ, REG_EXPAND_SZ, REG_BINARY, REG_DWORD and REG_MULTI_SZ. */
    public static final int TYPE_STRING = 1;
    public static final int TYPE_EXPAND_STRING = 2;
    public static final int TYPE_BINARY = 3;
    public static final int TYPE_DWORD = 4;
    public static final int TYPE_MULTI_STRING = 7;

    private final int type;
    private final byte[] data;

    public RegistryValue(int type, byte[] data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public byte[] getBytes() {
        return data;
    }

    /**
     * String values are UTF-16LE without their trailing NULs (a multi-string keeps NULs between
     * its parts); a DWORD is its decimal number; other types give null.
     */
    public String getString() {
        if (data == null) {
            return null;
        }
        switch (type) {
        case TYPE_STRING:
        case TYPE_EXPAND_STRING:
        case TYPE_MULTI_STRING:
            String text = new String(data, StandardCharsets.UTF_16LE);
            int end = text.length();
            while (end > 0 && text.charAt(end - 1) == '\0') {
                end--;
            }
            return text.substring(0, end);
        case TYPE_DWORD:
            if (data.length < 4) {
                return null;
            }
            return String.valueOf(ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getInt());
        default:
            return null;
        }
    }
}
