/*
 * Turns each entry of preference 27 into a MultilexDrug by splitting the parsed number into a
 * suffix and a code prefix with DrugCodes, and returns them in list order.
 */
package app.clinical;

final class CurrentUserPatients extends ResultProducer
{
    public DataList buildCurrentUserPatients()
    {
        DataList list = new DataList();
        Preference imgFilt = Session2.getPreference(27L);
        // With no preference the result is an empty list, not null.
        if(imgFilt == null)
        {
            return list;
        } else
        {
            DataList imgFiltList = imgFilt.getList();
            for(int i = 0; i < imgFiltList.size(); i++)
            {
                // Entries must be decimal strings; one non-numeric entry throws
                // NumberFormatException, so no list is returned.
                Long from = Long.parseLong((String)imgFiltList.get(i));
                // The prefix is narrowed to int before the lookup.
                MultilexDrug cs = MultilexDrug.lookup(DrugCodes.getSuffix(from.longValue()), (int)DrugCodes.getCodePrefix(from.longValue()), 0);
                list.add(cs);
            }

            return list;
        }
    }

    @Override
    public Object produceResult()
    {
        return buildCurrentUserPatients();
    }
}
