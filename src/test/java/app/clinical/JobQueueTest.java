package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The job queue's order (enqueue appends, enqueueFront goes first), pause/resume, the
 * one-per-kind rule of enqueueIfAbsent, and which jobs the logon waits for (waitUntilDrained).
 * Uses transient jobs, so nothing is persisted.
 */
class JobQueueTest
{
	/** A transient job (StatusJob) of a given kind. */
	static final class TestJob extends StatusJob
	{
		final int kind;

		TestJob(int kind)
		{
			this.kind = kind;
		}

		@Override
		protected int execute()
		{
			return 0;
		}

		@Override
		public int getId()
		{
			return kind;
		}

		@Override
		public boolean isBlocking()
		{
			return false;
		}

		@Override
		public boolean isAvailable()
		{
			return true;
		}
	}

	/** A job the logon needs (as InitCachesTask), which records that it ran. */
	static final class RequiredJob extends StatusJob
	{
		volatile boolean ran;

		@Override
		protected int execute()
		{
			ran = true;
			return 0;
		}

		@Override
		public int getId()
		{
			return QueuedJob.INIT_CACHES_ID;
		}

		@Override
		public boolean isAvailable()
		{
			return true;
		}

		@Override
		public boolean isRequiredForLogon()
		{
			return true;
		}
	}

	private JobQueue queue;

	@AfterEach
	void restoreStore()
	{
		EntityDatabase.setInstance(new LocalDataStore());
	}

	/**
	 * A user store whose preference 45 (the kinds of job that have once succeeded, as
	 * JobBase.getStatus records them) holds the given kinds; saves are kept in memory.
	 */
	private static void succeededBefore(String kinds)
	{
		Preference succeeded = Preference.forId(45L);
		succeeded.setString(kinds);
		EntityDatabase.setInstance(new LocalDataStore()
		{
			@Override
			public DataList getAllEntities(int entityId)
			{
				return entityId == 11 ? DataList.singleton(succeeded) : new DataList();
			}

			@Override
			public boolean saveEntity(Entity entity)
			{
				return true;
			}

			@Override
			public void notifyChanged(Entity entity)
			{
			}
		});
	}

	@BeforeEach
	void startedQueue() throws Exception
	{
		XmlCodecRegistry.setFactory(new XmlCodecFactory());
		queue = new JobQueue();
		// As after start, without the worker thread and the store.
		Field started = JobQueue.class.getDeclaredField("started");
		started.setAccessible(true);
		started.set(queue, true);
	}

	/** Takes the front job off the queue, as the worker does once a job has run. */
	private QueuedJob takeAndRemove()
	{
		QueuedJob job = queue.takeNextJob();
		queue.removeJob(job);
		return job;
	}

	@Test
	void jobsRunInQueueOrderWithFrontJobsFirst()
	{
		TestJob a = new TestJob(1);
		TestJob b = new TestJob(2);
		TestJob front = new TestJob(3);
		queue.enqueue(a);
		queue.enqueue(b);
		queue.enqueueFront(front);

		assertSame(front, takeAndRemove());
		assertSame(a, takeAndRemove());
		assertSame(b, takeAndRemove());
		assertEquals(0, queue.size());
	}

	@Test
	void pausedQueueHandsOutNoJobUntilEveryPauseIsResumed()
	{
		TestJob a = new TestJob(1);
		queue.enqueue(a);

		queue.pause();
		queue.pause();
		assertNull(queue.pollNextJob());
		queue.resume();
		assertNull(queue.pollNextJob());
		queue.resume();
		assertSame(a, queue.pollNextJob());
	}

	@Test
	void enqueueIfAbsentKeepsOneJobOfAKind()
	{
		queue.enqueueIfAbsent(new TestJob(7));
		queue.enqueueIfAbsent(new TestJob(7));
		queue.enqueueIfAbsent(new TestJob(8));

		assertEquals(1, queue.countJobsOfKind(7));
		assertEquals(2, queue.size());
	}

	@Test
	void anOfflineLogonDoesNotWaitBehindTheAuthenticationJob()
	{
		// Offline, the AuthenticateJob stays at the front and retries until the server is back,
		// so nothing behind it runs. The jobs the logon needs, and the gate job (268), succeeded
		// at an earlier online logon on this device.
		succeededBefore("283;268");
		queue.enqueueFront(new AuthenticateJob(true));
		RequiredJob required = new RequiredJob();
		queue.enqueue(required);

		boolean drained = assertTimeoutPreemptively(Duration.ofSeconds(5), () -> queue.waitUntilDrained());

		assertTrue(drained);
		assertFalse(required.ran);
		// The authentication job is still queued first, to run once the server answers again.
		assertSame(AuthenticateJob.class, queue.pollNextJob().getClass());
	}

	@Test
	void theFirstLogonWaitsUntilTheJobsItNeedsHaveRun() throws Exception
	{
		succeededBefore("");
		RequiredJob required = new RequiredJob();
		queue.enqueue(required);

		CompletableFuture<Boolean> logon = CompletableFuture.supplyAsync(() -> queue.waitUntilDrained());
		Thread.sleep(1500);
		assertFalse(logon.isDone());

		// The worker runs the queue in its order: the needed job, then the gate job.
		while (!logon.isDone() && queue.size() > 0)
		{
			QueuedJob job = queue.takeNextJob();
			assertEquals(0, job.getStatus());
			queue.removeJob(job);
		}

		assertTrue(logon.get(5, java.util.concurrent.TimeUnit.SECONDS));
		assertTrue(required.ran);
	}
}
