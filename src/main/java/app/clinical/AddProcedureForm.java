package app.clinical;

/** A form to enable the user to add a procedure to the patient */
public class AddProcedureForm extends RecordEntryScreen {

    /** Create a new AddProcedureForm */
    public AddProcedureForm() {
        setTitleTx2("Add Procedure");
    }

    /**
     * @see RecordEntryScreen#getCodeLabel()
     */
    @Override
    protected String getCodeLabel() {
        return TranslationCalls.translate("Procedure");
    }

    /**
     * @see RecordEntryScreen#getCategory()
     */
    @Override
    protected String getCategory() {
        // Category key given to RecordEntryScreen for procedure records.
        return "PROCEDURE_ROOT";
    }

    /**
     * @see RecordEntryScreen#getDescription()
     */
    @Override
    protected String getDescription() {
        return TranslationCalls.translate("Here you can record surgical procedures, such as appendectomy, renal dialysis, or hip replacement");
    }

    /** Show a AddProcedureForm. */
    public static void setupCardLayout() {
        // Opens a fresh form each time it is called.
        ScreenNavigator.open(new AddProcedureForm());
    }

}
