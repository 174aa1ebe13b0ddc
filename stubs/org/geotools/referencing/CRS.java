package org.geotools.referencing;

import org.opengis.referencing.crs.CRSAuthorityFactory;
import org.opengis.util.FactoryException;

/**
 * Stand-in for GeoTools' CRS: hands on to Apache SIS.
 */
public class CRS {

	/**
	 * The EPSG factory of Apache SIS, which makes the WGS 84 / UTM zones without an EPSG database.
	 * Its axes are in EPSG order whatever longitudeFirst says.
	 */
	public static CRSAuthorityFactory getAuthorityFactory(boolean longitudeFirst) {
		try {
			return org.apache.sis.referencing.CRS.getAuthorityFactory("EPSG");
		} catch (FactoryException e) {
			throw new IllegalStateException(e);
		}
	}
}
