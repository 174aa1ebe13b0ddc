package org.opengis.feature.type;

/**
 * Stand-in for GeoAPI's AttributeType: an attribute's name and the class of its values.
 */
public interface AttributeType {

	Name getName();

	Class<?> getBinding();
}
