package repast.simphony.context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Repast Simphony's Context: the objects of a model run, in the order they were
 * added, and the projections (networks) over them, by name.
 */
public class Context<T> {

	private final List<Object> objects = new ArrayList<Object>();

	private final Map<String, Object> projections = new HashMap<String, Object>();

	public boolean add(T object) {
		return objects.add(object);
	}

	public void addProjection(String name, Object projection) {
		projections.put(name, projection);
	}

	/**
	 * The projection added under this name, or null.
	 */
	public Object getProjection(String name) {
		return projections.get(name);
	}

	/**
	 * A copy of the context's objects of the given class, in the order they were added.
	 */
	public <E> List<E> getObjects(Class<E> type) {
		List<E> found = new ArrayList<E>();
		for (Object o : objects) {
			if (type.isInstance(o)) {
				found.add(type.cast(o));
			}
		}
		return found;
	}

	public <E> List<E> getAgentLayer(Class<E> type) {
		return getObjects(type);
	}
}
