/*
 * Decides whether a numeric value passes a filter and describes the filter as text. A filter has
 * an operator code (0 and 4 to 10) and a type code (3 to 8) for the kind of reference value.
 * matchesFloat and matchesComparable share one decision table over those pairs, with float or
 * SafeBigDecimal values. matchesLowerBound and matchesUpperBound check a value against optional
 * bounds. describe and operatorName read labels from a map that is built once when the class
 * initialises.
 */
package app.clinical;

public class FilterOperators {
	/**
	 * Type codes are passed in their own parameter, separate from operator codes, so equal numbers
	 * in the two sets are never compared with each other.
	 */
	final static public long TYPE_FLAT = 3;
	final static public long TYPE_RANGE = 4;
	final static public long TYPE_GREATER = 5;
	final static public long TYPE_GREATER_OR_EQUAL = 6;
	final static public long TYPE_LESS_OR_EQUAL = 7;
	final static public long TYPE_LESS = 8;
	
	final static public String UP_ARROW = "\u2191"; 
	final static public String DOWN_ARROW = "\u2193"; 
	
	/**
	 * Filled once during class initialisation, so the translation calls for its labels run only at
	 * that point.
	 */
	private static KeyValueMap OPERATOR_LABELS = buildOperatorLabels();
	
	// operator codes mapped to their display labels
	private static KeyValueMap buildOperatorLabels() {
		// These keys must stay in step with isSupportedOperator, because operatorName looks up
		// only codes that pass that check.
		KeyValueMap retval = new KeyValueMap();
		retval.putByIntKey(0, "=");
		retval.putByIntKey(8, "<=");
		retval.putByIntKey(6, "<");
		retval.putByIntKey(9, ">=");
		retval.putByIntKey(7,  ">");
		retval.putByIntKey(4, TranslationCalls.translateWithContext("between", "e.g. between 1 and 2"));
		retval.putByIntKey(5, TranslationCalls.translate("not between"));
        retval.putByIntKey(10, TranslationCalls.translate("exists"));
		return retval;
	}
	
	/**
	 * Logs at debug level and returns false for any code outside the eight labelled ones.
	 */
	public static boolean isSupportedOperator(int operator) {
		boolean retval = operator == 0 
            || operator == 8 
            || operator == 6 
            || operator == 9 
            || operator == 7 
			|| operator == 4
            || operator == 5
            || operator == 10;
		
		if(retval == false) {
			Log.debug("Unsupported Operator " + operator);
		}
		return retval;
	}
	
	/**
	 * Applies the operator to value, but only for the types listed under that operator; some types
	 * change the comparison. upperCompareValue is used only by between and not between.
	 */
	public static boolean matchesFloat(int operator, float compareValue, float upperCompareValue, float value, long type) {
		if(operator == 0) {
			if (type == TYPE_RANGE || type == TYPE_FLAT) {
				return value == compareValue;
			}
		} else if(operator == 8) {
			if(type == TYPE_RANGE || type == TYPE_FLAT || type == TYPE_LESS_OR_EQUAL || type == TYPE_LESS) {
				return value <= compareValue;
			}
		} else if(operator  == 6) {
			if(type == TYPE_RANGE || type == TYPE_FLAT || type == TYPE_LESS) {
				return value < compareValue;
			} else if(type == TYPE_LESS_OR_EQUAL) {
				return value <= compareValue;
			}
		} else if(operator ==  9) {
			if(type == TYPE_RANGE || type == TYPE_FLAT || type == TYPE_GREATER || type == TYPE_GREATER_OR_EQUAL) {
				return value >= compareValue;
			}
		} else if(operator ==  7) {
			if (type == TYPE_RANGE || type == TYPE_FLAT || type == TYPE_GREATER) {
				return value > compareValue;
			}  else if (type == TYPE_GREATER_OR_EQUAL) {
				return value >= compareValue;
			}
		} else if(operator == 4) {
			if (type == TYPE_RANGE || type == TYPE_FLAT) {
				return value >= compareValue && value <= upperCompareValue;
			}
		} else if(operator == 5) {
			// For one-sided types, not-between checks only one bound. Example: TYPE_GREATER with
			// upper 10 gives true for 12 and false for 5.
			if (type == TYPE_RANGE || type == TYPE_FLAT) {
				return value < compareValue || value > upperCompareValue;
			}  else if (type == TYPE_GREATER) {
				return value > upperCompareValue;
			}  else if (type == TYPE_GREATER_OR_EQUAL) {
				return value >= upperCompareValue;
			}  else if (type == TYPE_LESS_OR_EQUAL) {
				return value <= compareValue;
			}  else if (type == TYPE_LESS) {
				return value < compareValue;
			}
		} else if(operator == 10) {
            // The exists operator matches any value, whatever the type.
            return true;
        }
		// Any operator and type pair not handled above returns false.
		return false;
	}

    /**
     * Same decision table as matchesFloat, expressed through the sign of compareTo on
     * SafeBigDecimal values.
     */
    public static boolean matchesComparable(int operator, SafeBigDecimal compareValue, SafeBigDecimal upperCompareValue, SafeBigDecimal bigDecimal, long type) {
        if(operator == 0) {
            if (type == TYPE_RANGE || type == TYPE_FLAT) {
                return bigDecimal.compareTo(compareValue) == 0;
            }
        } else if(operator == 8) {
            if(type == TYPE_RANGE || type == TYPE_FLAT || type == TYPE_LESS_OR_EQUAL || type == TYPE_LESS) {
                return bigDecimal.compareTo(compareValue) <= 0;
            }
        } else if(operator  == 6) {
            if(type == TYPE_RANGE || type == TYPE_FLAT || type == TYPE_LESS) {
                return bigDecimal.compareTo(compareValue) < 0;
            } else if(type == TYPE_LESS_OR_EQUAL) {
                return bigDecimal.compareTo(compareValue) <= 0;
            }
        } else if(operator ==  9) {
            if(type == TYPE_RANGE || type == TYPE_FLAT || type == TYPE_GREATER || type == TYPE_GREATER_OR_EQUAL) {
                return bigDecimal.compareTo(compareValue) >= 0;
            }
        } else if(operator ==  7) {
            if (type == TYPE_RANGE || type == TYPE_FLAT || type == TYPE_GREATER) {
                return bigDecimal.compareTo(compareValue) > 0;
            }  else if (type == TYPE_GREATER_OR_EQUAL) {
                return bigDecimal.compareTo(compareValue) >= 0;
            }
        } else if(operator == 4) {
            if (type == TYPE_RANGE || type == TYPE_FLAT) {
                return bigDecimal.compareTo(compareValue) >= 0 && bigDecimal.compareTo(upperCompareValue) <= 0;
            }
        } else if(operator == 5) {
            if (type == TYPE_RANGE || type == TYPE_FLAT) {
                return bigDecimal.compareTo(compareValue) < 0 || bigDecimal.compareTo(upperCompareValue) > 0;
            }  else if (type == TYPE_GREATER) {
                return bigDecimal.compareTo(upperCompareValue) > 0;
            }  else if (type == TYPE_GREATER_OR_EQUAL) {
                return bigDecimal.compareTo(upperCompareValue) >= 0;
            }  else if (type == TYPE_LESS_OR_EQUAL) {
                return bigDecimal.compareTo(compareValue) <= 0;
            }  else if (type == TYPE_LESS) {
                return bigDecimal.compareTo(compareValue) < 0;
            }
        } else if(operator == 10) {
            return true;
        }
        return false;
    }
	
	/**
	 * Compares by type alone, with no operator. An unknown type logs at debug level and returns
	 * false.
	 */
	public static boolean matchesCompare(long type, float compareValue, float bigDecimal) {
		boolean retval = false;
		if(type == TYPE_RANGE || type == TYPE_FLAT) {
			retval = bigDecimal == compareValue;
		} else if(type == TYPE_LESS) {
			retval = bigDecimal <= compareValue;
		} else if(type == TYPE_LESS_OR_EQUAL) {
			retval = bigDecimal < compareValue;
		} else if(type == TYPE_GREATER_OR_EQUAL) {
			retval = bigDecimal > compareValue;
		} else if(type == TYPE_GREATER) {
			retval = bigDecimal >= compareValue;
		} else {
			retval = false;
			Log.debug("Unexpected comparator: [" + type + "]");
		}
		return retval;
	}
	
	/**
	 * Uses now as the bound, and before only to check whether it is present. With both present and
	 * type TYPE_FLAT, value must be below now, so now 5 and value 5 give false. With only now
	 * present, <= applies and the same values give true.
	 */
	public static boolean matchesLowerBound(int type, float value, Float now, Float before) {
		boolean retval = false;
		
		if(bothPresent(now, before)) {
			if(type == TYPE_RANGE || type == TYPE_FLAT || type == TYPE_GREATER|| type == TYPE_GREATER_OR_EQUAL|| type == TYPE_LESS) {
				retval = value < now;
			} else if(type == TYPE_LESS_OR_EQUAL) {
				retval = value <= now;
			} else {
				Log.debug(
						"Unexpected comparator: [" 
							+ type 
							+ "]"
					);
				// An unexpected type is logged and counts as a match.
				retval = true;
			}
		} else if(now != null) {
			if(type == TYPE_RANGE || type == TYPE_FLAT || type == TYPE_GREATER|| type == TYPE_LESS|| type == TYPE_LESS_OR_EQUAL) {
				retval = value <= now;
			} else if(type == TYPE_GREATER_OR_EQUAL) {
				retval = value < now;
			} else {
				Log.debug(
					"Unexpected comparator: [" 
						+ type 
						+ "]"
				);
				retval = true;
			}
		} else {
			// Without now, the lower bound never matches, whatever before holds.
			retval = false;
		}
		return retval;
	}

	/**
	 * Mirrors matchesLowerBound with before as the bound. With both present, most types need value
	 * > before; with only before present, most types accept value >= before. When before is null
	 * the result is false, and unexpected types are logged and return true.
	 */
	public static boolean matchesUpperBound(int type, float value, Float now, Float before) {
		boolean retval = false;
		
		if(bothPresent(now, before)) {
			if(type == TYPE_RANGE || type == TYPE_FLAT|| type == TYPE_LESS || type == TYPE_LESS_OR_EQUAL || type == TYPE_GREATER) {
				retval = value > before;
			} else if(type == TYPE_GREATER_OR_EQUAL) {
				retval = value >= before;
			} else {
				Log.debug(
					"Unexpected comparator: [" 
						+ type 
						+ "]"
				);
				retval = true;
			}
		} else if(before != null) {
			if(type == TYPE_RANGE || type == TYPE_FLAT|| type == TYPE_LESS || type == TYPE_GREATER_OR_EQUAL || type == TYPE_GREATER) {
				retval = value >= before;
			} else if(type == TYPE_LESS_OR_EQUAL) {
				retval = value > before;
			} else {
				Log.debug(
					"Unexpected comparator: [" 
						+ type 
						+ "]"
				);
				retval = true;
			}
		} else {
			retval = false;
		}
		return retval;
	}
	
	public static boolean bothPresent(Float value, Float highValue) {
		return value != null && highValue != null;
	}
	
	/**
	 * Unsupported codes return a translated placeholder. Otherwise the text is built from the
	 * operator label and the compactly formatted values.
	 */
	public static String describe(int comparator, float value, float highValue) {
		if(!isSupportedOperator(comparator)) {
			return TranslationCalls.translate("<Unknown operator>");
		}
		
		String baseName = operatorName(comparator);
		String valueString = CachedDecimalFormat.formatCompactFloat(false/*plus sign*/, value);
		String highValueString = CachedDecimalFormat.formatCompactFloat(false/*plus sign*/, highValue);
		String retval;
		if(comparator == 4
				|| comparator == 5) {
			// Between and not-between show both values, for example "between 1 and 2".
			retval = TranslationCalls.translateWithContextAndArgs(
					"{0} {1} and {2}",
					"e.g. Between 1 and 2",
					baseName,
					valueString,
					highValueString
			);
        } else if(comparator == 10) {
            // Exists ignores both values and shows a single translated word.
            retval = TranslationCalls.translate("recorded");
		} else {
			retval = TranslationCalls.translateWithContextAndArgs(
					"{0} {1}",
					"e.g. > 1",
					baseName,
					valueString
			);
		}
		
		return retval;
	}

	/**
	 * Unsupported codes are caught before the lookup, so the label map is read only for codes it
	 * holds.
	 */
	public static String operatorName(int operator) {
		if(!isSupportedOperator(operator)) {
			return TranslationCalls.translate("<Unknown operator>");
		}
		
		Object baseName = OPERATOR_LABELS.getObjectByInt(operator);
		return (String)baseName;
	}
}
