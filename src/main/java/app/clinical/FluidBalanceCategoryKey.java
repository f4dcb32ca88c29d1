/*
 * Transformer mapping each FluidBalanceEntry2 to its category id string; FluidBalanceEntry2
 * publishes it as both CATEGORY_KEY and CATEGORY_ID_KEY.
 */
package app.clinical;

final class FluidBalanceCategoryKey extends Transformer {
   public String categoryIdOf(FluidBalanceEntry2 entry) {
       return entry.getFluidBalanceCategoryId();
   }

   public Object transform(Object entry) {
       return categoryIdOf((FluidBalanceEntry2) entry);
   }
}
