/*
 * Pairs one ConfigKey with an editable string value that is loaded from ClientProperties on
 * construction, exposed to bound fields as the Value property, and written by putInto into a
 * KeyValueMap under the key's enum name.
 */
package app.windows.screen.test;

import app.clinical.ClientProperties;
import app.clinical.ConfigKey;
import app.clinical.KeyValueMap;
import app.clinical.SourceObject;

public class PropEntry implements SourceObject
{
    private ConfigKey property = null;
    private String value = null;

    PropEntry(ConfigKey property)
    {
        super();

        this.property = property;

        this.value = ClientProperties.readIniValue(property);
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public void putInto(KeyValueMap map)
    {
        map.put(property.name(), this.value);
    }
}
