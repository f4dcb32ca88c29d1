/*
 * Direction of change between two scores, where each constant carries a one-character symbol built
 * from a char code, and UNDEFINED carries an empty string.
 */
package app.clinical;

public enum ScoreTrend {

    UNDEFINED(""),
    DECREASING(String.valueOf((char) 8595)),
    INCREASING(String.valueOf((char) 8593)),
    CONSTANT(String.valueOf((char) 8594));

    private final String symbol;

    private ScoreTrend(String symbol) {
        this.symbol = symbol;
    }

    public String getSymbol() {
        return symbol;
    }

}
