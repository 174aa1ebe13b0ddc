package repast.simphony.runtime;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import repast.simphony.context.Context;
import repast.simphony.dataLoader.ContextBuilder;
import repast.simphony.engine.environment.RunEnvironment;
import repast.simphony.engine.environment.RunInfo;
import repast.simphony.engine.environment.RunState;
import repast.simphony.engine.schedule.Schedule;
import repast.simphony.parameter.Parameters;
import repast.simphony.parameter.ParametersCreator;

/**
 * Stand-in for the Repast Simphony runtime: runs one model run, number 1, without a GUI.
 *
 * Usage: RepastMain parameters.xml builder-class
 */
public class RepastMain {

	public static void main(String[] args) throws Exception {
		ContextBuilder builder = (ContextBuilder) Class.forName(args[1]).getDeclaredConstructor().newInstance();
		run(loadParameters(new File(args[0])), builder);
	}

	/**
	 * Reads a parameters.xml file: a parameter element for each parameter, with name, type (int,
	 * double or string) and defaultValue.
	 */
	public static Parameters loadParameters(File file) throws Exception {
		ParametersCreator creator = new ParametersCreator();
		NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
				.getElementsByTagName("parameter");
		for (int i = 0; i < list.getLength(); i++) {
			Element e = (Element) list.item(i);
			String type = e.getAttribute("type");
			String text = e.getAttribute("defaultValue");
			Object value = type.equals("int") ? (Object) Integer.valueOf(text)
					: type.equals("double") ? (Object) Double.valueOf(text) : text;
			creator.addParameter(e.getAttribute("name"), value.getClass(), value, false);
		}
		return creator.createParameters();
	}

	/**
	 * Builds the master context with the builder, then runs the schedule until the end tick.
	 */
	@SuppressWarnings("unchecked")
	public static Context run(Parameters parameters, ContextBuilder builder) {
		Schedule schedule = new Schedule();
		RunEnvironment.init(schedule, null, parameters, false);
		Context context = new Context();
		RunState.init(new RunInfo(1)).setMasterContext(context);
		builder.build(context);
		while (schedule.getTickCount() < RunEnvironment.getInstance().getEndTick()) {
			schedule.execute(context);
		}
		return context;
	}
}
