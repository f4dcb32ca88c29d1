/*
 * Gs1Barcode parses GS1 element strings into a GTIN, expiry, batch and serial number. parse walks
 * each component in turn, reads a two-character application identifier, and takes either a
 * fixed-length value (01 is 14 characters, 17 is 6) or the rest of the component (10, 21). Each
 * value goes to setComponent. Any unknown identifier, short read or unparseable date makes the
 * whole parse return null.
 */
package app.clinical;

import java.util.Calendar;

public class Gs1Barcode {

	private static final int FIXED_LENGTH = 2;
	private static final int NOT_FOUND = -1;
	/**
	 * aiLength returns this marker for identifiers whose value runs to the end of the component,
	 * and NOT_FOUND for identifiers it does not recognise.
	 */
	private static final int INVALID_LENGTH = Integer.MAX_VALUE;

	private static final String GTIN_AI = "01";
	private static final String SERIAL_AI = "21";
	private static final String BATCH_AI = "10";
	private static final String EXPIRY_AI = "17";

	private String gtin = "";
	private String serial = "";
	private FuzzyDate expiry = null;
	private String batch = "";

	/**
	 * Instances come only from parse.
	 */
	private Gs1Barcode() {
	}
	
	/**
	 * Example component "0109501101530008172612311012AB" gives GTIN "09501101530008", then expiry
	 * from "261231", then batch "12AB". An empty list gives a barcode with only the defaults.
	 */
	public static Gs1Barcode parse(final DataList data) {
		final int components = data.size();
		final Gs1Barcode barcodeData = new Gs1Barcode();
		for (int componentIndex = 0; componentIndex < components; componentIndex++) {
			String remainder = (String) data.get(componentIndex);
			while (!StringUtils.isEmpty(remainder)) {
				// Fewer than two characters left means there is no identifier to read, so the
				// parse fails with null.
				final String componentType = readSubstring(remainder, 0, FIXED_LENGTH);
				if (componentType == null) {
					return null;
				}
				final String componentValue;
				// Fixed-length identifiers consume exactly their length, and the loop goes on with
				// what follows in the same component.
				if (isKnownAi(componentType)) {
					final int length = aiLength(componentType);
					final int startIndex = FIXED_LENGTH;
					final int endIndex = startIndex + length;
					componentValue = readSubstring(remainder, startIndex, endIndex);
					if (componentValue == null) {
						return null;
					}
					if (!barcodeData.setComponent(componentType, componentValue)) {
						return null;
					}
					remainder = remainder.substring(endIndex);
				} else if (isUnsupportedAi(componentType)) {
					componentValue = remainder.substring(FIXED_LENGTH);
					if (!barcodeData.setComponent(componentType, componentValue)) {
						return null;
					}
					remainder = "";
				} else {
					Log.info("Unexpected componentType " + componentType);
					return null;
				}
			}
		}
		return barcodeData;
	}

	/**
	 * Returns null when the string is shorter than endIndex, and logs the value.
	 */
	private static String readSubstring(final String data, final int startIndex, final int endIndex) {
		final int length = data.length();
		if (length < endIndex) {
			Log.info("Trying to read to " + endIndex + " but the length is only " + length + " for value: " + data);
			return null;
		}
		return data.substring(startIndex, endIndex);
	}

	private static boolean isUnsupportedAi(final String ai) {
		return aiLength(ai) == INVALID_LENGTH;
	}

	private static boolean isKnownAi(final String ai) {
		final int length = aiLength(ai);
		return (length != INVALID_LENGTH) && (length != NOT_FOUND);
	}

	private static int aiLength(final String ai) {
		if (ai.equals(GTIN_AI)) {
			return 14;
		} else if (ai.equals(BATCH_AI)) {
			return INVALID_LENGTH;
		} else if (ai.equals(EXPIRY_AI)) {
			return 6;
		} else if (ai.equals(SERIAL_AI)) {
			return INVALID_LENGTH;
		}
		return NOT_FOUND;
	}

	private boolean setComponent(final String componentType, final String componentValue) {
		if (componentType.equals(GTIN_AI)) {
			gtin = componentValue;
		} else if (componentType.equals(BATCH_AI)) {
			batch = componentValue;
		} else if (componentType.equals(EXPIRY_AI)) {
			// For a day of "00", the first four characters plus "01" give the first day of that
			// month. Adding one month and subtracting one day then lands on that month's last day.
			if (componentValue.endsWith("00")) {
				// a day of 00 means the last day of the month
				final String yyyymm = StringUtils.substring(componentValue, 0, 4);
				final FuzzyDate newDate = FuzzyDate.parse(yyyymm + "01");
				if (newDate == null) {
					Log.info("Unable to parse date from " + componentValue);
					return false;
				}
				// The parsed date is copied before addField shifts it, so the object
				// FuzzyDate.parse returned is not modified.
				final FuzzyDate fuzzyDate = FuzzyDate.copyOf(newDate);
				fuzzyDate.addField(1, Calendar.MONTH);
				fuzzyDate.addField(-1, Calendar.DAY_OF_MONTH);
				expiry = fuzzyDate;
			} else {
				expiry = FuzzyDate.parse(componentValue);
				if (expiry == null) {
					Log.info("Unable to parse date from " + componentValue);
					return false;
				}
			}
		} else if (componentType.equals(SERIAL_AI)) {
			serial = componentValue;
		} else {
			Log.info("Unexpected component: " + componentType);
			return false;
		}
		return true;
	}

	public String getGtin() {
		return gtin;
	}

	public void setGtin(String gtin) {
		this.gtin = gtin;
	}

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public FuzzyDate getExpiry() {
		return expiry;
	}

	public void setExpiry(FuzzyDate expiry) {
		this.expiry = expiry;
	}

	public String getBatch() {
		return batch;
	}

	public void setBatch(String batch) {
		this.batch = batch;
	}

}
