/*
 * Prints each Integer it accepts on its own line, then increments the AtomicInteger given to the
 * constructor, so the caller holding that counter can read how many were handled.
 */
package app.clinical;

import java.util.concurrent.atomic.AtomicInteger;

final class PrintCountConsumer implements Callback {
   final AtomicInteger counter;

   PrintCountConsumer(AtomicInteger counter) { this.counter = counter; }

   public void printAndCount(Integer i) {
      System.out.println(i.intValue());
      counter.incrementAndGet();
   }

   @Override
   public void accept(Object value) {
      printAndCount((Integer)value);
   }
}
