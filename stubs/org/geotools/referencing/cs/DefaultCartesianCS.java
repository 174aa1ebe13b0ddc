package org.geotools.referencing.cs;

import org.apache.sis.referencing.CommonCRS;
import org.opengis.referencing.cs.CartesianCS;

/**
 * Stand-in for GeoTools' DefaultCartesianCS: a two-dimensional Cartesian CS in metres (easting,
 * northing), taken from Apache SIS.
 */
public class DefaultCartesianCS {

	public static final CartesianCS GENERIC_2D = CommonCRS.WGS84.universal(0, 0).getCoordinateSystem();
}
