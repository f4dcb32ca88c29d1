/*
 * Supplies each template component's position as the sort key; a component without a position
 * gives -1.
 */
package app.clinical;

final class PositionComparator extends FieldComparator {

    public Long positionOf(TemplateComponent template) {
        return template.getPosition();
    }

    @Override
    public Comparable getSortKey(Object object) {
        return positionOf((TemplateComponent)object);
    }
}
