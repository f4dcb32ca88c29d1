/*
 * Runnable that reads a template's stored XML from the entity database by cache kind and unique
 * id, and parses it into the template's contents when it is not blank.
 */
package app.clinical;

/*
	<< Runnable that loads a Template's contents from the database.
*/
class ContentLoader implements Runnable {
	final Template item;

	ContentLoader(Template item) {
		this.item = item;
	}

	@Override
	public void run() {
		EntityDatabase db = EntityDatabase.getInstance();
		String xmlString = db.getEntityString(
			item.getCacheKind(),
			item.getUniqueId()
		);
		if( !StringUtils.isBlank(xmlString) ) {
			XmlTag tag = XmlTag.parse( xmlString );
			item.readContents( tag );
		}
		// Cleared even when nothing was stored, so a blank entry still ends the pending load.
		item.contentsLoadPending = false;
	}
}
