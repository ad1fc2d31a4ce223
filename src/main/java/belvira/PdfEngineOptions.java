package belvira;

public class PdfEngineOptions 
{
    private int _EngineType;

    /**
     * Type of the engine that will be used
     */
    public PdfEngineType getEngineType()
    {
        // Returns null if the stored value matches no PdfEngineType constant.
        return PdfEngineType.forValue(_EngineType);
    }

    /**
     * Type of the engine that will be used
     */
    public void setEngineType(PdfEngineType value)
    {
        // Passing null throws NullPointerException.
        _EngineType = value.getValue();
    }

}
