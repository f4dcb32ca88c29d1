package app.clinical;

/**
 * Adds the chosen value, saves the list and redraws the rows of the owning EditableList.
 */
class AddItemCallback implements Callback
{
    final EditableList owner;

    AddItemCallback(EditableList owner)
    {
        this.owner = owner;
    }

    @Override
    public void accept(Object value)
    {
        // Add the new item to our list and synch the shadow map
        owner.items.add(value);
        owner.getDefaultShadowMapKey();
        owner.rebuildList();
    }
}
