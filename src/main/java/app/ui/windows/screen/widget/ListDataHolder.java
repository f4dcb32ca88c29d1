/*
 * Contract for widgets holding typed list data and a selected label source.
 */
package app.ui.windows.screen.widget;

import app.clinical.DataList;
import app.clinical.LabelSource;

public interface ListDataHolder {

    public void setSource(LabelSource source);
    public DataList getListData();
    public String getType();
    
    public void setListData(DataList types);

}
