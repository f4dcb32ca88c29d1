package app.clinical;

/**
 * Data holder class for file log entries.
 */
class LogEntry {
	/**
	 * Long.MIN_VALUE means no timestamp. FileLogger2 writes such entries without a date.
	 */
	private long timestamp = Long.MIN_VALUE;
	private Object value = "";


	public LogEntry(long timestamp, Object value) {
		this.timestamp = timestamp;
		this.value = value;
	}


	public long getTimestamp() {
		return this.timestamp;
	}


	public Object getValue() {
		return this.value;
	}


	/**
	 * a fake message entry to indicate the queue should shut down
	 */
	public boolean isEndMarker() {
		return this.value == null;
	}



	/**
	 * A throwable gives its stack trace and an object array is joined. Any other value goes
	 * through String.valueOf.
	 */
	public String toText() {
		String text;
		if(this.value instanceof Throwable) {
			Throwable error = (Throwable)this.value;
			text = Log.stackTraceToString(error);
		}
		else if(this.value instanceof Object[]) {
			Object[] objArray = (Object[])this.value;
			text = StringUtils.joinObjects(objArray);
		}
		else {
			text = String.valueOf(this.value);
		}
		return text;
	}

}
