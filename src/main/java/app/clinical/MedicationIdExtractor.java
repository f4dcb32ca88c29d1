package app.clinical;

/**
 * Maps a MedicationRecord to its drugUniqueId. Any other object fails the cast.
 */
final class MedicationIdExtractor extends Transformer
  {

    public String extractId( MedicationRecord medication )
    {
      return medication.getDrugUniqueId();
    }

    @Override
    public Object transform( Object obj )
    {
      return extractId( (MedicationRecord) obj );
    }
  }
