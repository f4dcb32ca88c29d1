/*
 * A share decision that can also be put off without accepting or rejecting.
 */
package app.clinical;

public interface DeferrableShareDecision extends ShareDecision {

    public void decideLater();

}
