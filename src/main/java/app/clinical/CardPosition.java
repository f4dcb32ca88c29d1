package app.clinical;

/**
 * Place of a card in a stack of cards, which decides its rounded corners.
 */
public enum CardPosition {
    CARD_TOP,
    CARD_MIDDLE,
    CARD_BOTTOM
}
