package repast.simphony.parameter;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Repast Simphony's ParametersCreator: collects parameters with their default
 * values.
 */
public class ParametersCreator {

	private final Map<String, Object> values = new HashMap<String, Object>();

	/**
	 * The default value must already be of the given type; read-only is not enforced.
	 */
	public void addParameter(String name, Class<?> type, Object defaultValue, boolean readOnly) {
		values.put(name, defaultValue);
	}

	public Parameters createParameters() {
		return new Parameters(new HashMap<String, Object>(values));
	}
}
