package app.clinical;

/**
 * The body of a QuestionScreen: the question's text, a hint line (such as how many questions
 * remain) and the widget the question builds for its answer. A null question shows only the hint.
 */
class QuestionScreen2 extends CompoundWidgetBase {

	private final Question question;
	private final Answer answer;
	private TextView hintLabel = null;
	private Widget2 view = null;

	QuestionScreen2(MobileScreen screen, Section group, Question question, Answer answer) {
		super(screen);
		this.question = question;
		this.answer = answer;
		prepareLayout();
	}

	@Override
	protected ActionableLayout createLayout(MobileScreen screen) {
		VerticalPanel column = screen.newFlexRow(Orientation.VERTICAL);
		if (question != null) {
			TextView questionLabel = screen.newLabel("", 20);
			questionLabel.setText(RichText.fromHtml(question.getHtmlQuestion()).getToken());
			column.add(questionLabel);
		}
		hintLabel = screen.newLabel("", 2);
		column.add(hintLabel);
		if (question != null) {
			view = question.buildComponent(screen, answer);
			column.add(view);
		}
		return column;
	}

	public void setHint(String hint) {
		hintLabel.setText(hint == null ? "" : hint);
	}

	/**
	 * The answer widget, when it is a Toggleable (QuestionScreen listens to it), otherwise null.
	 */
	public Toggleable getView() {
		return view instanceof Toggleable ? (Toggleable) view : null;
	}
}
