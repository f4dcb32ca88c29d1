/*
 * Background task that counts ReadCode rows for each of the low eight bits of Flags, logging every
 * SQL string and its count.
 */
package app.clinical;

class FlagCountTask implements Runnable
{
  final PaCTestScreen screen;

  FlagCountTask(PaCTestScreen screen) {
    this.screen = screen;
  }

  @Override
  public void run()
  {
    StringBuilder text = TempBuffers.borrowBuilder();
    // i runs from 0 to 7 inclusive, eight queries; for i=3 the mask is 1<<3 = 8.
    for(int i=0;i<=7;i++)
    {
      // Reset so each query is built from an empty builder.
      text.setLength(0);
      text.append("SELECT COUNT(1) FROM ReadCode WHERE ");
      Database.appendBitAnd(text, "Flags", 1 << i);
      String sql = text.toString();
      Log.logObjects("Running sql: ",sql);
      long count;
      try
      {
        RecordReader res = CodeRepository.getInstance().query(sql, 1);
        // Long.MIN_VALUE is what gets logged when the query returns no row.
        count =Long.MIN_VALUE;
        if (res.next())
          count=res.readId();
        Log.logObjects("Count for flag power ",i," = ",count);
      }
      catch(Exception e)
      {
        // A failed query is logged and the loop carries on with the next bit.
        Log.logObjects("Got ",e," testing flag power ",i);
      }
    }

  }
}
