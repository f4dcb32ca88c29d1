package app.clinical;

//A widget that can be held by an EmbeddedWidgetHolder
public interface EmbeddedWidget extends Toggleable {

}
