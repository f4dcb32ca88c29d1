package app.clinical;

import java.util.HashMap;

/**
 * Groups medication items by their "category;template;revision;" drug key; items with no drug
 * dictionary entry share the key "-1;-1;-1;".
 */
final class DrugCategoryGrouper extends ListGrouper {
	public HashMap group(DataList items) {
		return groupBy(items);
	}

	public String keyOf(AbstractMedicationItem item) {
		return item.getParsedFirstField() + ";" + item.getParsedSecondField() + ";" + item.getParsedThirdField() + ";";
	}

	@Override
	public Object groupKey(Object input) {
		return keyOf((AbstractMedicationItem) input);
	}
}
