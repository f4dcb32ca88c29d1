/*
 * DataKeys holds three shared string keys that name data flags and identifiers.
 */
package app.clinical;

public interface DataKeys {

	String INCORRECT_DATA_FLAG = "IncorrectDataFlag";
	String DATA_ENTITY_TAG = "DataEntityTag";
	String DATA_UNIQUE_ID = "DataUniqueId";

}
