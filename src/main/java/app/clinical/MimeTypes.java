/*
 * Two-way lookup between MIME type strings and file extensions. The static block builds the
 * type-to-extension map, then derives the reverse map from it. Both lookups pass their key through
 * StringUtils.normalizeKey before reading the map, and the extension lookup treats tiff as tif.
 * Constants with no map entry, such as JSON or the multipart types, have no extension here.
 */
package app.clinical;

public class MimeTypes {
	
	private static final KeyValueMap extensionByMimeType;
	private static final KeyValueMap mimeTypeByExtension;
	
	static {
		extensionByMimeType = buildExtensionMap();
		mimeTypeByExtension = buildReverseMap();
	}
	
	/**
	 * These are compile-time constants, so the static initializer above can use them even though
	 * they are declared after it.
	 */
	public static final String MULTIPART_RELATED = "multipart/related";
	public static final String BINARY = "binary";
	public static final String TEXT_XML = "text/xml";
	public static final String TEXT_HTML = "text/html";
	public static final String APPLICATION_RTF = "application/rtf";
	public static final String TEXT_PLAIN = "text/plain";
	public static final String IMAGE_PNG = "image/png";
	public static final String IMAGE_GIF = "image/gif";
	public static final String IMAGE_JPEG = "image/jpeg";
	public static final String IMAGE_PJPEG = "image/pjpeg";
	public static final String IMAGE_TIFF = "image/tiff";
	public static final String APPLICATION_XML = "application/xml";
	public static final String APPLICATION_MSWORD = "application/msword";
	public static final String AUDIO_WAV = "audio/vnd.wav";
	public static final String AUDIO_MPEG = "audio/mpeg";
	public static final String APPLICATION_PDF = "application/pdf";
	public static final String VIDEO_MPEG = "video/mpeg";
	public static final String APPLICATION_OCTET_STREAM = "application/octet-stream";
	public static final String MIME_DOCX = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
	public static final String MIME_PPT = "application/vnd.ms-powerpoint";
	public static final String MIME_PPTX = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
	public static final String MIME_XLS = "application/vnd.ms-excel";
	public static final String MIME_XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
	public static final String TEXT_CSV = "text/csv";
	public static final String VIDEO_WEBM = "video/webm";
	public static final String VIDEO_MP4 = "video/mp4";
	public static final String VIDEO_FLV = "video/x-flv";
	public static final String VIDEO_ASF = "video/x-ms-asf";
	public static final String APPLICATION_JSON = "application/json";
	public static final String APPLICATION_HL7_V3_XML = "application/hl7-v3+xml";
	public static final String APPLICATION_GZIP = "application/x-gzip";
	public static final String APPLICATION_FORM_URLENCODED = "application/x-www-form-urlencoded";
	public static final String MIME_ODT = "application/vnd.oasis.opendocument.text";
	public static final String MIME_ODS = "application/vnd.oasis.opendocument.spreadsheet";
	public static final String MIME_ODP = "application/vnd.oasis.opendocument.presentation";
	public static final String MIME_DOCM = "application/vnd.ms-word.document.macroEnabled.main+xml";
	public static final String MIME_XLSM = "application/vnd.ms-excel.sheet.macroEnabled.main+xml";
	public static final String MIME_PPTM = "application/vnd.ms-powerpoint.presentation.macroEnabled.main+xml";
	public static final String MULTIPART_ALTERNATIVE = "multipart/alternative";
	
	/**
	 * Every extension here is distinct, so reversing yields one type per extension. IMAGE_PJPEG
	 * owns jpeg while IMAGE_JPEG owns jpg.
	 */
	private static KeyValueMap buildExtensionMap() {
		KeyValueMap m = new KeyValueMap();
		
		m.put(TEXT_PLAIN, "txt");
		m.put(TEXT_HTML, "htm");
		m.put(APPLICATION_PDF, "pdf");
		m.put(APPLICATION_RTF, "rtf");
		m.put(AUDIO_WAV, "wav");
		m.put(IMAGE_PNG, "png");
		m.put(IMAGE_GIF, "gif");
		m.put(IMAGE_JPEG, "jpg");
		m.put(IMAGE_TIFF, "tif");
		m.put(TEXT_XML, "xml");
		m.put(APPLICATION_MSWORD, "doc");
		m.put(AUDIO_MPEG, "mp3");
		m.put(MIME_DOCX, "docx");
		m.put(IMAGE_PJPEG, "jpeg");
		m.put(MIME_PPT, "ppt");
		m.put(MIME_PPTX, "pptx");
		m.put(MIME_XLS, "xls");
		m.put(MIME_XLSX, "xlsx");
		m.put(TEXT_CSV, "csv");
		m.put(VIDEO_WEBM, "webm");
		m.put(VIDEO_MP4, "mp4");
		m.put(VIDEO_FLV, "flv");
		m.put(VIDEO_ASF, "wmv");
		
		return m;
	}
	
	/**
	 * Returns whatever the map holds for the normalized key. Types such as application/json have
	 * no entry.
	 */
	public static String getExtension(String mimeType) {
		String m = StringUtils.normalizeKey(mimeType);
		return (String) extensionByMimeType.get(m);
	}
	
	private static KeyValueMap buildReverseMap() {
		return extensionByMimeType.reverse();
	}
	
	public static String getMimeType(String extension) {
		return getMimeTypeOrDefault(extension, null);
	}
	
	public static String getMimeTypeOrDefault(String extension, String defaultValue) {
		String ext = StringUtils.normalizeKey(extension);
		
		// The map only holds tif for image/tiff, so tiff is retried as tif. As a result, both tif
		// and tiff give image/tiff.
		if (ext.equals("tiff")) {
			return getMimeTypeOrDefault("tif", defaultValue);
		}
		
		String result = (String) mimeTypeByExtension.get(ext);
		
		// A missing extension falls back to the caller's default, which getMimeType passes as
		// null.
		if (result == null) {
			result = defaultValue;
		}
		
		return result;
	}
	
}
