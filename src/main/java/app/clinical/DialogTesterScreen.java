/*
 * Builds a test screen with one button per entry in testActions, using the entry's index as the
 * button code. handleCustomButton parses that index, relabels the matching button and runs the
 * action at the same index. Because of this, the order of children in layout must match
 * testActions. The static callback fields hold one shared handler of each dialog callback type.
 */
package app.clinical;

// Screen with one button per test action; pressing a button runs its action.

class DialogTesterScreen extends MobileScreen {

    public DialogTesterScreen() {
        this.setTitle("Dialog Tester");
    }
    
    /**
     * Logs POSITIVE on accept and NEGATIVE on reject.
     */
    static ShareDecision confirmCallback = new TestDialogCallback();
    
    static DeferrableShareDecision choiceCallback = new LogDialogChoice();
    
    static Runnable runnableAction = new LogRunAction();
    
    static Callback listCallback = new ErrorLogCallback();
    
    /**
     * Filled once in the static block below; the list order fixes each action's button label and
     * code.
     */
    private static DataList testActions = new DataList();
    
    static {
        // Every entry must be a Runnable, as both createLayout and handleCustomButton cast to it.
        testActions.add(new GenericDialogTest());
        testActions.add(new GenericDialogMessageTest());
        testActions.add(new MessageDialogTest());
        testActions.add(new MessageDialogHtmlTest());
        testActions.add(new TitledDialogTest());
        testActions.add(new TestTitledMessageAction());
        testActions.add(new TestHtmlMessageAction());
        testActions.add(new TestFormattedMessageAction());
        testActions.add(new ShowInfoMessage());
        testActions.add(new ShowTranslatedMessage());
        testActions.add(new ShowGenericDialogMessage());
        testActions.add(new ShowWarningMessage());
        testActions.add(new ShowFormattedMessage());
        testActions.add(new ShowMessageWithArgs());
        testActions.add(new ShowTitledConfirmDialog());
        testActions.add(new ShowNeutralDialog());
        testActions.add(new ShowMaybeDialog());
        testActions.add(new ShowTranslatedMaybeDialog());
        testActions.add(new ShowYesNoDialog());
        testActions.add(new ShowTranslatedYesNoDialog());
        testActions.add(new ShowOptionsDialog());
        testActions.add(new ShowTranslatedOptionsDialog());
        testActions.add(new ShowGenericOptionsDialog());
        testActions.add(new ShowTranslatedGenericDialog());
        testActions.add(new ShowTitledGenericDialog());
        testActions.add(new ShowTranslatedTitledDialog());
        testActions.add(new ShowMessageWithButton());
        testActions.add(new ShowTranslatedMessageWithButton());
        testActions.add(new ShowPlainMessage());
        testActions.add(new ShowWrappedMessage());
        testActions.add(new ShowPromptMessage());
        testActions.add(new ShowActionDialog());
        testActions.add(new ActionDialogTest());
        testActions.add(new PerformDialogTest());
    }
    
    private VerticalPanel layout = null;
    
    @Override
    protected Widget2 createLayout() {
        this.layout = this.newFlexRow(Orientation.VERTICAL);
        // Button i gets the label "Test i" and the code "i"; for example, the fourth action is
        // labelled Test 3 with code 3.
        for (int i = 0; i < testActions.size(); i ++) {
            Runnable action = (Runnable)testActions.get(i);
            String key = Integer.toString(i);
            Widget2 button = this.newButton(ButtonEmphasis.MEDIUM_EMPHASIS, "Test " + i, key);
            layout.add(button);
        }
        return layout;
    }
    
    @Override
    public boolean handleCustomButton(String code) {
        // A code that is not an integer makes parseInt throw, so only the codes created above are
        // expected here.
        int index = Integer.parseInt(code);
        // The layout's children are taken to be exactly the buttons in test order, so the child
        // index equals the action index.
        ButtonWidget button = (ButtonWidget)this.layout.getChildren().get(index);
        // Pressing the same button again adds another DONE prefix.
        button.setText((CharSequence) ("DONE - " + button.getText()));
        Runnable action = (Runnable)testActions.get(index);
        action.run();
        // Returns true so the press counts as handled.
        return true;
    }
}
