package org.geotools.referencing.operation;

import java.util.Collections;

import org.apache.sis.referencing.operation.DefaultConversion;
import org.apache.sis.referencing.operation.transform.DefaultMathTransformFactory;
import org.opengis.parameter.ParameterValueGroup;
import org.opengis.referencing.operation.OperationMethod;
import org.opengis.util.NoSuchIdentifierException;

/**
 * Stand-in for GeoTools' DefiningConversion: an Apache SIS conversion given by its method's
 * parameters alone, without source and target CRS.
 */
public class DefiningConversion extends DefaultConversion {

	public DefiningConversion(String name, ParameterValueGroup parameters) {
		super(Collections.singletonMap(NAME_KEY, name), method(parameters), null, parameters);
	}

	/**
	 * Looks the method up in Apache SIS by the parameter group's name; a name SIS lacks throws
	 * IllegalArgumentException.
	 */
	private static OperationMethod method(ParameterValueGroup parameters) {
		try {
			return DefaultMathTransformFactory.provider()
					.getOperationMethod(parameters.getDescriptor().getName().getCode());
		} catch (NoSuchIdentifierException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
