/*
 * Interface of three getters: a performed flag, an instruction note and a CarePlanInstruction.
 */
package app.clinical;

public interface CarePlanSource {
   boolean getCarePlanPerformed();
   String getInstructionNote();
   CarePlanInstruction getCarePlanInstruction();
}
