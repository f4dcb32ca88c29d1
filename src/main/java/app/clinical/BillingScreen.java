/*
 * Shows billing as two tabs, outstanding and historical invoices, each an InvoiceListScreen
 * created once with this screen.
 */
package app.clinical;

public class BillingScreen extends MobileScreen {
    public BillingScreen(){
        setTitleTx2("Billing");
    }

    private InvoiceListScreen outstandingTab = new InvoiceListScreen(true);
    private InvoiceListScreen historicalTab = new InvoiceListScreen(false);

    @Override
    protected Toggleable createLayout() {
        TabHost tabHost = newGroup(TabStyle.TABS_TOP);
        tabHost.addTab(outstandingTab, "");
        tabHost.addTab(historicalTab, "");
        return tabHost;
    }
}
