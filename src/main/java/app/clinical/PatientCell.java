package app.clinical;

class PatientCell extends CompoundWidgetBase
{

	private PhotoCard content = null;

	public PatientCell(MobileScreen screen)
	{
		super(screen);
		prepareLayout();
	}

	@Override
	protected ActionableLayout buildLayout(MobileScreen screen)
	{
		DelegatingLayout l = screen.newSectionLayout(Orientation.VERTICAL);

		this.content = new PhotoCard(screen, false, true, false);

		l.add(this.content);

		return l;
	}

	public void bind(Patient patient)
	{
		// A null patient still fills the card, as "Not found" with an empty subtitle. This clears
		// the earlier values.
		if(patient == null)
		{
			this.content.setTitle(TranslationCalls.translate("Not found"));
			this.content.setSubtitle("");
			return;
		}

		String name = patient.getFirstName();
		String nhs = patient.getNhsNumber();
		DataList addresses = patient.getAddress().getLines(false);
		String formattedAddress = "";
		// Only the first address line is shown. No lines leaves an empty string.
		if (!DataList.isNullOrEmpty(addresses))
		{
			formattedAddress = (String) addresses.get(0);
		}

		FuzzyDate fd = patient.getDateOfBirth();
		fd.setPrecision((byte)1);

		String dob = fd.toString();
		String phone = StringUtils.emptyIfNull(patient.getPreferredTelecom());

		String notNhsNumber = "";

		// The first summary line is the NHS number. Without one, a named PAS id is used. If the
		// PAS lookup finds no key, the line stays empty.
		if(StringUtils.isEmpty(nhs))
		{
			// There is no NHS number, so look for an alternate identifier in PasIdCodes
			Pair tup = PasIdCodes.getPasId(patient);

			short key = tup.getFirstShort();
			String value = (String) tup.getSecondValue();

			if (key != -1)
			{
				// The system id exists in PasIdCodes. Use the user friendly name instead
				notNhsNumber = PasIdCodes.appendPasIdName(key, value);
			}
			else
			{
				// The system id doesn't exist in PasIdCodes
				notNhsNumber = nhs;
			}
		}
		else
		{
			// The NHS number is OK, so display that
			notNhsNumber = nhs;
		}

		// One summary item per line, in this order: identifier, address, phone, date of birth.
		String summary = StringUtils.join("\n", new String[]
			{
				notNhsNumber, formattedAddress, phone, dob
			});

		this.content.setTitle(name);
		this.content.setSubtitle(summary);
	}
}
