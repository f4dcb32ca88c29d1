package app.clinical;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs slow work off the UI thread and hands its result to a callback on the UI thread. The
 * "title" variants show the wait spinner over the screen while the work runs. Counts the tasks
 * still running, so logout can wait for them.
 */
public final class BackgroundTasks
{
	private static final AtomicInteger RUNNING = new AtomicInteger(0);

	private BackgroundTasks()
	{
	}

	/** Runs task in the background, then passes its result to callback (if any) on the UI thread. */
	public static <T> void runInBackground(Producer<T> task, Callback<? super T> callback, String label)
	{
		start(new Work<>(task, callback, null, label), null);
	}

	/** Runs task in the background, then onDone (if any) on the UI thread. */
	public static void runInBackground(Runnable task, Runnable onDone, String label)
	{
		start(new Work<Object>(null, null, task, label).then(onDone), null);
	}

	public static <T> void runWithCallbacks(Producer<T> task, Callback<? super T> callback, String label)
	{
		runInBackground(task, callback, label);
	}

	public static void runWithCallbacks(Runnable task, Runnable onDone, String label)
	{
		runInBackground(task, onDone, label);
	}

	/** As runInBackground, with the wait spinner shown while the task runs. */
	public static <T> void runInBackgroundWithTitle(Producer<T> task, Callback<? super T> callback, String title, String label)
	{
		start(new Work<>(task, callback, null, label), title);
	}

	public static void runInBackgroundWithTitle(Runnable task, Runnable onDone, String title, String label)
	{
		start(new Work<Object>(null, null, task, label).then(onDone), title);
	}

	public static <T> void runWithCallbacksAndTitle(Producer<T> task, Callback<? super T> callback, String title, String label)
	{
		runInBackgroundWithTitle(task, callback, title, label);
	}

	public static void runWithCallbacksAndTitle(Runnable task, Runnable onDone, String title, String label)
	{
		runInBackgroundWithTitle(task, onDone, title, label);
	}

	/**
	 * True off the UI thread, where no user waits on the call: the callers that retrieve a patient
	 * for the user (PatientCache.refreshPatientById, ObsWrapper.refresh) do so only when this is
	 * false, so a refresh from a background job (the deduction check) retrieves nothing.
	 */
	public static boolean isIdle()
	{
		return !ThreadUtils.isOnUiThread();
	}

	public static boolean isBusy()
	{
		return RUNNING.get() > 0;
	}

	public static boolean isRunning()
	{
		return isBusy();
	}

	private static void start(Work<?> work, String title)
	{
		RUNNING.incrementAndGet();
		Log.info("Starting background task [" + work.label + "]" + (title == null ? "" : " showing \"" + title + "\""));
		if (title != null && MainWindow.getInstance() != null)
		{
			// The spinner's listener runs the work on its own thread, then the callback on the UI thread.
			MainWindow.showWaitDialog(null, work);
		}
		else
		{
			ThreadUtils.runInBackground(work);
		}
	}

	/**
	 * One background task: the work (a producer or a runnable) and what follows it on the UI thread.
	 */
	private static final class Work<T> implements Runnable, ActivityListener
	{
		final Producer<T> producer;
		final Callback<? super T> callback;
		final Runnable task;
		final String label;
		Runnable onDone = null;
		T result = null;

		Work(Producer<T> producer, Callback<? super T> callback, Runnable task, String label)
		{
			this.producer = producer;
			this.callback = callback;
			this.task = task;
			this.label = label;
		}

		Work<T> then(Runnable after)
		{
			this.onDone = after;
			return this;
		}

		@Override
		public void run()
		{
			onDeactivate();
			ThreadUtils.runOnUi(this::onActivate);
		}

		/** The background part: runs the work. */
		@Override
		public void onDeactivate()
		{
			try
			{
				if (producer != null)
				{
					result = producer.produce();
				}
				else if (task != null)
				{
					task.run();
				}
			}
			catch (Throwable t)
			{
				DiagnosticLog.logException(t);
			}
			finally
			{
				RUNNING.decrementAndGet();
			}
		}

		/** The UI part: hands over the result. */
		@Override
		public void onActivate()
		{
			if (callback != null)
			{
				callback.accept(result);
			}
			if (onDone != null)
			{
				onDone.run();
			}
		}
	}
}
