/*
 * Callback interface that receives a TemplateComponent through onEvent.
 */
package app.clinical;

public interface TemplateComponentListener {

    public void onEvent(TemplateComponent component);

}
