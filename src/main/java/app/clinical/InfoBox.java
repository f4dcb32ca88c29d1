/*
 * Information dialog with a single close answer and the misc Info.png image; parseAnswers returns
 * the reply from askAndWait, while displayInfo calls showAsync and returns nothing.
 */
package app.clinical;

public final class InfoBox extends QuestionDialog {

    public static String parseAnswers(String question) {
        return askAndWait(question, "#Close", new InfoBox());
    }

    public static void displayInfo(String info) {
        showAsync(info, "#Close", new InfoBox());
    }

    @Override
    public String getImageFolder() {
        return IconFactory.miscPath;
    }

    @Override
    public String getImageName() {
        return "Info.png";
    }

}
