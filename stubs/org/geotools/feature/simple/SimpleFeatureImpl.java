package org.geotools.feature.simple;

import com.vividsolutions.jts.geom.Geometry;

import java.util.Arrays;
import java.util.List;

import org.opengis.feature.Property;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.Name;

/**
 * Stand-in for GeoTools' SimpleFeatureImpl: an id, a type and one value for each attribute of
 * the type.
 */
public class SimpleFeatureImpl implements SimpleFeature {

	private final String id;

	private final List<Object> values;

	private final SimpleFeatureType type;

	public SimpleFeatureImpl(String id, Object[] values, SimpleFeatureType type) {
		this.id = id;
		this.values = Arrays.asList(values);
		this.type = type;
	}

	public String getID() {
		return id;
	}

	public SimpleFeatureType getType() {
		return type;
	}

	public List<Object> getAttributes() {
		return values;
	}

	public Object getAttribute(Name name) {
		int i = type.indexOf(name);
		return i < 0 ? null : values.get(i);
	}

	public Property getProperty(Name name) {
		int i = type.indexOf(name);
		// The property carries only its value, read on each call, where GeoTools' Property also
		// gives its name and descriptor.
		return i < 0 ? null : () -> values.get(i);
	}

	public Object getDefaultGeometry() {
		for (int i = 0; i < values.size(); i++) {
			if (Geometry.class.isAssignableFrom(type.getTypes().get(i).getBinding())) {
				return values.get(i);
			}
		}
		return null;
	}
}
