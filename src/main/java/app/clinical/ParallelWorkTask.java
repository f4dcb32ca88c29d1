/*
 * Applies the manager's worker to one item and, on success, records the item as completed. Any
 * throwable is either kept as the manager's first error or logged. The slot is released in every
 * case, so runInParallel can dispatch more work and its final wait can finish.
 */
package app.clinical;

class ParallelWorkTask implements Runnable {
	final Object item;
	final int index;
	final ParallelWorkManager manager;
	
	ParallelWorkTask(ParallelWorkManager manager, Object item, int index) {
		this.manager = manager;
		this.item = item;
		this.index = index;
	}

	@Override
	public void run() {
		try {
			manager.worker.accept(item);
			manager.completedItems.add(item);
		} catch (Throwable t) {
			// Store the first failure; log any later ones.
			if (!manager.firstError.compareAndSet(null, t)) {
				String msg = "Additional exception caught in parallel thread for [" + manager.label + "]";
				Log.errorWithMessage(t, msg);
			}
		} finally {
			manager.slots.release();
		}
	}
	
	@Override
	public String toString() {
		StringBuilder sb = TempBuffers.borrowBuilder();
		sb.append(manager.label);
		sb.append(' ');
		sb.append(index);
		sb.append('/');
		sb.append(manager.totalWork);
		sb.append(" (");
		sb.append(item);
		sb.append(')');
		return TempBuffers.finishBuilder(sb);
	}
	
}
