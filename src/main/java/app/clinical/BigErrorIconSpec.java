/*
 * Overrides the image folder and file name so this QuestionDialog uses BigError.png.
 */
package app.clinical;

class BigErrorIconSpec extends QuestionDialog
{
    public String getImageFolder()
    {
	return "res\\windows\\misc\\";
    }


    public String getImageName()
    {
	return "BigError.png";
    }

}
