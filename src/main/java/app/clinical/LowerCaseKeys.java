/*
 * Converts each String value to lower case for DataList.mapAll, as used by
 * IniFile.sectionNamesSorted.
 */
package app.clinical;

class LowerCaseKeys extends Transformer
{
    final IniFile owner;

    LowerCaseKeys(IniFile owner)
    {
        this.owner = owner;
    }

    public String lowerCase(String value)
    {
        return value.toLowerCase();
    }

    @Override
    public Object transform(Object value)
    {
        return lowerCase((String)value);
    }
}
