/*
 * Transformer that maps a PrescriptionRequestWrapper to whether its medication is a repeat, as a
 * Boolean.
 */
package app.clinical;

  final class MedicationTemplateFlagAccessor extends Transformer
  {
    @Override
    public Object transform(Object data)
    {
      return isTemplate((PrescriptionRequestWrapper)data);
    }

    public Boolean isTemplate(PrescriptionRequestWrapper wrapper)
    {
      return wrapper.getAbstractMedication().isRepeat();
    }

  }
