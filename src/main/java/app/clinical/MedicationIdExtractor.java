package app.clinical;

/**
 * Maps a Medication2 to its drugUniqueId. Any other object fails the cast.
 */
final class MedicationIdExtractor extends Transformer
  {

    public String extractId( Medication2 medication )
    {
      return medication.getDrugUniqueId();
    }

    @Override
    public Object transform( Object obj )
    {
      return extractId( (Medication2) obj );
    }
  }
