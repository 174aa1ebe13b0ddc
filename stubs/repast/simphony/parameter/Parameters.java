package repast.simphony.parameter;

import java.util.Map;

/**
 * Stand-in for Repast Simphony's Parameters: a run's parameter values by name.
 */
public class Parameters {

	private final Map<String, Object> values;

	Parameters(Map<String, Object> values) {
		this.values = values;
	}

	public Object getValue(String name) {
		// An unknown name gives null in this stub; Repast throws instead.
		return values.get(name);
	}

	public String getValueAsString(String name) {
		return String.valueOf(values.get(name));
	}

	public Integer getInteger(String name) {
		return (Integer) values.get(name);
	}

	public Double getDouble(String name) {
		return (Double) values.get(name);
	}

	public String getString(String name) {
		return (String) values.get(name);
	}
}
