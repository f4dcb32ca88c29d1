/*
 * A Callback that sleeps one second for each Integer it receives. For 2 and 3 it then throws; for
 * any other value it sleeps nine more seconds and prints Done.
 */
package app.clinical;

final class FailingTaskConsumer implements Callback {
   public void process(Integer i) {
      ThreadUtils.sleep(1000L);
      switch (i) {
         case 2 :
         case 3 :
            System.out.println("Failing " + i);
            throw new EnumConstantNotPresentException(Enum.class, "Throwable from handling code " + i);
         default:
            ThreadUtils.sleep(9000L);
            System.out.println("Done " + i);
      }
   }

   @Override
   public void accept(Object value) {
      process((Integer)value);
   }
}
