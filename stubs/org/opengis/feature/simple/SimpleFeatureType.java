package org.opengis.feature.simple;

import java.util.List;

import org.opengis.feature.type.AttributeType;
import org.opengis.feature.type.Name;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

/**
 * Stand-in for GeoAPI's SimpleFeatureType: a type name, the attribute types in order, and the
 * CRS of the geometries.
 */
public class SimpleFeatureType {

	private final String typeName;

	private final List<AttributeType> types;

	private final CoordinateReferenceSystem crs;

	public SimpleFeatureType(String typeName, List<AttributeType> types, CoordinateReferenceSystem crs) {
		this.typeName = typeName;
		this.types = types;
		this.crs = crs;
	}

	public String getTypeName() {
		return typeName;
	}

	public List<AttributeType> getTypes() {
		return types;
	}

	public CoordinateReferenceSystem getCoordinateReferenceSystem() {
		return crs;
	}

	/**
	 * The position of the named attribute, or -1.
	 */
	public int indexOf(Name name) {
		for (int i = 0; i < types.size(); i++) {
			if (types.get(i).getName().equals(name)) {
				return i;
			}
		}
		return -1;
	}
}
