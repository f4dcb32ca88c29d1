package app.clinical;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.beans.Beans;
import java.io.IOException;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.RadioGroupPanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.TextRadioButton;
import app.windows.util.SoftwareUpdateHandler;

/**
 * Chooses between Series 8 and Series 9 smart card support. The choice is kept only as the
 * presence or absence of a marker file; the file's content is never read.
 */
public class SmartCardVersionPanel extends BasePanel implements SelectionListener, SourceObject
{
    private final static String USE_MK1_API_PREF = "UseMk1SmartCardApi";

    private final static String SERIES_8_LABEL = "Up to Series 8";
    private final static String SERIES_9_LABEL = "Up to Series 9";

    private String smartcardApiVersion = SERIES_9_LABEL;

    public SmartCardVersionPanel()
    {

	buildLayout();

	// At design time no listener is added and no file is checked, so the panel can be built
	// without a file store.
	if (!Beans.isDesignTime())
	{
	    // Connect the radio button group to the user preferences:
	    versionSelector.addSelectionListener((SelectionListener) this);
	    loadApiVersion();
	}
    }

    private void buildLayout()
    {

	setLayout(new BorderLayout(0, 0));
	add(versionSelector, BorderLayout.CENTER);
	BaselineFlowLayout baselineFlowLayout1 = new BaselineFlowLayout();
	baselineFlowLayout1.setAlignment(FlowLayout.LEFT);
	versionSelector.setLayout(baselineFlowLayout1);
	versionSelector.setSourceProperty("SmartcardApiVersion");

	versionLabel.setText("Smart card version support");
	versionSelector.add(versionLabel);

	series8Option.setText(SERIES_8_LABEL);
	versionSelector.add(series8Option);
	series9Option.setText(SERIES_9_LABEL);
	versionSelector.add(series9Option);
    }

    private final RadioGroupPanel versionSelector = new RadioGroupPanel();
    private final TextRadioButton series9Option = new TextRadioButton();
    private final TextRadioButton series8Option = new TextRadioButton();
    private final ReusableLabel versionLabel = new ReusableLabel();

    private String getApiPreferenceName()
    {
	return FileUtils2.getFileStore().joinPath(new String[] {SoftwareUpdateHandler.appDir, USE_MK1_API_PREF});
    }

    private boolean isMk1ApiStored()
    {
	return FileUtils2.getFileStore().exists2(getApiPreferenceName());
    }

    private void persistApiChoice()
    {
	FileAccess fileStore = FileUtils2.getFileStore();
	String filePath = getApiPreferenceName();
	boolean exists = isMk1ApiStored();

	if (getUseMk2Api())
	{
	    // Delete the file, as the absence of the file indicates that the client can use the Mk2 (latest) API.
	    if (exists)
	    {
		fileStore.deleteFile(filePath);
	    }
	}
	else
	{
	    // Create file since this indicates that the client should only use the Mk1 API
	    if (!exists)
	    {
		try
		{
		    // An empty file is enough, because only its existence is checked.
		    fileStore.writeFile(new byte[0], filePath);
		}
		catch (IOException e)
		{
		    // A failed write is only logged. The session still uses the choice, but it is not kept
		    // for the next load.
		    Log.error(e);
		}
	    }
	}
    }

    private void loadApiVersion()
    {
	// Default to newest API. If the file exists then switch mode:
	smartcardApiVersion = SERIES_9_LABEL;
	if (isMk1ApiStored())
	{
	    smartcardApiVersion = SERIES_8_LABEL;
	}

	applyApiChoice();
    }

    public String getSmartcardApiVersion()
    {
	return smartcardApiVersion;
    }

    public void setSmartcardApiVersion(String smartcardApiVersion)
    {
	this.smartcardApiVersion = smartcardApiVersion;
    }

    public boolean getUseMk2Api()
    {
	// Any value other than the Series 9 label means the Mk1 API.
	return smartcardApiVersion.equals(SERIES_9_LABEL);
    }

    /**
     * Persists the Mk1/Mk2 choice when the option changes, and applies the choice to the current session.
     */
    @Override
    public void onSelect(DataConnect dataConnect)
    {
	if (dataConnect == versionSelector)
	{
	    // The choice is stored first, then applied to the current session.
	    persistApiChoice();
	    applyApiChoice();
	}
	else
	{
	    Log.debug("Unexpected dataConnectI " + dataConnect);
	}
    }

    private void applyApiChoice()
    {
	// Series 9 turns fingerprint support on for the session; any other choice turns it off.
	Session2.setFingerprintEnabled(getUseMk2Api());
    }
}
