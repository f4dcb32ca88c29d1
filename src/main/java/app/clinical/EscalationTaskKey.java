/*
 * Maps each task to its escalation link, the grouping key that buildTaskMap uses.
 */
package app.clinical;

final class EscalationTaskKey extends Transformer {
   public String getTaskKey(Task t) {
      return t.getEscalationLink();
   }

   @Override
   public Object transform(Object tmp) {
      Task t = (Task)tmp;
      return getTaskKey(t);
   }
}
