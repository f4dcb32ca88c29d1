/*
 * Exposes a lower and an upper float bound for a measured value.
 */
package app.clinical;

public interface Measurable2 {
	
    float getLowerBound();
    
    float getUpperBound();
            	
}
