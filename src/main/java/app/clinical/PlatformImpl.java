package app.clinical;

/**
 * Platform that makes the widgets of a MobileScreen and shows the screen: MobileScreen's factory and
 * screen methods delegate here.
 */
public interface PlatformImpl {
    void setTitle(String title);

    void showProgress();

    void hideProgress();

    /** Lays out and redraws the screen. */
    void refreshScreen();

    /** Refreshes the platform's own parts (toolbar, menus) around the screen. */
    void refreshPlatform();

    /** Closes the screen's platform window or page. */
    void dismissPlatform();

    /** Forgets the state kept for the screen. */
    void clearState();

    boolean isBusy();

    /** The platform object at the root of the screen. */
    Object getRootObject();

    /** The platform object that closes the application. */
    Object closeApp();

    /** Brings the widget into view and shows its error. */
    void showWidgetError(Widget2 widget);

    /** Position of the widget among the screen's widgets, or -1. */
    int indexOfWidget(Widget2 widget);

    void setFloatingActionButton(String title, String imageName, String localKey);

    void setFloatingActionButtonVisible(boolean visible);

    TextView createTextView();

    TextInput createTextField(boolean obscuringText);

    TextInputView createTextInput();

    TextOutput createTextOutput();

    TextItemView createTextItem(boolean isOn);

    ButtonWidget createButton(ButtonEmphasis emphasis);

    ButtonWidget createButtonWithEmphasis(ButtonEmphasis emphasis);

    VerticalPanel createBoxLayout();

    Panel createPanel();

    EditableText createEditableText();

    EditableText createEditableTextRaw();

    ListWidget createList(ItemList adapter);

    ImagePanel createImage(boolean square);

    TabHost createTabGroup(TabStyle style);

    LongFieldView createLongField();

    NumericFieldView createNumericField();

    DateFieldView createDateField(DateInputType inputType);

    DateRangeView createDateRange();

    SelectionView createSelection();

    PasswordInput createPasswordInput();

    TextFieldView createEmbeddedBrowser();

    DisplayPanel createBoundWidget(Class sourceObjectClass, Class fieldValueClass);

    Chart createChart();

    CheckBoxWidget createCheckBox();

    BarcodeWidget createBarcode();

    ScheduleWidget createSchedule();

    ItemsLoader createItemsLoader();

    EmbeddedWidget createEmbeddedWidget();

    ThreeFieldInput createThreeFieldInput();

    Stepper createStepper();

    /** A table row: cells side by side, one of which may take the spare width. */
    RowLayout createRowLayout();

    /** The width in pixels the widget takes when laid out as it now stands. */
    int measureWidth(Widget2 widget);
}
