package org.opengis.feature.simple;

import java.util.List;

import org.opengis.feature.Property;
import org.opengis.feature.type.Name;

/**
 * Stand-in for GeoAPI's SimpleFeature: a feature whose attributes follow its type's order.
 */
public interface SimpleFeature {

	String getID();

	SimpleFeatureType getType();

	List<Object> getAttributes();

	/**
	 * The value of the named attribute, or null where the type has none of that name.
	 */
	Object getAttribute(Name name);

	/**
	 * The named attribute as a property, or null where the type has none of that name.
	 */
	Property getProperty(Name name);

	/**
	 * The value of the first geometry attribute.
	 */
	Object getDefaultGeometry();
}
