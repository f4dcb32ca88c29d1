package app.clinical;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.ScreenButton;
import app.ui.windows.screen.widget.WidgetUtils;

/**
 * A modal question: an icon, the question text and one button per option. Subclasses name the
 * icon. The options are one string, separated by ";": each label may start with "+" (the default
 * button), "-" (a plain button), "#" (the answer when the dialog is closed with Escape) and "~n~"
 * (the button is enabled only after n seconds), in any order. The answer is the chosen label.
 */
public abstract class QuestionDialog extends BasePanel implements ModalContent, ActionListener {

	/** One parsed option of the option string. */
	public static final class Option {
		private final String label;
		private final boolean defaultOption;
		private final boolean cancelOption;
		private final boolean plain;
		private final int delaySeconds;

		Option(String label, boolean defaultOption, boolean cancelOption, boolean plain, int delaySeconds) {
			this.label = label;
			this.defaultOption = defaultOption;
			this.cancelOption = cancelOption;
			this.plain = plain;
			this.delaySeconds = delaySeconds;
		}

		public String getLabel() {
			return label;
		}

		public boolean isDefault() {
			return defaultOption;
		}

		public boolean isCancel() {
			return cancelOption;
		}

		public boolean isPlain() {
			return plain;
		}

		public int getDelaySeconds() {
			return delaySeconds;
		}
	}

	private final ReusableLabel iconLabel = new ReusableLabel();
	private final ReusableLabel questionLabel = new ReusableLabel();
	private static final int QUESTION_WIDTH = 800;
	private final BasePanel buttonPanel = new BasePanel();
	private DataList<Option> options = new DataList<Option>();
	private String answer = null;
	private boolean answered = false;

	public QuestionDialog() {
		setLayout(new BorderLayout(10, 10));
		setBorder(WidgetUtils.defaultBorder());
		setBackground(WidgetUtils.PALE_BLUE_COLOR);
		questionLabel.setVerticalAlignment(SwingConstants.TOP);
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 20, 0));
		buttonPanel.setOpaque(false);
		add(iconLabel, BorderLayout.WEST);
		add(questionLabel, BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.SOUTH);
		getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
		getActionMap().put("cancel", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});
	}

	/** The folder of the icon shown beside the question. */
	public abstract String getImageFolder();

	/** The file name of the icon shown beside the question. */
	public abstract String getImageName();

	/**
	 * Splits an option string such as "+Yes;-#No" or "#~5~Continue" into its options.
	 */
	public static DataList<Option> parseOptions(String optionText) {
		DataList<Option> result = new DataList<Option>();
		if (optionText == null) {
			return result;
		}
		for (String token : optionText.split(";")) {
			boolean isDefault = false;
			boolean isCancel = false;
			boolean isPlain = false;
			int delay = 0;
			String label = token;
			boolean more = true;
			while (more && !label.isEmpty()) {
				char c = label.charAt(0);
				if (c == '+') {
					isDefault = true;
					label = label.substring(1);
				} else if (c == '-') {
					isPlain = true;
					label = label.substring(1);
				} else if (c == '#') {
					isCancel = true;
					label = label.substring(1);
				} else if (c == '~' && label.indexOf('~', 1) > 0) {
					int end = label.indexOf('~', 1);
					try {
						delay = Integer.parseInt(label.substring(1, end).trim());
					} catch (NumberFormatException e) {
						more = false;
						continue;
					}
					label = label.substring(end + 1);
				} else {
					more = false;
				}
			}
			if (!label.isEmpty()) {
				result.add(new Option(label, isDefault, isCancel, isPlain, delay));
			}
		}
		return result;
	}

	/**
	 * Fills the panel with the question and one button per option.
	 */
	public void setQuestion(String question, String optionText) {
		questionLabel.setText(HtmlText.wrapInHtml(question, true));
		// Long questions wrap within the window instead of running off it.
		if (questionLabel.getPreferredSize().width > QUESTION_WIDTH)
			questionLabel.layoutForWidth(QUESTION_WIDTH);
		options = parseOptions(optionText);
		answer = null;
		answered = false;
		buttonPanel.removeAll();
		for (int i = 0; i < options.size(); i++) {
			Option option = options.get(i);
			final ScreenButton button = new ScreenButton(option.getLabel());
			button.setActionCommand(option.getLabel());
			button.addActionListener(this);
			buttonPanel.add(button);
			if (option.getDelaySeconds() > 0) {
				button.setEnabled(false);
				Timer timer = new Timer(option.getDelaySeconds() * 1000, new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						button.setEnabled(true);
					}
				});
				timer.setRepeats(false);
				timer.start();
			}
		}
	}

	public DataList<Option> getOptions() {
		return options;
	}

	/**
	 * The chosen label, or null while no option has been chosen.
	 */
	public String getAnswer() {
		return answer;
	}

	public boolean isAnswered() {
		return answered;
	}

	/**
	 * Takes label as the answer, if it is one of the options, and closes the dialog.
	 */
	public void choose(String label) {
		for (int i = 0; i < options.size(); i++) {
			if (options.get(i).getLabel().equals(label)) {
				answer = label;
				answered = true;
				if (getParent() != null) {
					hideParentDialog();
				}
				return;
			}
		}
		DiagnosticLog.logErrorMessage("Unknown option " + label);
	}

	/**
	 * Escape: chooses the "#" option, if there is one.
	 */
	public void cancel() {
		for (int i = 0; i < options.size(); i++) {
			if (options.get(i).isCancel()) {
				choose(options.get(i).getLabel());
				return;
			}
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		choose(e.getActionCommand());
	}

	@Override
	public void refresh() {
		repaint();
	}

	/**
	 * Loads the icon and gives the default button the focus, just before the dialog shows.
	 */
	@Override
	public void onBeforeShow() {
		iconLabel.setIcon(IconFactory.plainIcon(getImageFolder(), getImageName()));
		for (int i = 0; i < options.size(); i++) {
			if (options.get(i).isDefault()) {
				buttonPanel.getComponent(i).requestFocusInWindow();
			}
		}
	}

	/**
	 * Shows the question in a modal dialog and returns the chosen label (null if the dialog was
	 * closed without an answer). Off the event thread it waits for the event thread to show it.
	 */
	public static String askAndWait(final String question, final String optionText, final QuestionDialog panel) {
		Runnable show = new Runnable() {
			@Override
			public void run() {
				panel.setQuestion(question, optionText);
				ModalDialog.showDialog(panel);
			}
		};
		if (SwingUtilities.isEventDispatchThread()) {
			show.run();
		} else {
			try {
				SwingUtilities.invokeAndWait(show);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				DiagnosticLog.logException(e);
			} catch (InvocationTargetException e) {
				DiagnosticLog.logException(e);
			}
		}
		return panel.getAnswer();
	}

	/**
	 * Shows the question later on the event thread and returns at once.
	 */
	public static void showAsync(final String question, final String optionText, final QuestionDialog panel) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				panel.setQuestion(question, optionText);
				ModalDialog.showDialog(panel);
			}
		});
	}
}
