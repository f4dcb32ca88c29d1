/*
 * List filter that accepts an observation list only when the loader's template screen has a widget
 * for it.
 */
package app.clinical;

class VitalObsFilter implements ListFilter {
    
    final VitalObsLoader loader;
    
    VitalObsFilter(VitalObsLoader loader) {
        this.loader = loader;
    }

    @Override
    public boolean accepts(DataList item) {
        return this.loader.screen.acceptsObservations(item);
    }
}
