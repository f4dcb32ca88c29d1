package app.clinical;

import java.util.Collections;
import java.util.HashMap;

/**
 * Implementation of a basic search index, the index is backed
 * by a HashMap and so is heavy on memory.
 */
public final class SearchIndex
{
  //-------------------------------------------------------------------------
  // data items
  //-------------------------------------------------------------------------

  /**
   * The data structure holding all references.
   */
  private HashMap index = new HashMap();

  //-------------------------------------------------------------------------
  // implementation
  //-------------------------------------------------------------------------

  /**
   * Search the index for the term provided and return all documents
   * in the index that matched the search term. Note: the search results
   * are sorted by number of matches to the search term(s).
   *
   * @param strTerm the search term.
   * @return the indexed items matching the search term.
   */
  public DataList search(String strTerm)
  {
    // split the search term into individual items
    DataList terms = StringUtils.split(strTerm.toLowerCase(), " ");

    // ensure the search terms will match to actual entries in the index.
    // Each entry will contain a ; prefix forcing searches to match from
    // the beginning of an entry (consider 'Frank' and 'Dr Frank')...
    for(int i = 0, count = terms.size(); i < count; i++)
    {
      String term = (String)terms.get(i);
      // A term matches only directly after a ';' in the indexed content, such as the one placed at
      // its start. strTerm must not be null, since it is lower-cased above.
      terms.set(i, ";" + term);
    }

    // support FuzzyDate searches
    FuzzyDate dateTerm = FuzzyDate.parse(strTerm);
    // If the whole query parses as a date, its lower-case form is added as one more term. A date
    // query can then score on both its words and the date.
    if(dateTerm != null)
    {
      String formattedDate = dateTerm.toString().toLowerCase();
      terms.add(";" + formattedDate);
    }

    // iterate over the item(s)...
    int termCount = terms.size();

    // iterate items if we've no terms...
    DataList matches = new DataList(index.keySet());

    // return all items if there's no terms.
    if(terms.isEmpty())
    {
      // With no terms, every indexed patient is returned, sorted by name.
      Collections.sort(matches, Patient.BY_NAME);
      return matches;
    }

    // tabulate the results, each additional search term match providing
    // one point...
    HashMap scores = new HashMap();
    for(int i = 0, size = matches.size(); i < size; i++)
    {
      // get the Patient facade
      Patient pFacade = (Patient)matches.get(i);

      // Each term adds at most one point, however often it appears in the content.
      short nCountMatches = 0;
      String content = (String)index.get(pFacade);

      // perform the matching
      for(int j = 0; j < termCount; j++)
      {
        if(content.indexOf((String)terms.get(j)) > -1)
        {
          nCountMatches++;
        }
      }
      // Patients matching no term are left out.
      if(nCountMatches > 0)
      {
        scores.put(pFacade, nCountMatches);
      }
    }
    // build the matches list...
    DataList finalMatches = new DataList(scores.keySet());
    // Highest score first. Patients with equal scores keep the order of the HashMap key set, which
    // is not defined.
    Collections.sort(finalMatches, new ScoreComparator(this, scores));
    return finalMatches;
  }

  //-------------------------------------------------------------------------

  /**
   * Add a document to the index.
   *
   * @param nFacade the item to index.
   */
  public void indexItem(Patient nFacade)
  {
    // prefix the content with ; as search terms are matched from the
    // start of an entry
    String content = nFacade.getSearchableText();
    // Lower-cased once at index time, so search only has to lower the query.
    content = (";" + content).toLowerCase();
    // put replaces any earlier content stored for an equal Patient key.
    index.put(nFacade, content);
  }

  //-------------------------------------------------------------------------

  public void indexItems(DataList items)
  {
    for(int i = 0, count = items.size(); i < count; i++)
    {
      indexItem((Patient)items.get(i));
    }
  }

  //-------------------------------------------------------------------------

  public HashMap getIndex()
  {
    // Returns the internal map itself, so changes made through it alter the index.
    return index;
  }
}
