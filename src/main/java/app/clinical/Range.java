package app.clinical;

/**
 * A labelled span of a TimeAxis, its begin and end given as fractions (0 to 1) of the axis width.
 */
public class Range {

	private final String label;
	private final float begin;
	private final float end;

	public Range(String label, float begin, float end) {
		this.label = label;
		this.begin = begin;
		this.end = end;
	}

	public String getLabel() {
		return label;
	}

	public float getBegin() {
		return begin;
	}

	public float getEnd() {
		return end;
	}
}
