/*
 * Shows a postal address as HTML in a centred label, with a map button beneath it. setAddressData
 * replaces the placeholder text and keeps the address. When the button's command reaches onText, a
 * map URL is built from that kept address and launched.
 */
package app.ui.windows.screen.widget;

import java.util.Collection;

import javax.swing.SwingConstants;

import app.windows.util.WindowsUtils;
import app.clinical.AddressEntity;
import app.clinical.ColumnWrapLayout;
import app.clinical.DataList;
import app.clinical.DiagnosticLog;
import app.clinical.HtmlText;
import app.clinical.Log;
import app.clinical.MapDownloader;
import app.clinical.TextListener;

public class AddressPanel2 extends BasePanel implements TextListener {
    
    public AddressPanel2() {
        try {
            // Any failure while building the layout is logged, not thrown, so the panel is still
            // constructed even if the layout is incomplete.
            initLayout();
        } catch (Throwable e) {
            DiagnosticLog.logException(e);
        }
    }

    private void initLayout() {
        ColumnWrapLayout cwl = new ColumnWrapLayout(false, false);
        cwl.setHorizontalAlignment(SwingConstants.CENTER);
        this.setLayout(cwl);
        add(addressLabel);
        // Placeholder text, shown until setAddressData is called.
        addressLabel.setRawHtml("Dummy Address<br>\r\nLine One<br>\r\nLine Two<br>\r\nDummytown<br>\r\nDT1 1AA");
        this.add(mapButton);
        // No action command is set, so the button reports this text as its command, which is the
        // string onText compares against; the two must change together.
        mapButton.setText("Show on Google Maps");
    }

    private final ReusableLabel addressLabel = new ReusableLabel();

    private final ScreenButton mapButton = new ScreenButton();

    /**
     * The address must be non-null and getLines must return a Collection. Its lines are joined
     * with CRLF and then turned into HTML line breaks.
     */
    public void setAddressData(AddressEntity address) {
        this.screen = address;
        Collection addressLines = (Collection) address.getLines();
        String lines = DataList.join(addressLines, "\r\n");
        String html = HtmlText.textToHtmlWithBreaks(lines);
        addressLabel.setHtml(html, false);
    }

    @Override
    public void onText(String actionCommand) {
        if (actionCommand.equals("Show on Google Maps")) {
            // Uses the address stored by the most recent setAddressData call.
            WindowsUtils.launchUrl(MapDownloader.encodePostCode(screen));
        } else {
            Log.debug("Unknown action command: [" + actionCommand + "]");
        }
    }
    
    /**
     * Written by setAddressData and read by onText.
     */
    private AddressEntity screen = null;
}
