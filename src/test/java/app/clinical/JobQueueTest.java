package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.lang.reflect.Field;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The job queue's order (enqueue appends, enqueueFront goes first), pause/resume and the
 * one-per-kind rule of enqueueIfAbsent. Uses transient jobs, so nothing is persisted.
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

	private JobQueue queue;

	@BeforeEach
	void startedQueue() throws Exception
	{
		XmlCodecRegistry.setFactory(new XmlCodecFactory());
		queue = new JobQueue();
		// As after start2, without the worker thread and the store.
		Field started = JobQueue.class.getDeclaredField("started");
		started.setAccessible(true);
		started.set(queue, true);
	}

	/** Takes the front job off the queue, as the worker does once a job has run. */
	private Task2 takeAndRemove()
	{
		Task2 job = queue.takeNextJob();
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
}
