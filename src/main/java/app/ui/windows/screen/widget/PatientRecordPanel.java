/*
 * Shows a patient's header. The left column holds the name line, an optional preferred name, the
 * address and the telephone. The right column holds birth, gender and NHS number, an optional
 * death row, and status-alert icons. setPatient runs in a fixed order: loadPatientData copies
 * fields, refresh formats them into strings, and updateLabels pushes them into labels, rebuilds
 * alerts and recomputes heights. Only after that does it register with EntityDatabase under the
 * same code 55 used by findEntity. onResults later swaps in alerts for the matching uniqueId, and
 * unInit removes the registration.
 */
package app.ui.windows.screen.widget;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;

import app.clinical.AddressEntity;
import app.clinical.BaseFrame;
import app.clinical.ColumnWrapLayout;
import app.clinical.DataList;
import app.clinical.DiagnosticLog;
import app.clinical.EntityDatabase;
import app.clinical.FuzzyDate;
import app.clinical.Patient;
import app.clinical.PatientStatusMarkers;
import app.clinical.PersonName2;
import app.clinical.PhoneNumberFormatter;
import app.clinical.ResultListener;
import app.clinical.StatusAlert;
import app.clinical.StringUtils;

public final class PatientRecordPanel extends BasePanel implements ResultListener {

	private final BasePanel contentPanel = new BasePanel();
	private final BasePanel sidePanel = new BasePanel();
	private final BasePanel preferredNameRow = new BasePanel();
	private final BasePanel bornRow = new BasePanel();
	private final BasePanel diedRow = new BasePanel();
	private final BasePanel alertsPanel = new BasePanel();
	private final BasePanel addressRow = new BasePanel();
	private final BasePanel telephoneRow = new BasePanel();

	private final ReusableLabel patientNameLabel = new ReusableLabel("Patient Name");
	private final ReusableLabel preferredNameLabel = new ReusableLabel("Preferred name: ");
	private final ReusableLabel bornLabel = new ReusableLabel("Born");
	private final ReusableLabel genderLabel = new ReusableLabel("Gender");
	private final ReusableLabel diedLabel = new ReusableLabel("Died");
	private final ReusableLabel ageAtDeathLabel = new ReusableLabel("Age at death");
	private final ReusableLabel nhsNumberLabel = new ReusableLabel("Nhs No.");
	private final ReusableLabel preferredNameValue = new ReusableLabel("Preferred name");
	private final ReusableLabel bornValue = new ReusableLabel("01 01 1900");
	private final ReusableLabel genderValue = new ReusableLabel("M");
	private final ReusableLabel diedValue = new ReusableLabel("01 01 1900");
	private final ReusableLabel ageAtDeathValue = new ReusableLabel("25");
	private final ReusableLabel nhsNumberValue = new ReusableLabel("123 456 7890");
	private final ReusableLabel addressLabel = new ReusableLabel("Address:");
	private final ReusableLabel addressValue = new ReusableLabel("Address");
	private final ReusableLabel telephoneLabel = new ReusableLabel("Tel:");
	private final ReusableLabel telephoneValue = new ReusableLabel("Preferred telephone");

	/**
	 * Raw values copied by loadPatientData; refresh turns them into the text fields declared
	 * further down.
	 */
	private FuzzyDate birth = null;
	private FuzzyDate death = null;
	private PersonName2 patient = null;
	private AddressEntity address = null;
	/**
	 * Holds the gender code from the Patient, which loadGender turns into display text.
	 */
	private String patientId = "";
	/**
	 * Status alerts to show; null makes loadAlerts show the unavailable placeholder.
	 */
	private DataList alerts = null;
	private String uniqueId = null;
	private String telephone = null;

	private final static String alertsUnavailableText = "Status Alerts Unavailable";

	/**
	 * Fewer alerts than this appear as separate icons; this many or more collapse into one
	 * summary, so 8 alerts give 8 icons and 9 give a summary.
	 */
	private final static int maxIndividualAlerts = 9;
	private final static int alertIconSize = 28;

	private final static float smallFontSize = 11f;
	private final static float largeFontSize = 14f;

	/**
	 * Fonts are derived after layout; any failure is logged, not thrown, and can leave the panel
	 * partly set up.
	 */
	public PatientRecordPanel() {
		super();
		try {

			initLayout();

			applyFont(preferredNameLabel, Font.ITALIC, largeFontSize);
			applyFont(preferredNameValue, Font.BOLD, largeFontSize);
			applyFont(patientNameLabel, Font.BOLD, largeFontSize);
			applyFont(diedLabel, Font.ITALIC, smallFontSize);
			applyFont(diedValue, Font.BOLD, smallFontSize);
			applyFont(ageAtDeathLabel, Font.ITALIC, smallFontSize);
			applyFont(ageAtDeathValue, Font.BOLD, smallFontSize);
			applyFont(bornLabel, Font.ITALIC, smallFontSize);
			applyFont(bornValue, Font.BOLD, smallFontSize);
			applyFont(genderLabel, Font.ITALIC, smallFontSize);
			applyFont(genderValue, Font.BOLD, smallFontSize);
			applyFont(nhsNumberLabel, Font.ITALIC, smallFontSize);
			applyFont(nhsNumberValue, Font.BOLD, smallFontSize);
			applyFont(addressLabel, Font.ITALIC, smallFontSize);
			applyFont(addressValue, Font.BOLD, smallFontSize);
			applyFont(telephoneLabel, Font.ITALIC, smallFontSize);
			applyFont(telephoneValue, Font.BOLD, smallFontSize);

		} catch (Throwable e) {
			DiagnosticLog.logException(e);
		}
	}

	/**
	 * Preferred heights of 1 are placeholders that updateLayout replaces with summed child
	 * heights, while the widths 200 and 430 stay. The preferred-name and died rows start hidden.
	 */
	private void initLayout() {
		this.setLayout(new BorderLayout(0, 0));
		this.setBorder(WidgetUtils.edgeWithPadding(false, false, true, false, 5));
		this.add(contentPanel, BorderLayout.CENTER);
		contentPanel.setPreferredSize(new Dimension(200, 1));
		ColumnWrapLayout contentLayout = new ColumnWrapLayout();
		contentLayout.setVerticalGap(0);
		contentLayout.setHorizontalGap(0);
		contentPanel.setLayout(contentLayout);
		final BorderLayout layout = new BorderLayout();
		layout.setHgap(5);
		layout.setVgap(0);
		preferredNameRow.setLayout(layout);
		preferredNameRow.add(preferredNameLabel, BorderLayout.WEST);
		preferredNameRow.add(preferredNameValue, BorderLayout.CENTER);
		contentPanel.add(patientNameLabel);
		BorderLayout layout_1 = new BorderLayout();
		layout_1.setHgap(5);
		layout_1.setVgap(5);
		contentPanel.add(preferredNameRow);
		contentPanel.add(addressRow);
		final BorderLayout layout_2 = new BorderLayout();
		layout_2.setHgap(5);
		layout_2.setVgap(5);
		addressRow.setLayout(layout_2);
		addressRow.add(addressLabel, BorderLayout.WEST);
		addressRow.add(addressValue, BorderLayout.CENTER);
		preferredNameRow.setVisible(false);

		sidePanel.setPreferredSize(new Dimension(430, 1));
		this.add(sidePanel, BorderLayout.EAST);
		ColumnWrapLayout sideLayout = new ColumnWrapLayout();
		sideLayout.setHorizontalGap(0);
		sideLayout.setVerticalGap(0);
		sidePanel.setLayout(sideLayout);

		// Born and died rows use absolute positions inside a 420 by 28 box, so moving a label
		// means changing its bounds by hand.
		diedRow.setPreferredSize(new Dimension(420, 28));
		diedRow.setLayout(null);
		diedLabel.setBounds(0, 0, 27, 27);
		diedRow.add(diedLabel);
		diedValue.setBounds(34, 0, 119, 27);
		diedRow.add(diedValue);
		ageAtDeathLabel.setBounds(163, 0, 69, 27);
		diedRow.add(ageAtDeathLabel);
		ageAtDeathValue.setBounds(236, 0, 34, 27);
		diedRow.add(ageAtDeathValue);
		bornRow.setPreferredSize(new Dimension(420, 28));
		sidePanel.add(bornRow);
		sidePanel.add(diedRow);
		bornRow.setLayout(null);
		bornLabel.setBounds(0, 0, 27, 27);
		bornRow.add(bornLabel);
		bornValue.setBounds(34, 0, 119, 27);
		bornRow.add(bornValue);
		genderLabel.setBounds(189, 0, 39, 27);
		bornRow.add(genderLabel);
		genderValue.setBounds(232, 0, 61, 27);
		bornRow.add(genderValue);
		nhsNumberLabel.setBounds(297, 0, 40, 27);
		bornRow.add(nhsNumberLabel);
		nhsNumberValue.setBounds(340, 0, 79, 27);
		bornRow.add(nhsNumberValue);
		diedRow.setVisible(false);

		sidePanel.add(alertsPanel);
		// Alerts are right-aligned with 15 pixels between them.
		alertsPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 15, 0));
		contentPanel.add(telephoneRow);
		final BorderLayout layout_3 = new BorderLayout();
		layout_3.setVgap(5);
		layout_3.setHgap(5);
		telephoneRow.setLayout(layout_3);
		telephoneRow.add(telephoneLabel, BorderLayout.WEST);
		telephoneRow.add(telephoneValue, BorderLayout.CENTER);
	}

	/**
	 * Keeps the label's font family and changes only style and size.
	 */
	private void applyFont(ReusableLabel aLabel, int aStyle, float aSize) {
		Font font = aLabel.getFont();
		aLabel.setFont(font.deriveFont(aStyle, aSize));
	}

	/**
	 * aPatient, its date of death and its address must be non-null, since the formatting steps
	 * call methods on them.
	 */
	public void setPatient(Patient aPatient) {
		loadPatientData(aPatient);
		refresh(aPatient);
		updateLabels();

		// now the data is loaded, register ourselves so if we get a results list
		// we will receive it
		EntityDatabase.getInstance().addListener(this, 55);

	}

	@Override
	public void unInit() {
		EntityDatabase.getInstance().removeListener(this, 55);
		super.unInit();
	}

	private void loadPatientData(Patient aPatient) {
		// uniqueId is what onResults matches incoming markers against.
		uniqueId = aPatient.getUniqueId();
		patient = PersonName2.fromPersonName(aPatient.getPersonName());
		birth = aPatient.getDateOfBirth();
		// The gender code is kept in patientId; loadGender reads it from there.
		patientId = aPatient.getGender();
		death = aPatient.getDateOfDeath();

		// Markers may already be held by the database. When none are found, alerts is cleared and
		// loadAlerts shows the unavailable placeholder until onResults supplies a list.
		PatientStatusMarkers markers = (PatientStatusMarkers) EntityDatabase.getInstance().findEntity(55,
				uniqueId);
		if (markers != null) {
			alerts = markers.getStatusAlerts();
		} else {
			alerts = null;
		}
		address = aPatient.getAddress();
		telephone = aPatient.getPreferredTelecom();
	}

	private String headerText = "";
	private String gender = "";
	private String bornText = "";
	private String nhsNumber = "";
	private String preferredName = "";
	private String diedText = "";
	private String ageAtDeathText = "";
	private String addressText = "";
	private String telephoneText = "";
	/**
	 * Set by formatHeader; drives the preferred-name row in updateLabels and updateLayout.
	 */
	private boolean hasPreferredName = false;

	// format the loaded values into the display texts
	private void refresh(Patient aPatient) {
		formatHeader();
		formatDates();
		formatAddress();
		loadNhsNumber(aPatient);
		loadGender();
		loadTelephone();
	}

	/**
	 * Builds the name line, e.g. location "abc", given name "Def" and title "x" give "ABC, Def
	 * (x)"; the comma appears only when both location and name are present. The local gender holds
	 * the title. A nickname counts as a preferred name only when non-empty and different from the
	 * given name.
	 */
	private void formatHeader() {
		String location = patient.getLocationName().toUpperCase();
		String name = patient.getGivenName();
		String gender = patient.getTitle();

		headerText = location;
		if (!StringUtils.isEmpty(location) && !StringUtils.isEmpty(name)) {
			headerText += ", ";
		}
		headerText += name;
		if (!StringUtils.isEmpty(gender)) {
			headerText += " (" + gender + ")";
		}

		preferredName = "";
		hasPreferredName = false;
		String nickname = patient.getNickName();
		if (!StringUtils.isEmpty(nickname) && !name.equals(nickname)) {
			preferredName = nickname;
			hasPreferredName = true;
		}
	}

	/**
	 * A valid death gives plain birth and death dates, and the age at death comes from
	 * formatRange. Otherwise formatRange's result is appended to the birth date as "date (age)",
	 * and a null birth skips this branch.
	 */
	private void formatDates() {
		if (death.isValid()) {
			bornText = FuzzyDate.formatWithStyle(birth, 1);
			diedText = FuzzyDate.formatWithStyle(death, 1);
			ageAtDeathText = FuzzyDate.formatRange(birth, death);
		} else {
			if (birth != null) {
				String born = FuzzyDate.formatWithStyle(birth, 1);
				String age = FuzzyDate.formatRange(birth, death);
				bornText = born + " (" + age + ")";
			}
		}
	}

	/**
	 * address must be non-null; an empty single-line form shows "No address found".
	 */
	private void formatAddress() {
		String address2 = address.getSingleLine();
		if (!StringUtils.isEmpty(address2)) {
			addressText = address2;
		} else {
			addressText = "No address found";
		}
	}

	/**
	 * A missing NHS number displays as Unknown.
	 */
	private void loadNhsNumber(Patient aPatient) {
		nhsNumber = aPatient.getFormattedNhsNumber();
		if (StringUtils.isEmpty(nhsNumber)) {
			nhsNumber = "Unknown";
		}
	}

	private void loadGender() {
		gender = Patient.genderToDisplay(patientId);
	}

	/**
	 * The formatted number is used as is; updateLabels hides the telephone row when it is empty.
	 */
	private void loadTelephone() {
		String telephone2 = telephone;
		telephone2 = PhoneNumberFormatter.format(telephone2);
		telephoneText = telephone2;
	}

	/**
	 * Rows are only switched on here; updateLayout then sets their visibility both ways, so a row
	 * shown for one patient is hidden again for the next. loadAlerts must run before updateLayout,
	 * which decides the alerts row's visibility from what loadAlerts added.
	 */
	private void updateLabels() {
		patientNameLabel.setText(headerText);
		bornValue.setText(bornText);
		nhsNumberValue.setText(nhsNumber);
		genderValue.setText(gender);

		if (hasPreferredName) {
			preferredNameRow.setVisible(true);
			preferredNameValue.setText(preferredName);
		}
		if (death.isValid()) {
			diedRow.setVisible(true);
			diedValue.setText(diedText);
			ageAtDeathValue.setText(ageAtDeathText);
		}
		addressValue.setText(addressText);
		telephoneRow.setVisible(!StringUtils.isEmpty(telephoneText, true));
		telephoneValue.setText(telephoneText);

		loadAlerts();

		updateLayout();
	}

	private void updateLayout() {
		preferredNameRow.setVisible(hasPreferredName);
		diedRow.setVisible(death.isValid());
		// An empty, non-null alert list adds no widgets, so the alerts row is hidden.
		boolean hasAlerts = alertsPanel.getComponentCount() > 0;
		alertsPanel.setVisible(hasAlerts);

		// Each column's preferred height becomes the sum of its visible rows, e.g. born row 28,
		// died row hidden and alerts row 28 give 56; widths are kept.
		final int sideHeight = releaseChildren(sidePanel);
		final int contentHeight = releaseChildren(contentPanel);
		Dimension size = sidePanel.getPreferredSize();
		size.height = sideHeight;
		sidePanel.setPreferredSize(size);

		size = contentPanel.getPreferredSize();
		size.height = contentHeight;
		contentPanel.setPreferredSize(size);
		// invalidate followed by validate makes the new preferred sizes take effect at once.
		this.invalidate();
		this.validate();

	}

	/**
	 * accumulate the preferred heights of the visible children of a container.
	 * 
	 * @param box the container whose children are measured
	 * @return the summed preferred height of the visible children
	 */
	public int releaseChildren(Container box) {
		Component krids[] = box.getComponents();
		int index;
		int totalHeight = 0;

		for (index = 0; index < krids.length; ++index) {
			Component kid = krids[index];
			if (kid.isVisible()) {
				Dimension size = kid.getPreferredSize();
				totalHeight += size.height;
			}
		}

		return totalHeight;
	}

	/**
	 * Removes the old alert widgets first, then picks one of four displays. A null list gives a
	 * built placeholder with the important icon. A list whose only alert carries the unavailable
	 * name shows that alert. Fewer than nine alerts give individual 28-pixel icons, and any larger
	 * count gives a single summary 150 pixels wide.
	 */
	private void loadAlerts() {
		alertsPanel.unInitAndRemoveAll();
		if (alerts == null) {
			StatusAlert alert = new StatusAlert();
			alert.setName(alertsUnavailableText);
			alert.setMessage(alertsUnavailableText);
			addAlertIcon(alert);
		} else {
			// special case - a single "unavailable" placeholder alert
			int alertCount = alerts.size();
			if (alertCount == 1) {
				StatusAlert alert = (StatusAlert) alerts.get(0); // safe
				if (alert.getName().equals(alertsUnavailableText)) {
					addAlertIcon(alert);
					// Returning here keeps the same alert from also being drawn as an ordinary
					// icon below.
					return;
				}
			}
			if (alertCount < maxIndividualAlerts) {
				for (int index = 0; index < alertCount; ++index) {
					StatusAlertIcon icon = new StatusAlertIcon((StatusAlert) alerts.get(index));
					icon.setPreferredSize(new Dimension(alertIconSize, alertIconSize));
					alertsPanel.add(icon);
				}
			} else {
				StatusAlertSummary summary = new StatusAlertSummary(alerts);
				summary.setPreferredSize(new Dimension(150, alertIconSize));
				alertsPanel.add(summary);
			}
		}
	}

	/**
	 * Used only for placeholder alerts, which show the important icon instead of the default.
	 */
	private void addAlertIcon(StatusAlert alert) {
		StatusAlertIcon icon = new StatusAlertIcon(alert);
		icon.showImportantIcon();
		alertsPanel.add(icon);
	}

	/**
	 * Only the first markers entry whose id equals uniqueId is used; later entries and lists
	 * without a match change nothing, and each id must be non-null. After swapping in the alerts
	 * it rebuilds them, recomputes heights, and revalidates the enclosing BaseFrame, when there is
	 * one, so the new row height reaches the window.
	 */
	@Override
	public void onResults(DataList results) {
		// find the result that relates to our uniqueId
		int listSize = results.size();
		for (int index = 0; index < listSize; ++index) {
			PatientStatusMarkers markers = (PatientStatusMarkers) results.get(index);
			String id = markers.getUniqueId();
			if (!id.equals(uniqueId)) {
				continue;
			} else {
				alerts = markers.getStatusAlerts(); // when null, loadAlerts() renders "Status Alerts Unavailable"
				loadAlerts();
				updateLayout();
				repaint();
				Container box = (Container) WidgetUtils.findAncestor(this, BaseFrame.class);
				if (box != null) {
					box.validate(); // ensure the top level frame is validated
				}

				return;
			}
		}
	}

	public boolean isContentValid() {
		return true;
	}
}
