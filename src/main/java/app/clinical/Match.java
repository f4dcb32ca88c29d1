package app.clinical;

/**
 * A match represents a way a fragment can match a piece of data,
 * i.e. a count of matching strings plus a ratio value to show the likely strongest one.
 */
public class Match implements Comparable
{
	/**
	 * All fields stay at -1 until create or the setters assign them.
	 */
	private long id = -1;
	private long count = -1;
	private double ratio = -1;

	public static Match create(long id, long count, double ratio)
	{
		Match match = new Match();
		match.setId(id);
		match.setCount(count);
		match.setRatio(ratio);
		return(match);
	}

	/**
	 * Find matches for the given fragment text in a list.
	 * @param fieldText The text to find a match for. This can be blank, in which case all will be returned.
	 * @param targets A list of targets to be used.
	 * @param excluded A list of IDs to exclude.
	 * @return A list of Matches.
	 */
	public static DataList findMatches(String fieldText, KeyValueMap targets, DataList excluded)
	{
		DataList matches = new DataList();

		// Split the search text using whitespace.
		fieldText = fieldText.toLowerCase();
		DataList searchWords = StringUtils.splitTokens(fieldText, " \t\n\r\f", false);

		DataList keys = targets.keyList();

		for(int i=0; i<keys.size(); i++)
		{
			Long key = (Long) keys.get(i);
			
			if(!excluded.contains(key))
			{
				int maxMatchCount = 0;
				int phraseMatchesFound = 0;

				// Compare each field phrase in turn.
				DataList keyTexts = (DataList) targets.get(key);

				for(int k=0; k<keyTexts.size(); k++)
				{
					String keyText = (String) keyTexts.get(k);

					keyText = keyText.toLowerCase();
					DataList keyWords = StringUtils.splitTokens(keyText, " \t\n\r\f", false);
					DataList words = DataList.difference(searchWords, keyWords);
					// The number of search words found in the phrase is its score. The best score becomes the
					// count, and every phrase scoring above zero adds to the ratio.
					int match = searchWords.size() - words.size();

					if(match > maxMatchCount)
					{
						maxMatchCount = match;
					}

					if(match > 0)
					{
						// Count the phrases with any matching words.
						phraseMatchesFound++;
					}
				}

				// A blank search keeps every non-excluded key, even with a count of 0. Ratio
				// example: 2 of 4 phrases scoring gives 0.5.
				if(maxMatchCount > 0 || StringUtils.isBlankOr(fieldText, true))
				{
					double matchRatio = ((double) phraseMatchesFound) / keyTexts.size();
					matches.add(Match.create(key, maxMatchCount, matchRatio));
				}
			}
		}

		// Get results in match order.
		matches.sort();

		return(matches);
	}
	
	/**
	 * Compare based on count or ratio, in order to sort highest first.
	 */
	public int compareTo(Object obj)
	{
		// Sorts descending.
		Match match = (Match) obj;
		long match_count = match.getCount();
		int result = 0;

		// Higher count sorts first, and equal counts fall back to the higher ratio. Equal count
		// and ratio return 0, so the sort decides the order of ties.
		if(count < match_count)
		{
			result = 1;
		}
		else if(count > match_count)
		{
			result = -1;
		}
		else
		{
			double match_ratio = match.getRatio();

			if(ratio < match_ratio)
			{
				result = 1;
			}
			else if(ratio > match_ratio)
			{
				result = -1;
			}
		}

		return(result);
	}

	public long getId()
	{
		return id;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public long getCount()
	{
		return count;
	}

	public void setCount(long count)
	{
		this.count = count;
	}

	public double getRatio()
	{
		return ratio;
	}

	public void setRatio(double ratio)
	{
		this.ratio = ratio;
	}
}
