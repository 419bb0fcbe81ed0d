/*
 * Holds one field's mapping result, which AbstractMappingStrategy fills and subclasses adjust. It
 * carries the target type name, the source field name, the renamed attribute, the accessor method
 * names and optional converter classes. It is a plain mutable bean with no checks, so any value
 * may still be null until a strategy sets it.
 */
package fr.melvetor.beanmapper.pepito.strategy;

/**
 * Description of field mapping
 */
public class MappingDescription
{
    
    private String type;
    private String srcAttribute;
    private String toAttribute;
    private String destAttribute;
    private String getMethod;
    private String setMethod;
    /**
     * Among the strategies, only ObjectStrategy sets exportConverter and only BOIdMappingStrategy
     * sets importConverter; for every other strategy both stay null.
     */
    private Class exportConverter;
    private Class importConverter;

	public Class getExportConverter() {
        return exportConverter;
    }

    public void setExportConverter(Class converter) {
        this.exportConverter = converter;
    }

    public String getToAttribute() {
        return toAttribute;
    }

    public void setToAttribute(String destAttribute) {
        this.toAttribute = destAttribute;
    }

    public String getGetMethod() {
		return getMethod;
	}

	public void setGetMethod(String getMethod) {
		this.getMethod = getMethod;
	}

	public String getSetMethod() {
		return setMethod;
	}

	public void setSetMethod(String setMethod) {
		this.setMethod = setMethod;
	}

	public String getSrcAttribute() {
        return srcAttribute;
    }

    public void setSrcAttribute(String srcAttribute) {
        this.srcAttribute = srcAttribute;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDestAttribute() {
        return destAttribute;
    }

    public void setDestAttribute(String destAttribute) {
        this.destAttribute = destAttribute;
    }

    public Class getImportConverter() {
        return importConverter;
    }

    public void setImportConverter(Class importConverter) {
        this.importConverter = importConverter;
    }
}
