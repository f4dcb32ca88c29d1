package app.clinical;

/**
 * The score is a float, so a score of 2 is written as 2.0, e.g. count 3 gives "3_2.0_" followed by
 * the item text.
 */
final class EntryKeyGenerator extends Transformer {

	// key made of count, score and item text separated by underscores
	public String buildKey(ScoredItem2 item) {
		StringBuilder entryKeyer = TempBuffers.borrowBuilder();
		
		entryKeyer.append(item.getCount());
		entryKeyer.append('_');
		entryKeyer.append(item.getScore());
		entryKeyer.append('_');
		entryKeyer.append(ChartUtil.itemText(item));
		
		return TempBuffers.finishBuilder(entryKeyer);
	}

	@Override
	public Object transform(Object obj) {
		ScoredItem2 item = (ScoredItem2) obj;
		
		return buildKey(item);
	}
}
