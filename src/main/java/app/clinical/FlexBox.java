package app.clinical;

/**
 * Flex row or column that children are added to, as MobileScreen.newFlexRow makes.
 */
public interface FlexBox extends BoxLayout2 {
    default Widget2 addChild(Widget2 child) {
        return add(child);
    }
}
