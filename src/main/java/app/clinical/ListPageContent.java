package app.clinical;

/**
 * The list of a ListPage: the organisations to choose from as cards (IdentifierPicker), under the
 * page's heading and subheading; choosing one hands it to the page's callback.
 */
class ListPageContent extends IdentifierPicker {

	ListPageContent(ListPage page, Callback callback, String heading, String subheading) {
		super(page, callback, TranslationCalls.translate("There is nothing to choose from."), heading);
		if (!StringUtils.isNullOrEmpty(heading)) {
			addLayout(page.newLabelTx(heading));
		}
		if (!StringUtils.isNullOrEmpty(subheading)) {
			addLayout(page.newLabelTx(subheading));
		}
	}
}
