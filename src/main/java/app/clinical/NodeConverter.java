/*
 * Interface that reads a FuzzyDate node and sets one, returning a FuzzyDate.
 */
package app.clinical;

public interface NodeConverter {
    FuzzyDate getNode();

    FuzzyDate setNode(FuzzyDate cursor);
}
