/*
 * Question dialog showing Question.png from the misc folder. show and askYesNo are plain aliases
 * of parseAnswers, which asks with a fixed option string; askWithOptions lets callers supply their
 * own options and returns askAndWait's answer.
 */
package app.clinical;

public class QuestionBox extends QuestionDialog {

    public static String parseAnswers(String question) {
        return askWithOptions(question, "+Yes;-#No");
    }

    public static String show(String question) {
        return parseAnswers(question);
    }

    public static String askYesNo(String question) {
        return parseAnswers(question);
    }

    public static String askWithOptions(String question, String options) {
        return askAndWait(question, options, new QuestionBox());
    }

    @Override
    public String getImageFolder() {
        return IconFactory.miscPath;
    }
    
    @Override
    public String getImageName() {
        return "Question.png";
    }

}
