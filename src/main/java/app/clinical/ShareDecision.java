/*
 * A choice made on a share request: accept it or reject it.
 */
package app.clinical;

public interface ShareDecision {

    public void accept();

    public void reject();

}
