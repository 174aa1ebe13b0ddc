package org.geotools.referencing;

import org.apache.sis.referencing.factory.GeodeticObjectFactory;
import org.apache.sis.referencing.operation.transform.DefaultMathTransformFactory;
import org.opengis.referencing.crs.CRSFactory;
import org.opengis.referencing.operation.MathTransformFactory;

/**
 * Stand-in for GeoTools' ReferencingFactoryFinder: hands out the factories of Apache SIS. The
 * hints are not used.
 */
public class ReferencingFactoryFinder {

	public static MathTransformFactory getMathTransformFactory(Object hints) {
		return DefaultMathTransformFactory.provider();
	}

	public static CRSFactory getCRSFactory(Object hints) {
		return new GeodeticObjectFactory();
	}
}
