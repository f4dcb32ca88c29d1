/*
 * Shows a fixed help page about patient-specific prescribing warnings: a title, an icon and a long
 * HTML text stacked in one vertically scrolling column. The static openScreen builds the screen,
 * with the patient record's current screen as the one to return to, but only when the country
 * check passes; otherwise it only logs. loadPatient fills the title, icon and text without reading
 * the patient. componentResized keeps the text fitted to the scroll width. The single Back action
 * button goes through onText to show the saved previous screen again.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.beans.Beans;

import javax.swing.Icon;
import javax.swing.ScrollPaneConstants;

import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.HtmlLabel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

public class PrescribingWarningsScreen
extends BaseScreen
implements ComponentListener, TextListener
{
	//------------------------------------------------------------------------------
	public PrescribingWarningsScreen(final RecordScreen previousScreen)
	{
		// Kept for the Back branch of onText, which shows this screen again.
		this.previousScreen = previousScreen;
		// Catches Throwable, so even Errors raised while building the layout are logged instead of
		// leaving the constructor.
		try
		{
			initComponents();
			if (!Beans.isDesignTime())
			{
				// Listens to its own resizes so that componentResized can refit the text. This is
				// skipped inside a GUI designer.
				addComponentListener(this);
			}
		}
		catch (final Throwable e)
		{
			DiagnosticLog.logException(e);
		}
	}


	//------------------------------------------------------------------------------
	private void initComponents()
	{
		// The scroll pane fills the screen. Its view is buttonPanel, which stacks the title, icon
		// and text in one column.
		this.setLayout(new BorderLayout(5, 5));
		this.add(warningsScroll, BorderLayout.CENTER);

		final ColumnWrapLayout columnLayout = new ColumnWrapLayout();
		// Leaves a one-pixel gap between the stacked title, icon and text.
		columnLayout.setVerticalGap(1);
		buttonPanel.setLayout(columnLayout);

		buttonPanel.add(titleLabel);
		buttonPanel.add(iconLabel);
		buttonPanel.add(warningsText);
	}

	//------------------------------------------------------------------------------
	@Override
	public void loadPatient(final Patient patient)
	{
		// The patient argument is not read, so the content is the same whichever patient is
		// loaded.
		final String title = "<b>Patient Specific Prescribing Warnings</b>";
		titleLabel.setHtml(title, false);

		final Icon icon = IconFactory.sizedIcon(
			"res\\windows\\app\\", "ukca_filled.png", 36, 36);
		iconLabel.setIcon(icon);

		// The builder comes from TempBuffers and goes back through TempBuffers.finishBuilder at
		// the end, which also produces the String. The two calls must stay paired, with no early
		// return between them.
		final StringBuilder builder = TempBuffers.borrowBuilder();
		// The opening paragraphs describe what the automatic checks compare against. The next
		// paragraph says the warnings support, rather than replace, professional judgement.
		builder.append("<p>The Patient Specific Prescribing Warnings")
		.append(" functionality within SystmOne is designed to make")
		.append(" automatic morbidity checks using the FDB Multilex database and")
		.append(" the coded data recorded within a patient\u2019s SystmOne")
		.append(" electronic health record. For example, if you prescribe a drug")
		.append(" to an asthmatic patient and the drug is known to have adverse")
		.append(" effects on asthmatics, cautions are generated and various")
		.append(" Patient Specific Warnings are displayed.</p><br/>");
		builder.append("<p>These warnings are intended to aid and supplement,")
		.append(" not substitute for, the expertise and judgement of physicians,")
		.append(" pharmacists or other healthcare professionals. All information")
		.append(" is provided on the basis that the healthcare practitioners")
		.append(" responsible for patient care will retain full and sole")
		.append(" responsibility for deciding any treatment to prescribe or")
		.append(" dispense for all patients and, in particular, whether the use")
		.append(" of information provided by the Product is safe, appropriate, or")
		.append(" effective for any particular patient or in any particular")
		.append(" circumstances.</p><br/>");
		// The note covers filtering by age and sex and the time limit on pregnancy codes.
		builder.append("<p><b>Note:</b> Some warnings are based on the age and")
		.append(" sex of the patient. Pregnancy Read codes will only trigger")
		.append(" warnings if they have been recorded within the last 10 months.</p><br/>");
		// The category names sit in one paragraph, separated by <br/>. Their order matches the
		// detailed sections further down, so adding or reordering a category means changing both
		// places.
		builder.append("<p>Below are the different categories of caution that")
		.append(" can be shown on the 'Patient-Specific Warnings' section of the")
		.append(" prescribing dialog:<br/>");
		builder.append("High Risk<br/>");
		builder.append("Sensitivities<br/>");
		builder.append("Cross-Sensitivities<br/>");
		builder.append("Other Sensitivities (not checked)<br/>");
		builder.append("Contra-Indications<br/>");
		builder.append("Interactions<br/>");
		builder.append("Warnings<br/>");
		builder.append("Precautions<br/>");
		builder.append("Duplicate Ingredients<br/>");
		builder.append("Duplicate Therapies<br/>");
		builder.append("Non-specific Warnings<br/>");
		builder.append("Non-specific Contra-Indications<br/>");
		builder.append("Non-specific Precautions<br/>");
		builder.append("Non-Multilex Medication<br/>");
		builder.append("</p>");
		builder.append("<p>Details of each of the categories of patient-specific")
		.append(" warnings are outlined below:</p><br/>");
		// Each detail section is a bold heading paragraph followed by body paragraphs. Most body
		// paragraphs end in <br/>, which adds a blank line before the next one.
		builder.append("<p><b>High Risk</b></p>");
		builder.append("<p>These warnings are generated when prescribing a highly")
		.append(" toxic or dangerous drug, such as Methotrexate or Penicillamine.")
		.append(" These warnings are not patient specific, however due to the")
		.append(" risk involved in prescribing these drugs they are displayed at")
		.append(" the top of the warnings. Due to the severity of these warnings,")
		.append(" you cannot move them from their position at the top of the list.</p><br/>");
		builder.append("<p><b>Sensitivities</b></p>");
		builder.append("<p>All of the patient's sensitivities are shown in the")
		.append(" Patient-Specific Warnings section of the Prescribing window")
		.append(" to alert the prescriber when they are issuing medication for the")
		.append(" patient.</p><br/>");
		// Explains when a recorded sensitivity produces a caution: it must not have been ended and
		// must match the prescribed product.
		builder.append("<p>If the patient has a coded sensitivity or a drug")
		.append(" sensitivity within their patient record, that has not been ended,")
		.append(" and this matches with the product being prescribed,")
		.append(" 'Sensitivities' cautions will be generated.</p><br/>");
		builder.append("<p>When checking interactions between medication and")
		.append(" coded allergies/ sensitivities only the active ingredient of the")
		.append(" drug is checked not all of the ingredients, because the FDB")
		.append(" Multilex Database does not contain the interactions for these.</p><br/>");
		builder.append("<p><b>Cross-Sensitivities<b></p>");
		builder.append("<p>A warning message will be displayed when a user")
		.append(" prescribes medication that contains cross-sensitivities.")
		.append(" Multilex have provided the following information about")
		.append(" cross-reactor sensitivities: </p><br/>");
		// This paragraph is a quotation from the drug database's supplier, kept inside single
		// quotes.
		builder.append("<p>'A cross-reactor sensitivity match occurs when two")
		.append(" compounds in the same cross-reactor group are prescribed.")
		.append(" This can occur for the same base or one of its salts, or for")
		.append(" two different ingredients that are members of the same group")
		.append(" or the same cross-reactor group.'</p><br/>");
		builder.append("<p><b>Other Sensitivities (not checked)</b></p>");
		builder.append("<p>Some sensitivity clinical codes do not relate to a")
		.append(" particular drug or ingredient and cannot, therefore, be included")
		.append(" in the automatic checking. If any such Clinical codes are")
		.append(" present in the patient record, a caution is shown so that the")
		.append(" prescriber can check them manually.</p><br/>");
		builder.append("<p><b>Contra-Indications</b></p>");
		builder.append("<p>The presence of a contra-indication means that a")
		.append(" product should not be prescribed in certain circumstances.")
		.append(" These cautions are generated from clinical codes in the patient")
		.append(" record and are filtered down according to the patient's age and sex.</p><br/>");
		builder.append("<p>Every clinical code in the patient record may generate")
		.append(" one or more contra-indications. </p><br/>");
		// Describes how contra-indications are grouped: several from one code share a line, and
		// duplicates from related codes collapse under a parent term.
		builder.append("<p>If a clinical code produces multiple contra-indications,")
		.append(" they are all displayed on the same line, separated by commas. </p><br/>");
		builder.append("<p>If two or more clinical codes give rise to the same")
		.append(" contra-indications (which will happen if the patient has various")
		.append(" clinical codes recorded for the same condition), the")
		.append(" contra-indication caution will only be displayed once, attached")
		.append(" to a higher-level term that covers all of the clinical codes")
		.append(" that caused the caution. For example:</p><br/>");
		// The worked example names two codes that produce the same contra-indication and are then
		// shown once under their common parent term.
		builder.append("<p>A patient has two pregnancy-related Read codes, ")
		.append("'1514.' and '621..'</p><br/>");
		builder.append("<p>Both Read codes produce the contra-indication \"Lactation:")
		.append(" Secreted in breast milk\".</p><br/>");
		builder.append("<p>To prevent showing the same contra-Indication twice,")
		.append(" these two codes are grouped together under the term \"Pregnancy")
		.append(" observations\", which is a common Read code parent of both codes.</p><br/>");
		builder.append("<p>Users can click the blue information icon to view the")
		.append(" clinical codes that triggered the caution.</p><br/>");
		builder.append("<p><b>Interactions</b></p>");
		builder.append("<p>When prescribing, the product being prescribed is")
		.append(" checked against other medication in the patient record")
		.append(" (including future medication) to find out whether there is")
		.append(" likely to be any adverse interaction. </p><br/>");
		builder.append("<p>If there is a potential interaction, an explanation")
		.append(" of the interaction is displayed, together with a severity rating")
		.append(" represented by a number of star icons.</p><br/>");
		// The four star-level paragraphs have no trailing <br/> so they sit together as one block;
		// only the four-star line adds the gap before the next note.
		builder.append("<p>This severity rating indicates the severity of the")
		.append(" potential interaction:</p>");
		builder.append("<p>1 star = Low risk. Combine having considered the risk")
		.append(" to benefit ratio for the patient.</p>");
		builder.append("<p>2 stars = Moderate risk. Combine with caution having")
		.append(" considered the risk to benefit ratio for the patient.</p>");
		builder.append("<p>3 stars = Significant risk. Combine in special")
		.append(" circumstances only having considered the risk to benefit ratio")
		.append(" for the patient.</p>");
		builder.append("<p>4 stars = High risk. Outweighs the possible benefit.")
		.append(" Do not combine.</p><br/>");
		builder.append("<p>Note: Severity rating is subjective and does not take")
		.append(" into account factors such as age or the state of the patient's health.</p><br/>");
		builder.append("<p><b>Warnings</b></p>");
		builder.append("<p>Warning messages provide additional or supporting")
		.append(" information for other clinical data, for example:</p>");
		builder.append("<p>Actions such as dosage, adjustment, or discontinuance</p>");
		builder.append("<p>Monitoring and testing of the patient </p>");
		builder.append("<p>Information for the patient </p><br/>");
		builder.append("<p><b>Precautions</b></p>");
		builder.append("<p>A Precaution indicates that medication should be")
		.append(" administered only after considering the risk to benefit ratio")
		.append(" for the patient. </p><br/>");
		// The four precaution cases are single-line paragraphs, and only the last adds a blank
		// line after it.
		builder.append("<p>A Precaution may relate to the following: </p>");
		builder.append("<p>The presence or severity of a particular disease or condition </p>");
		builder.append("<p>A patient group based on age and/or sex </p>");
		builder.append("<p>A concurrent medication </p>");
		builder.append("<p>A concurrent non-medicinal therapy </p><br/>");
		builder.append("<p>Precautions are displayed using the Precaution")
		.append(" description preceded by the blue information icon which, when")
		.append(" pressed, shows the Clinical codes that triggered the Precaution. </p><br/>");
		builder.append("<p><b>Duplicate Ingredients</b></p>");
		builder.append("<p>If the patient is already on a product with an active")
		.append(" ingredient that is also in the product being prescribed,")
		.append(" it will be listed as a Duplicate Ingredient. </p><br/>");
		// Explains that ingredient matching uses the base ingredient, with co-codamol as the
		// worked example.
		builder.append("<p>The base ingredients of the products are used for")
		.append(" checking, irrespective of salt, ester or other carrier. </p><br/>");
		builder.append("<p>For example: codeine phosphate is one of the active")
		.append(" ingredients of co-codamol capsules 30mg + 500mg. Codeine is ")
		.append("one of the two base ingredients. </p><br/>");
		builder.append("<p><b>Duplicate Therapies</b></p>");
		builder.append("<p>The Duplicate Therapies category lists any other")
		.append(" medication that the patient is on that is in the same Action")
		.append(" Group(s) as the product being prescribed. </p><br/>");
		builder.append("<p><b>Non-specific Warnings</b></p>");
		// The three "Non-specific" sections share one wording. They differ only in the kind of
		// caution: warnings, contra-indications or precautions.
		builder.append("<p>Warnings that are not CTV3 or SNOMED code based but")
		.append(" which are still relevant to the patient based on age or sex")
		.append(" are shown here.</p><br/>");
		builder.append("<p><b>Non-specific Contra-Indications</b></p>");
		builder.append("<p>Contra-Indications that are not CTV3 or SNOMED code based")
		.append(" but which are still relevant to the patient based on age or sex")
		.append(" are shown here.</p><br/>");
		builder.append("<p><b>Non-specific Precautions</b></p>");
		builder.append("<p>Precautions that are not CTV3 or SNOMED code based but")
		.append(" which are still relevant to the patient based on age or sex are shown here.</p><br/>");
		builder.append("<p><b>Non-Multilex Medication</b></p>");
		builder.append("<p>Non-Multilex issues or repeat templates cannot be")
		.append(" automatically checked against the product being prescribed.")
		.append(" They are listed under this heading so that the prescriber can")
		.append(" check them manually.</p><br/>");
		// The remaining paragraphs cover what organisations and users can configure, rather than
		// the caution categories.
		builder.append("<p>Organisations have the ability to configure the")
		.append(" prescribing warnings that are shown to users by changing the")
		.append(" settings in Organisation Preferences within the SystmOne client.")
		.append(" They can configure a number of different aspects of the")
		.append(" functionality including:</p>");
		// Each bullet is built from the Unicode bullet character and a space, followed by text
		// that begins with its own space; HTML rendering collapses the two spaces into one.
		builder.append("<p>").append('\u2022').append(' ')
		.append(" The order the warnings display on the prescribing dialog and")
		.append(" the warnings dialog (note: due to the severity \u2018High Risk\u2019")
		.append(" warnings cannot be moved).</p>");
		builder.append("<p>").append('\u2022').append(' ')
		.append(" Whether another dialog is present with the full list of")
		.append(" prescribing warnings.</p>");
		builder.append("<p>").append('\u2022').append(' ')
		.append(" Whether the detail of the warning is displayed expanded by default.</p>");
		builder.append("<p>").append('\u2022').append(' ')
		.append(" When the warnings are checked i.e. whether they are checked at the")
		.append(" point of prescribing acute issues and issuing repeat templates")
		.append(" or only at the point of prescribing acute issues.</p>");
		// The last bullet ends with <br/> to leave a gap before the per-user paragraph.
		builder.append("<p>").append('\u2022').append(' ')
		.append(" Whether users are able to prescribe against the allergies and")
		.append(" sensitivities within the patient record.</p><br/>");
		builder.append("<p>Organisations can also configure which users are")
		.append(" allowed to amend their own prescribing warnings. Staff that are")
		.append(" permitted to amend their prescribing warnings have the same")
		.append(" options that are available at the organisation level in their")
		.append(" User Preferences.</p><br/>");
		builder.append("<p><b>Prescribing against allergies and sensitivities</b></p>");
		builder.append("<p>The ability to prescribe against allergies and")
		.append(" sensitives is controlled by the preferences described above.")
		.append(" If a user is unable to prescribe against an active allergy or")
		.append(" sensitivity they are presented with appropriate warning messages")
		.append(" when selecting a drug that would interact with this allergy/sensitivity.</p><br/>");
		// This heading and the two paragraphs after it describe asking users for a reason when
		// they prescribe against interaction warnings.
		builder.append("<p><b>Prompting Users for a Reason When Prescribing Against Drug Interaction Warnings</b></p>");
		builder.append("<p>System Administrators can configure the system to")
		.append(" prompt users to record a reason when prescribing against drug")
		.append(" interaction warnings in order to provide an audit trail.</p><br/>");
		builder.append("<p>Note: For this option to work successfully,")
		.append(" individual users must have selected the user preference")
		.append(" Show second confirmation dialog when prescribing against")
		.append(" sensitivities and allergies via the 'Prescribing>Prescribing")
		.append(" Warnings' node in the User Preferences tree within the SystmOne client.</p><br/>");
		// Produces the finished text and hands the builder back. Nothing may append to builder
		// after this line.
		final String text = TempBuffers.finishBuilder(builder);
		// The whole page is given to the label as one string, rebuilt each time loadPatient runs.
		warningsText.setPlainText(text);
		// Fits the text label to the width of warningsScroll, whose horizontal scroll bar is never
		// shown. componentResized repeats this after each resize.
		WidgetUtils.fitToScrollWidth(warningsScroll, warningsText);
	}

	//------------------------------------------------------------------------------
	@Override
	public String getScreenTitle()
	{
		// The title comes from the translation table under the key "About".
		return Messages.translate("About");
	}


	//------------------------------------------------------------------------------
	/**
	 * Shows the Prescribing Warnings screen on top of the current screen.
	 */
	public static void openScreen()
	{
		// The screen opens only when the country check passes. Otherwise a debug line is logged
		// and the user stays on the current screen.
		if (CountryConfig.isNationalHealthRegionAlt())
		{
			final PatientRecordScreen patientScreen = MainWindow.getPatientRecordScreen();
			// Read before showScreen replaces it, so the new screen can return here on Back.
			final RecordScreen currentScreen = patientScreen.getCurrentScreen();
			patientScreen.showScreen(new PrescribingWarningsScreen(currentScreen));
		}
		else
		{
			Log.debug("Medical devices need conformance information in this "
				+ "country, but we haven't handled this case for prescribing "
				+ "warnings!");
		}
	}


	//------------------------------------------------------------------------------
	@Override
	public DataList getPatientActionButtons()
	{
		final DataList buttons = new DataList();
		// One Back button, whose "Back" command is handled in onText.
		ActionButton.addButton(buttons, "<HTML>Back</HTML>", "Back",
			"res\\windows\\patientRecord\\", "Back.png", IconFactory.alertColor);

		return buttons;
	}


	//------------------------------------------------------------------------------
	@Override
	public void componentResized(final ComponentEvent event)
	{
		// Because the listener is registered on the screen itself, every resize of this screen
		// refits the text width.
		WidgetUtils.fitToScrollWidth(warningsScroll, warningsText);
	}


	//------------------------------------------------------------------------------
	/**
	 * @param text The action command to handle
	 */
	@Override
	public void onText(final String text)
	{
		if (text.equals("Back"))
		{
			// Returns to the screen that was current when openScreen built this one.
			MainWindow.getPatientRecordScreen().showScreen(previousScreen, true);
		}
		else
		{
			// Any other command is only logged.
			Log.debug("Unhandled actionCommand: " + text);
		}
	}


	//---------------------------------------------------------------------------
	@Override
	public void componentMoved(final ComponentEvent event)
	{
		// no action
	}


	//---------------------------------------------------------------------------
	@Override
	public void componentShown(final ComponentEvent event)
	{
		// no action
	}


	//---------------------------------------------------------------------------
	@Override
	public void componentHidden(final ComponentEvent event)
	{
		// no action
	}


	//------------------------------------------------------------------------------
	private RecordScreen previousScreen = null;

	/**
	 * This panel is the scroll pane's view, holding the title, icon and warnings text stacked by
	 * ColumnWrapLayout.
	 */
	private final BasePanel buttonPanel = new BasePanel();
	private final AnimatedScrollPane warningsScroll
		= new AnimatedScrollPane(buttonPanel,
			ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
			ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

	private final ReusableLabel titleLabel = new ReusableLabel();
	private final ReusableLabel iconLabel = new ReusableLabel();
	/**
	 * Shows the long text built in loadPatient. Its width is reset by fitToScrollWidth.
	 */
	private final HtmlLabel warningsText = new HtmlLabel();


	//------------------------------------------------------------------------------
}
