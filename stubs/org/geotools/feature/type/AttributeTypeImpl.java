/*
 * Keeps only name and binding, unlike GeoTools' seven-argument constructor.
 */
package org.geotools.feature.type;

import org.opengis.feature.type.AttributeType;
import org.opengis.feature.type.Name;

/**
 * Stand-in for GeoTools' AttributeTypeImpl.
 */
public record AttributeTypeImpl(Name name, Class<?> binding) implements AttributeType {

	public Name getName() {
		return name;
	}

	public Class<?> getBinding() {
		return binding;
	}
}
