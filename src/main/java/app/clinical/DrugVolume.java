/*
 * DrugVolume is a named drug volume in millilitres with an active flag. parse reads it from
 * "name=volume[=active]" text, and the LabelSource members show it as "name (Nml)".
 */
package app.clinical;

public class DrugVolume implements LabelSource {

	private String name = "";
	private long volumeMl = 0;
	private boolean active = true;

	/**
	 * "Bag=500=1" gives name Bag, volume 500 and active. With fewer than two parts the defaults
	 * stay ("", 0, active). A volume that will not parse is passed -1 as the fallback. Any third
	 * part other than "1" makes the volume inactive.
	 */
	public static DrugVolume parse(final String source) {
		final DrugVolume drugVolume = new DrugVolume();
		final DataList data = StringUtils.split(source, "=");
		if (data.size() >= 2) {
			drugVolume.setName((String) data.get(0));
			drugVolume.setVolumeMl(Numbers.parseLongOr((String) data.get(1), -1));
		}
		if (data.size() >= 3) {
			drugVolume.setActive(((String) data.get(2)).equals("1"));
		}
		return drugVolume;
	}

	public String describe() {
		return name + " - " + volumeMl + "ml";
	}

	@Override
	public String getTitle() {
		return name + " (" + volumeMl + "ml)";
	}

	@Override
	public String getItemIdentifier() {
		// This source has no identifier. The call is logged and null is returned.
		Log.logInvalidMethod();
		return null;
	}

	@Override
	public String getSortKey() {
		return getTitle();
	}

	@Override
	public String getQuaternaryText() {
		return null;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getVolumeMl() {
		return volumeMl;
	}

	public void setVolumeMl(long volumeMl) {
		this.volumeMl = volumeMl;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

}
