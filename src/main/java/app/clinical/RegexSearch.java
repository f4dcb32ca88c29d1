package app.clinical;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RegexSearch {

	/**
	* Quick and dirty logic for scanning a body of text. Returns a map from each rule code of a primary coded
	* element to the values that element matched, for every element that matched one or more values.
	*/
	public static KeyValueMap buildMatchMap(String textBlock, DataList elements) {
		KeyValueMap matchMap = new KeyValueMap();
		
		for (int i=0; i<elements.size(); i++) {
			CodedElement element = (CodedElement) elements.get(i);
			
			// Secondary elements never produce matches.
			if (element.getType() != CodedElement.TYPE_PRIMARY) {
				continue;
			}
			
			DataList matches = findMatchedValues(textBlock, element);
			
			// An element with no matches adds no entry to the map.
			if (!DataList.isNullOrEmpty(matches)) {
				addMatches(matchMap, element, matches);
			}
		}
		
		return matchMap;
	}
	
	private static DataList findMatchedValues(String textBlock, CodedElement element) {
		boolean required = element.isRequired();
		DataList values = StringUtils.split(element.getJoinedValues(), CodedElement.VALUE_SEPARATOR);
		DataList matchedValues = new DataList();
		
		for (int i=0; i<values.size(); i++) {
			String regex = buildAlternation((String) values.get(i));
			// Whole-word filtering follows CountryConfig.isTimeZoneSupported().
			DataList found = findAll(textBlock, regex, 10, CountryConfig.isTimeZoneSupported());
			// Only the first occurrence of each value is kept.
			String value = (String) found.first();
			
			if (value != null) {
				matchedValues.add(value);
			}
			
			// For a required element, one missing value discards every match, so the element adds
			// nothing. For a non-required element, missing values are simply skipped.
			if (value == null && required) { // couldn't match an element: not valid so blank them out
				matchedValues = new DataList();
				break;
			}
		}
		
		return matchedValues;
	}

	/**
	* Quotes each space-separated word of the value and joins them with \s+ so that any run of whitespace
	* between the words matches.
	*/
	private static String buildAlternation(String matchValue) {
		DataList values = CsvFile.parseLine(matchValue, ' ', (char) 0);
		StringBuilder altBuilder = TempBuffers.borrowBuilder();
		
		for (int i=0; i<values.size(); i++) {
			String value = (String) values.get(i);
			
			if (StringUtils.isBlank(value)) {
				// Skip empty words left by repeated spaces
				continue;
			}
			
			String normalValue = quoteLiteral(value);
			
			// The separator goes only between words. For example, "blood  pressure" gives
			// \Qblood\E\s+\Qpressure\E.
			if (altBuilder.length() > 0) {
				altBuilder.append("\\s+");
			}
			
			altBuilder.append(normalValue);
		}
		
		return TempBuffers.finishBuilder(altBuilder);
	}
	
	// Quote strings by wrapping them within \Q and \E, escaping any \E in the text
	private static String quoteLiteral(String s) { 
		// Without \E in the text, a single \Q...\E wrapper quotes it completely.
		if (s.indexOf("\\E") == -1) {
			return "\\Q" + s + "\\E";
		}

		StringBuilder sb = TempBuffers.borrowBuilder();
		sb.append("\\Q"); 
		int slashEIndex = 0; 
		int current = 0;
		
		// Each occurrence of \E is replaced with \E\\E\Q
		
		while ((slashEIndex = s.indexOf("\\E", current)) != -1) { 
			sb.append(s, current, slashEIndex); 
			// Skips the two characters of \E.
			current = slashEIndex + 2; 
			// Closes the quote, matches a literal backslash-E, then reopens it. For example, a\Eb
			// becomes \Qa\E\\E\Qb\E.
			sb.append("\\E\\\\E\\Q"); 
		} 
		
		sb.append(s.substring(current, s.length()));
		sb.append("\\E"); 		
		return TempBuffers.finishBuilder(sb); 
	}
	
	/**
	* Finds every match of the regex in the source value, optionally keeping only matches that stand as
	* whole words.
	*/
	public static DataList findAll(String sourceValue, String regex, int flags, boolean wholeWords) {
		DataList matches = new DataList();
		// Compiled on every call.
		Pattern pattern = Pattern.compile(regex, flags);
		Matcher matcher = pattern.matcher(sourceValue);
		boolean more = matcher.find();
		
		while (more) {
			int startPos = matcher.start();
			int endPos = matcher.end();
			boolean wholeWord = true;
			
			if (wholeWords) {
				wholeWord = isWordBoundary(sourceValue, startPos, endPos);
			} 
	
			if (wholeWord) {
				matches.add(sourceValue.substring(startPos, endPos));
			}
			
			// Each search starts after the previous match, so matches never overlap.
			more = matcher.find();
		}
		
		return matches;
	}
	
	/**
	* True if neither the character just before the start nor the character at the end position is a letter
	* or a digit.
	*/
	public static boolean isWordBoundary(String str, int startPos, int endPos) {
		boolean isValidStart = true;
		
		if (startPos-1 >= 0) {
			char c1 = str.charAt(startPos-1);
			isValidStart = !Character.isDigit(c1) && !Character.isLetter(c1);
		}
		
		boolean isValidEnd = true;
		
		if (endPos < str.length()) {
			char c2 = str.charAt(endPos);
			isValidEnd = !Character.isDigit(c2) && !Character.isLetter(c2);
		}
		
		return isValidStart && isValidEnd;
	}
	
	private static void addMatches(KeyValueMap matchMap, CodedElement element, DataList matchedValues) {
		DataList codes = getRuleCodes(element);
		
		for (int i=0; i<codes.size(); i++) {
			String code = (String) codes.get(i);
			// The order of elements decides which values a shared code receives. All codes of one
			// element share the same list.
			if (!matchMap.containsKey(code)) { // keep the first matches for a code
				matchMap.put(code, matchedValues);
			}
		}
	}

	/**
	* Gets the rule codes from using the RC property in the code element
	*/
	public static DataList getRuleCodes(CodedElement element) {
		// The specification is parsed as XML. The value of each RC child is one rule code.
		XmlTag specification = XmlTag.parse(element.getSpecification());
		DataList ruleCodes = new DataList();
		DataList coded  = specification.getChildrenByName("RC");
	
		for (int i=0, j = coded.size(); i<j; i++) {
			XmlTag rc = (XmlTag)coded.get(i);
			ruleCodes.add(rc.getValue());
		}
		
		return ruleCodes;
	}
	
}
