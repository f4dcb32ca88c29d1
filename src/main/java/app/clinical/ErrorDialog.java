package app.clinical;

/**
 * A modal question with the error icon. parseAnswers shows the message with one "Ok" button;
 * show takes the option string of QuestionDialog and returns the chosen label.
 */
public class ErrorDialog extends QuestionDialog {

    public static String parseAnswers(String message) {
        return show(message, "#Ok");
    }

    public static String show(String message, String options) {
        return askAndWait(message, options, new ErrorDialog());
    }

    @Override
    public String getImageFolder() {
        return IconFactory.miscPath;
    }

    @Override
    public String getImageName() {
        return "Error.png";
    }

}
