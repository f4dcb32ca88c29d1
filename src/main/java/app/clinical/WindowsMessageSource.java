/*
 * Shows info, warning and error messages, questions, list choices and a date prompt as modal Swing
 * option panes. Every dialog runs on the event dispatch thread and is owned by the active window.
 * The shared openDialogs counter goes up for each pane while it is open, and isDialogShowing reads
 * it. show, ask and choose all pass the text through fitted, which wraps it to a fixed width. The
 * identifier arguments are accepted but never used to tell dialogs apart.
 */
package app.clinical;

import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * The Windows client's message dialogs: Messages forwards to these Swing option panes, shown on
 * the event thread over the active window. Questions call their ShareDecision with accept() for
 * the first option and reject() for any other answer.
 */
public class WindowsMessageSource implements MessageHandler
{
	private static final String INFO_TITLE = "Information";
	private static final String WARNING_TITLE = "Warning";
	private static final String ERROR_TITLE = "Error";

	/**
	 * Counts the panes currently open across all threads. It is atomic because dialogs on the
	 * event thread change it while other threads may read it.
	 */
	private final AtomicInteger openDialogs = new AtomicInteger();

	@Override
	public void showInfo(String message)
	{
		show(message, INFO_TITLE, JOptionPane.INFORMATION_MESSAGE, null);
	}

	@Override
	public void showInfoWithId(String message, String identifier)
	{
		show(message, INFO_TITLE, JOptionPane.INFORMATION_MESSAGE, null);
	}

	@Override
	public void showWarningWithId(String message, String identifier)
	{
		show(message, WARNING_TITLE, JOptionPane.WARNING_MESSAGE, null);
	}

	@Override
	public void showErrorWithId(String message, String identifier)
	{
		show(message, ERROR_TITLE, JOptionPane.ERROR_MESSAGE, null);
	}

	@Override
	public void showInfoRich(RichText message, String identifier)
	{
		// String.valueOf turns a null RichText into the text "null". Because of that the dialog is
		// still shown, unlike with a null String.
		show(String.valueOf(message), INFO_TITLE, JOptionPane.INFORMATION_MESSAGE, null);
	}

	@Override
	public void showFatalWithId(String message, String identifier)
	{
		show(message, ERROR_TITLE, JOptionPane.ERROR_MESSAGE, null);
	}

	@Override
	public void showWarningRich(RichText message, String identifier)
	{
		show(String.valueOf(message), WARNING_TITLE, JOptionPane.WARNING_MESSAGE, null);
	}

	@Override
	public void askQuestion(String identifier, ShareDecision continuation, String question, String title, String option1, String option2, String option3, long delay)
	{
		ask(continuation, question, title, JOptionPane.QUESTION_MESSAGE, option1, option2, option3, delay);
	}

	@Override
	public void askWarningQuestion(String identifier, ShareDecision continuation, String question, String title, String option1, String option2, String option3, long delay)
	{
		ask(continuation, question, title, JOptionPane.WARNING_MESSAGE, option1, option2, option3, delay);
	}

	@Override
	public void askRichQuestion(String identifier, ShareDecision continuation, String question, RichText value1, String option1, String option2, String option3, long delay)
	{
		// Here the rich value becomes the dialog body and question becomes the title.
		ask(continuation, String.valueOf(value1), question, JOptionPane.QUESTION_MESSAGE, option1, option2, option3, delay);
	}

	@Override
	public void showError(String message)
	{
		show(message, ERROR_TITLE, JOptionPane.ERROR_MESSAGE, null);
	}

	@Override
	public boolean isDialogShowing()
	{
		// A question still waiting on its delay timer is not counted, because the counter only
		// rises once the pane opens.
		return openDialogs.get() > 0;
	}

	@Override
	public void showList(String question, DataList options, String identifier, Callback continuation)
	{
		choose(question, INFO_TITLE, JOptionPane.QUESTION_MESSAGE, options, continuation);
	}

	@Override
	public void showWarningList(String question, DataList options, String identifier, Callback continuation)
	{
		choose(question, WARNING_TITLE, JOptionPane.WARNING_MESSAGE, options, continuation);
	}

	@Override
	public void showRichList(RichText question, DataList options, String identifier, Callback continuation)
	{
		choose(String.valueOf(question), INFO_TITLE, JOptionPane.QUESTION_MESSAGE, options, continuation);
	}

	@Override
	public void showInfoWithAction(String message, String identifier, Runnable action)
	{
		show(message, INFO_TITLE, JOptionPane.INFORMATION_MESSAGE, action);
	}

	@Override
	public void showWarningWithAction(String message, String identifier, Runnable action)
	{
		show(message, WARNING_TITLE, JOptionPane.WARNING_MESSAGE, action);
	}

	@Override
	public void showRichWithAction(RichText message, String identifier, Runnable action)
	{
		show(String.valueOf(message), INFO_TITLE, JOptionPane.INFORMATION_MESSAGE, action);
	}

	@Override
	public void showInfoWithTitleAction(String message, String identifier, String title, Runnable action)
	{
		show(message, title, JOptionPane.INFORMATION_MESSAGE, action);
	}

	@Override
	public void showWarningWithTitleAction(String message, String identifier, String title, Runnable action)
	{
		show(message, title, JOptionPane.WARNING_MESSAGE, action);
	}

	@Override
	public void showRichWithTitleAction(String title, RichText message, String identifier, Runnable action)
	{
		show(String.valueOf(message), title, JOptionPane.INFORMATION_MESSAGE, action);
	}

	/**
	 * Asks for a date between start and end (either may be null), starting from date; the callback
	 * gets the date entered, and is not called when the dialog is cancelled.
	 */
	@Override
	public void scheduleCallback(final Callback callback, final FuzzyDate date, final FuzzyDate start, final FuzzyDate end)
	{
		onEventThread(new Runnable()
		{
			public void run()
			{
				String text = FuzzyDate.toDisplayString(date);
				// Keeps asking until the entry parses and falls within the bounds, or the user
				// cancels. A rejected entry reopens the dialog with that same text so it can be
				// corrected.
				while (true)
				{
					openDialogs.incrementAndGet();
					try
					{
						text = (String) JOptionPane.showInputDialog(owner(), "Date:", INFO_TITLE, JOptionPane.QUESTION_MESSAGE, null, null, text);
					}
					finally
					{
						openDialogs.decrementAndGet();
					}
					// Cancel or close returns null, and the callback is then never called.
					if (text == null)
						return;
					FuzzyDate chosen = FuzzyDate.parse(text);
					// Both bounds are inclusive; with start and end both on the 5th, an entry of
					// the 5th is accepted and the 4th or 6th asks again.
					if (chosen != null && (start == null || !chosen.isBefore(start)) && (end == null || !chosen.isAfter(end)))
					{
						callback.accept(chosen);
						return;
					}
				}
			}
		});
	}

	@Override
	public void showShortInfo(String message)
	{
		show(message, INFO_TITLE, JOptionPane.INFORMATION_MESSAGE, null);
	}

	@Override
	public void showShortError(String message)
	{
		show(message, ERROR_TITLE, JOptionPane.ERROR_MESSAGE, null);
	}

	@Override
	public void showShortInfoWithAction(String message, String identifier, Runnable action)
	{
		show(message, INFO_TITLE, JOptionPane.INFORMATION_MESSAGE, action);
	}

	@Override
	public void showShortErrorWithAction(String message, String identifier, Runnable action)
	{
		show(message, ERROR_TITLE, JOptionPane.ERROR_MESSAGE, action);
	}

	@Override
	public void showBannerInfo(String message)
	{
		show(message, INFO_TITLE, JOptionPane.INFORMATION_MESSAGE, null);
	}

	@Override
	public void showBannerError(String message)
	{
		show(message, ERROR_TITLE, JOptionPane.ERROR_MESSAGE, null);
	}

	/**
	 * Closes every open option pane.
	 */
	@Override
	public void clearAll()
	{
		onEventThread(new Runnable()
		{
			public void run()
			{
				for (Window window : Window.getWindows())
				{
					// Only dialogs whose first content is a JOptionPane are closed, so other
					// dialogs stay open. A pane closed this way ends its waiting call as if
					// dismissed: ask then calls reject, and choose and the date prompt call
					// nothing.
					if (window.isShowing() && window instanceof javax.swing.JDialog
						&& ((javax.swing.JDialog) window).getContentPane().getComponentCount() > 0
						&& ((javax.swing.JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane)
					{
						window.dispose();
					}
				}
			}
		});
	}

	/**
	 * The message as HTML wrapped to a fixed width, so the dialog fits in the window; the client's
	 * messages mix plain text, line breaks and HTML tags such as BR and B.
	 */
	static String fitted(String message)
	{
		// Existing html tags are removed in any case so the outer wrapper is not nested, and
		// newlines become breaks. For example, "Saved\n<b>OK</b>" gives "<html><body style='width:
		// 480px'>Saved<br><b>OK</b></body></html>".
		String body = message == null ? "" : message.replaceAll("(?i)</?html>", "").replace("\n", "<br>");
		return "<html><body style='width: 480px'>" + body + "</body></html>";
	}

	private void show(final String message, final String title, final int type, final Runnable action)
	{
		onEventThread(new Runnable()
		{
			public void run()
			{
				// The decrement sits in finally, so a failing dialog cannot leave isDialogShowing
				// stuck at true.
				openDialogs.incrementAndGet();
				try
				{
					// No message (such as the last-success notice before any success): no dialog.
					if (message != null)
						JOptionPane.showMessageDialog(owner(), fitted(message), title, type);
				}
				finally
				{
					openDialogs.decrementAndGet();
				}
				// The action runs after the pane closes, on the event thread, and it runs even
				// when a null message meant no pane was shown.
				if (action != null)
					action.run();
			}
		});
	}

	private void ask(final ShareDecision continuation, final String question, final String title, final int type,
		String option1, String option2, String option3, final long delay)
	{
		// Blank options are dropped and the rest close up, so indices shift. With ("", "Yes",
		// "No"), "Yes" becomes index 0, and choosing it calls accept.
		final Object[] options = nonBlank(option1, option2, option3);
		final Runnable dialog = new Runnable()
		{
			public void run()
			{
				int answer;
				openDialogs.incrementAndGet();
				try
				{
					answer = JOptionPane.showOptionDialog(owner(), fitted(question), title, JOptionPane.DEFAULT_OPTION, type, null, options,
						options.length > 0 ? options[0] : null);
				}
				finally
				{
					openDialogs.decrementAndGet();
				}
				if (continuation == null)
					return;
				// Index 0 calls accept. Any other index, including -1 when the pane is closed
				// without choosing, calls reject.
				if (answer == 0)
					continuation.accept();
				else
					continuation.reject();
			}
		};
		// A positive delay opens the question once, that many milliseconds later. Timer takes an
		// int, so the delay is capped at Integer.MAX_VALUE.
		if (delay > 0)
		{
			onEventThread(new Runnable()
			{
				public void run()
				{
					Timer timer = new Timer((int) Math.min(delay, Integer.MAX_VALUE), e -> dialog.run());
					timer.setRepeats(false);
					timer.start();
				}
			});
		}
		else
		{
			onEventThread(dialog);
		}
	}

	private void choose(final String question, final String title, final int type, final DataList options, final Callback continuation)
	{
		onEventThread(new Runnable()
		{
			public void run()
			{
				// A null option list gives an empty choice.
				Object[] values = options == null ? new Object[0] : options.toArray();
				Object chosen;
				openDialogs.incrementAndGet();
				try
				{
					chosen = JOptionPane.showInputDialog(owner(), fitted(question), title, type, null, values, values.length > 0 ? values[0] : null);
				}
				finally
				{
					openDialogs.decrementAndGet();
				}
				// Cancel gives null, so the continuation only ever receives a real choice.
				if (chosen != null && continuation != null)
					continuation.accept(chosen);
			}
		});
	}

	/**
	 * Two passes size the result exactly, counting the non-empty options first and then copying
	 * them in order.
	 */
	private static Object[] nonBlank(String... options)
	{
		int count = 0;
		for (String option : options)
		{
			if (option != null && !option.isEmpty())
				count++;
		}
		Object[] result = new Object[count];
		int i = 0;
		for (String option : options)
		{
			if (option != null && !option.isEmpty())
				result[i++] = option;
		}
		return result;
	}

	private static Window owner()
	{
		// This may be null when no window is active, in which case JOptionPane falls back to its
		// default frame.
		return KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
	}

	private static void onEventThread(Runnable task)
	{
		// On the event thread the task runs inline, so the modal pane blocks the caller until it
		// closes. From any other thread the task is queued and the call returns at once.
		if (SwingUtilities.isEventDispatchThread())
			task.run();
		else
			SwingUtilities.invokeLater(task);
	}
}
