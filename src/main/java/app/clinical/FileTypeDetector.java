package app.clinical;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLConnection;

/**
 * Identifies document and image formats from leading magic bytes.
 *
 * <p>All methods are stateless and safe to call from any thread.
 */
public final class FileTypeDetector implements FileSignatures {

    /**
     * Never instantiated; implementing FileSignatures only lets the checks name the constants
     * without qualification.
     */
    private FileTypeDetector() {}

    /**
     * Returns {@code true} if {@code bytes} begin with the RTF magic bytes.
     *
     * @param bytes the leading bytes of the file
     */
    public static boolean isRtf(byte[] bytes) {
        return ByteUtil.startsWith(bytes, rtfMagic);
    }

    /**
     * Returns {@code true} if {@code bytes} begin with the PNG magic bytes.
     *
     * @param bytes the leading bytes of the file
     */
    public static boolean isPng(byte[] bytes) {
        return ByteUtil.startsWith(bytes, pngMagic);
    }

    /**
     * Returns {@code true} if {@code bytes} begin with a PDF magic sequence.
     *
     * @param bytes the leading bytes of the file
     */
    public static boolean isPdf(byte[] bytes) {
        // The alternate header has %PDF- at offset 4 rather than 0, so such files pass without
        // starting with %PDF-.
        return ByteUtil.startsWith(bytes, pdfMagic) || ByteUtil.startsWith(bytes, pdfAltMagic);
    }

    /**
     * Returns {@code true} if {@code bytes} are a JPEG image.
     * Accepts a standalone SOI, a full JFIF header, or the JFIF tag
     * at offset 16.
     *
     * @param bytes the leading bytes of the file
     */
    public static boolean isJpeg(byte[] bytes) {
        // The offset test accepts input whose first bytes are not FF D8 as long as bytes 16 to 19
        // hold the JFIF tag.
        return ByteUtil.startsWith(bytes, jpegSoi)
                || ByteUtil.startsWith(bytes, jpegJfifFull)
                || ByteUtil.matchesAt(bytes, jfifTag, jfifTagOffset);
    }

    /**
     * Returns {@code true} if {@code bytes} begin with the ZIP/OOXML magic bytes.
     *
     * @param bytes the leading bytes of the file
     */
    public static boolean isZip(byte[] bytes) {
        return ByteUtil.startsWith(bytes, zipMagic);
    }

    /**
     * Returns {@code true} if {@code bytes} match a Microsoft Word / OLE2
     * compound-document family magic (full OLE2 signature, OLE2 prefix, or WordPerfect).
     *
     * @param bytes the leading bytes of the file
     */
    public static boolean isMsWord(byte[] bytes) {
        // The three-byte prefix is enough, so any OLE2 compound document, not only Word, is
        // reported here.
        return ByteUtil.startsWith(bytes, oleDocSignature)
                || ByteUtil.startsWith(bytes, ole2Prefix)
                || ByteUtil.startsWith(bytes, wpclMagic);
    }

    /**
     * Returns {@code true} if {@code bytes} begin with the BMP magic bytes.
     *
     * @param bytes the leading bytes of the file
     */
    public static boolean isBmp(byte[] bytes) {
        return ByteUtil.startsWith(bytes, bmpMagic);
    }

    /**
     * Detects the MIME type of {@code bytes} by inspecting content signatures directly,
     * without relying on file extension or a file path.
     *
     * <p>Recognises the same formats as the JDK's {@link java.net.URLConnection} plus
     * PDF, Word, RTF and BMP.
     *
     * @param bytes the leading bytes of the file
     * @return MIME type string, or {@code null} if unrecognised
     */
    public static String detectContentType(byte[] bytes) {
        // These run before the JDK guess, so their answers win for any bytes the JDK would also
        // recognise.
        if (isPdf(bytes))   return "application/pdf";
        if (isMsWord(bytes)) return "application/msword";
        if (isRtf(bytes))   return "text/rtf";
        if (isBmp(bytes))   return "image/bmp";
        try {
            // ByteArrayInputStream supports mark/reset, which guessContentTypeFromStream needs to
            // peek without consuming; it returns null for unrecognised content.
            return URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(bytes));
        } catch (IOException e) {
            Log.errorWithMessage(e, "Unexpected IOException guessing file type from bytes");
            // An I/O failure returns null, the same as unrecognised input, so callers cannot tell
            // the two apart.
            return null;
        }
    }

}
