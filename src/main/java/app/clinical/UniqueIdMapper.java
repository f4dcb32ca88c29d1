/*
 * Keys each note by its unique id, so loadAnswer can find a comment's note from the note id stored
 * in the comment.
 */
package app.clinical;

class UniqueIdMapper extends KeyedMapBuilder
{
    final BaseAnswerWidget owner;

    UniqueIdMapper( BaseAnswerWidget owner )
    {
        this.owner = owner;
    }

    public String getKey( PxNote note )
    {
        return note.getUniqueId();
    }

    @Override
    public Object keyOf( Object object )
    {
        return getKey( (PxNote) object );
    }
}
