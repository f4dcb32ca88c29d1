package app.clinical;

/**
 * Byte-signature constants for magic bytes used to detect file types and
 * identify format families.
 */
public interface FileSignatures {

    // ── General ──────────────────────────────────────────────────────────────

    /** "%PDF-" */
    byte[] pdfMagic = new byte[] { 0x25, 0x50, 0x44, 0x46, 0x2D };

    /** "2 J\n%PDF-" — alternate PDF header */
    byte[] pdfAltMagic = new byte[] { 0x32, 0x20, 0x4A, (byte) 0x0A, 0x25, 0x50, 0x44, 0x46, 0x2D };

    // ── OLE2 Compound Document ───────────────────────────────────────────────

    /** D0 CF 11 — OLE2 prefix shared by all compound documents */
    byte[] ole2Prefix = new byte[] { (byte) 0xD0, (byte) 0xCF, 0x11 };

    /** D0CF11E0A1B11AE1 — full 8-byte OLE2 magic */
    byte[] oleSignature = StringUtils.hexToBytes("D0CF11E0A1B11AE1");

    /** "Root Entry" (UTF-16LE) */
    byte[] rootEntryName = StringUtils.toBytes("Root Entry", "UTF-16LE");

    /** "EncryptedPackage" (UTF-16LE) */
    byte[] encryptedPackageName = StringUtils.toBytes("EncryptedPackage", "UTF-16LE");

    /** "SESSION0001" (UTF-16LE) */
    byte[] sessionStreamName = StringUtils.toBytes("SESSION0001", "UTF-16LE");

    /** "Session Data Component" */
    byte[] sessionDataComponent = "Session Data Component".getBytes();

    /** "Cardionetics" */
    byte[] cardioneticsMarker = "Cardionetics".getBytes();

    // ── TIFF ─────────────────────────────────────────────────────────────────

    /** II* — TIFF little-endian v42 */
    byte[] tiffLittleEndian = new byte[] { 0x49, 0x49, 0x2A };

    /** MM* — TIFF big-endian v42 */
    byte[] tiffBigEndian = new byte[] { 0x4D, 0x4D, 0x2A };

    /** MM\0* — full 4-byte TIFF big-endian magic */
    byte[] tiffBigEndianFull = new byte[] { 0x4D, 0x4D, 0x00, 0x2A };

    // ── RTF ──────────────────────────────────────────────────────────────────

    /** "{\rtf" */
    byte[] rtfMagic = new byte[] { 0x7B, 0x5C, 0x72, 0x74, 0x66 };

    // ── GIF ──────────────────────────────────────────────────────────────────

    /** "GIF" */
    byte[] gifMagic = new byte[] { 0x47, 0x49, 0x46 };

    // ── JPEG ─────────────────────────────────────────────────────────────────

    /** FF D8 FF E0 — standard JPEG/JFIF header */
    byte[] jpegJfifFull = new byte[] { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0x00, 0x10, 0x4A, 0x46, 0x49, 0x46 };

    /** FF D8 — JPEG start-of-image */
    byte[] jpegSoi = new byte[] { (byte) 0xFF, (byte) 0xD8 };

    /** "JFIF" at offset 16 within header */
    byte[] jfifTag = new byte[] { 0x4A, 0x46, 0x49, 0x46 };

    /** Byte offset of JFIF tag within a JPEG header */
    int jfifTagOffset = 16;

    /** FF D8 FF D9 — JPEG SOI + EOI */
    byte[] jpegSoiEoi = new byte[] { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9 };

    // ── PNG ──────────────────────────────────────────────────────────────────

    /** 89 50 4E 47 — "\x89PNG" */
    byte[] pngMagic = new byte[] { (byte) 0x89, 0x50, 0x4E, 0x47 };

    // ── ZIP / Office OOXML ────────────────────────────────────────────────────

    /** PK\x03\x04 */
    byte[] zipMagic = new byte[] { 0x50, 0x4B, 0x03, 0x04 };

    // ── BMP ──────────────────────────────────────────────────────────────────

    /** "BM" */
    byte[] bmpMagic = new byte[] { 0x42, 0x4D };

    // ── PxBlobList ────────────────────────────────────────────────────────────

    /** "PxBlobList" */
    byte[] pxBlobListName = { 0x50, 0x78, 0x42, 0x6C, 0x6F, 0x62, 0x4C, 0x69, 0x73, 0x74 };

    /**
     * The name spells out the value, so changing the number means renaming the constant too. Like
     * every field in this interface it is implicitly public, static and final, and as an int
     * constant it is inlined into each class that reads it, so those classes must be recompiled
     * after a change.
     */
    int headerOffset24 = 24;

    // ── Java Serialized Object ────────────────────────────────────────────────

    byte[] javaSerialStreamHeader = new byte[] { (byte) 0xAC, (byte) 0xED, 0x00, 0x05, 0x74, 0x00 };

    // ── Windows Media Video ───────────────────────────────────────────────────

    byte[] asfHeaderGuid = new byte[] { 0x30, 0x26, (byte) 0xB2, 0x75, (byte) 0x8E, 0x66, (byte) 0xCF, 0x11, (byte) 0xA6, (byte) 0xD9, 0x00, (byte) 0xAA, 0x00, 0x62, (byte) 0xCE, 0x6C };

    // ── WINNOBAS record ───────────────────────────────────────────────────────

    byte[] winNobasRecord = new byte[] {
        0x57, 0x49, 0x4E, 0x4E, 0x4F, 0x42, 0x41, 0x53, // WINNOBAS
        0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, // 12 spaces
        0x57, 0x49, 0x4E, 0x4E, 0x4F, 0x42, 0x41, 0x53, // WINNOBAS
        0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, // 12 spaces
        0x74, 0x78, 0x74, 0x41, 0x70, 0x70, 0x52, 0x65, 0x74, 0x50, 0x6F, 0x6B, 0x65 // txtAppRetPoke
    };

    /**
     * The marker above is 8 + 12 + 8 + 12 + 13 = 53 bytes, far shorter than this length, so
     * matching the marker alone does not show that 828 bytes are present.
     */
    int winRecordLength = 828;

    // ── EPS ──────────────────────────────────────────────────────────────────

    /** 45 50 2A 00 */
    byte[] epsMagic = new byte[] { 0x45, 0x50, 0x2A, 0x00 };

    // ── Meditech CardioVisions export format ─────────────────────────────────

    byte[] meditechCardioFormat = {
        0x4D,0x65,0x64,0x69,0x74,0x65,0x63,0x68,
        0x20,0x43,0x61,0x72,0x64,0x69,0x6F,0x56,
        0x69,0x73,0x69,0x6F,0x6E,0x73,0x20,0x65,
        0x78,0x70,0x6F,0x72,0x74,0x20,0x66,0x6F,
        0x72,0x6D,0x61,0x74,0x75,0x6D
    };

    /**
     * A compile-time constant: readers keep the value 1 baked in until they are recompiled.
     */
    int exportVersion = 1;

    /**
     * Shares its first nine bytes with the export marker above and differs from the tenth byte on,
     * so a comparison must reach past byte nine to tell the two apart. This marker is 29 bytes
     * long, the other 38.
     */
    byte[] meditechAbpmFormat = {
        0x4D,0x65,0x64,0x69,0x74,0x65,0x63,0x68,
        0x20,0x41,0x42,0x50,0x4D,0x20,0x65,0x78,
        0x70,0x6F,0x72,0x74,0x20,0x66,0x6F,0x72,
        0x6D,0x61,0x74,0x75,0x6D
    };

    // ── HTML ──────────────────────────────────────────────────────────────────

    /** FF FE 3C 00 68 00 74 00 6D 00 6C 00 3E — UTF-16LE "<html>" */
    byte[] utf16HtmlTag = new byte[] { (byte) 0xFF, (byte) 0xFE, 0x3C, 0x00, 0x68, 0x00, 0x74, 0x00, 0x6D, 0x00, 0x6C, 0x00, 0x3E };

    /** EF BB BF 3C — UTF-8 BOM + '<' */
    byte[] utf8BomPrefix = new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF, 0x3C };

    /** FF FE 20 00 3C 00 — UTF-16LE ws + '<' */
    byte[] utf16XmlPrefix = new byte[] { (byte) 0xFF, (byte) 0xFE, 0x20, 0x00, 0x3C, 0x00 };

    /** Encoded "<![CDATA[<HTML>" */
    byte[] cdataHtmlTag = {
        0x3C,0x21,0x5B,0x43,0x44,0x41,0x54,0x41,
        0x5B,0x3C,0x48,0x54,0x4D,0x4C,0x3E
    };

    /** Encoded "<html>" */
    byte[] htmlTag = { 0x3C, 0x68, 0x74, 0x6D, 0x6C, 0x3E };

    // ── MS Word format detection ─────────────────────────────────────────────

    /** D0CF11E0A1B11AE1 — OLE2 signature */
    byte[] oleDocSignature = new byte[] { (byte)0xD0, (byte)0xCF, (byte)0x11, (byte)0xE0, (byte)0xA1, (byte)0xB1, 0x1A, (byte)0xE1 };

    /** 0B 23 C8 */
    byte[] signature0B23C8 = new byte[] { 0x0b, 0x23, (byte)0xc8 };

    // ── PCX ──────────────────────────────────────────────────────────────────

    /** 0A 05 01 01 */
    byte[] pcxMagic = new byte[] { 0x0a, 0x05, 0x01, 0x01 };

    // ── Elite / WAFL / WPC ────────────────────────────────────────────────────

    /** "E-Lite\r\nVer" */
    byte[] eliteVersionTag = new byte[] { 0x45, 0x2D, 0x4C, 0x69, 0x74, 0x65, 0x0D, 0x0A, 0x56, 0x65, 0x72 };

    /** "WAFL" followed by the little-endian double 1.0 */
    byte[] waflMagic = new byte[] { 0x57, 0x41, 0x46, 0x4C, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) 0xF0, 0x3F };

    /** FF "WPCL" — WordPerfect document */
    byte[] wpclMagic = new byte[] { (byte) 0xFF, 0x57, 0x50, 0x43, 0x4C };

    // ── Raw / ZIP-like ────────────────────────────────────────────────────────

    /** 50 4B — "PK" (ZIP-like raw header) */
    byte[] pkPrefix = new byte[] { 0x50, 0x4B };

    /** 20 03 01 00 */
    byte[] rawHeader = new byte[] { 0x20, 0x03, 0x01, 0x00 };

    // ── DOS / Windows EXE stub ────────────────────────────────────────────────

    byte[] dosExeMagic = new byte[] { 0x01, (byte)0xC0, 0x0C, 0x00 };

    /** "MZ" */
    byte[] dosWinStub = new byte[] { 0x4D, 0x5A };

    /** "This program requires Microsoft Windows" — ASCII */
    byte[] dosStubMessage = "This program requires Microsoft Windows".getBytes();

    /** "This program cannot be run in DOS mode" — ASCII */
    byte[] dosModeMessage = "This program cannot be run in DOS mode".getBytes();

    // ── Binary record header ─────────────────────────────────────────────────

    byte[] binaryRecordHeader = new byte[] {
        0x01,0x00,0x00,0x00,0x08,0x00,0x00,0x00,
        (byte)0xBD,0x02,0x00,0x00,0x04,0x00,0x00,
        0x00,0x00,0x00,0x00,0x00,(byte)0xBE,0x02,
        0x00,0x00,0x04,0x00,0x00,0x00,0x00,0x00,
        0x00,0x00
    };

    // ── RIFF ─────────────────────────────────────────────────────────────────

    /** "RIFF" */
    byte[] riffMagic = new byte[] { 0x52, 0x49, 0x46, 0x46 };

    // ── XML / SVG ────────────────────────────────────────────────────────────

    /** "<?xml" */
    byte[] xmlDeclaration = new byte[] { 0x3C, 0x3F, 0x78, 0x6D, 0x6C };

    /** "<svg" */
    byte[] svgTag = new byte[] { 0x3C, 0x73, 0x76, 0x67 };

    // ── MPEG ─────────────────────────────────────────────────────────────────

    /** 00 00 01 BA */
    byte[] mpegPackStart = new byte[] { 0x00, 0x00, 0x01, (byte)0xBA };

    // ── WordML ────────────────────────────────────────────────────────────────

    byte[] wordmlDeclaration = new byte[] {
        0x3C,0x3F,0x78,0x6D,0x6C,0x20,0x76,0x65,
        0x72,0x73,0x69,0x6F,0x6E,0x3D,0x22,0x31,
        0x2E,0x30,0x22,0x20,0x65,0x6E,0x63,0x6F,
        0x64,0x69,0x6E,0x67,0x3D,0x22,0x55,0x54,
        0x46,0x2D,0x38,0x22,0x20,0x73,0x74,0x61,
        0x6E,0x64,0x61,0x6C,0x6F,0x6E,0x65,0x3D,
        0x22,0x79,0x65,0x73,0x22,0x3F,0x3E,0x0D,
        0x0A,0x3C,0x3F,0x6D,0x73,0x6F,0x2D,0x61,
        0x70,0x70,0x6C,0x69,0x63,0x61,0x74,0x69,
        0x6F,0x6E,0x20,0x70,0x72,0x6F,0x67,0x69,
        0x64,0x3D,0x22,0x57,0x6F,0x72,0x64,0x2E,
        0x44,0x6F,0x63,0x75,0x6D,0x65,0x6E,0x74,
        0x22,0x3F,0x3E
    };

    /** The WordML declaration preceded by the shared header prefix */
    byte[] prefixedWordmlDeclaration = ByteUtil.concat(StringUtils.headerPrefix, FileSignatures.wordmlDeclaration);

    /**
     * The fixed two-byte gzip header. A two-byte prefix also turns up in unrelated data, so a
     * match here is weak evidence on its own.
     */
    byte[] gzipMagic = new byte[] { (byte) 0x1F, (byte) 0x8B };

    // ── EMF ──────────────────────────────────────────────────────────────────

    byte[] emfRecordType = new byte[] { 0x01, 0x00, 0x00, 0x00 };

    /** "EMF" */
    byte[] emfMagic = "EMF".getBytes();

    /**
     * Key that opens a placeable WMF file, listed in the order the bytes appear on disk, least
     * significant first.
     */
    byte[] wmfPlaceableKey = new byte[] { (byte) 0xD7, (byte) 0xCD, (byte) 0xC6, (byte) 0x9A };

    // ── ViGA signatures ───────────────────────────────────────────────────────

    byte[] vigAeTag = "ViGAe".getBytes();

    /**
     * The ViG tags differ only in their last two characters, so a match has to compare all five
     * bytes. Like the other text markers here they come from getBytes() in the platform default
     * charset, which gives one byte per letter on ASCII-compatible charsets.
     */
    byte[] vigBeTag = "ViGBe".getBytes();

    byte[] vigCjTag = "ViGCj".getBytes();

    byte[] vigEmTag = "ViGEm".getBytes();

    byte[] vigFkTag = "ViGFk".getBytes();

    // ── Java serialized object ────────────────────────────────────────────────

    byte[] javaSerialMagicHex = StringUtils.hexToBytes("ACED");

    // ── LNK (Windows shortcut) ────────────────────────────────────────────────

    byte[] lnkHeaderClsid = StringUtils.hexToBytes("4C0000000114020000000000C000000000000046");

    // ── Excluded-file notice ──────────────────────────────────────────────────

    byte[] excludedFileNotice = "The following file could not be included with the Electronic Record".getBytes();

}
