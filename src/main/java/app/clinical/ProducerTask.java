/*
 * Adapts a Producer to a ResultProducer by returning its produce result.
 */
package app.clinical;

final class ProducerTask extends ResultProducer
{
	final Producer task;

	ProducerTask(Producer run)
	{
		task = run;
	}

	@Override
	public Object produceResult()
	{
		return task.produce();
	}
}
