package ucl.output;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

import repast.simphony.engine.environment.RunEnvironment;

import ucl.entities.Settlement;
import ucl.model.AgentSettlementModel;
import ucl.model.SettlementModel;

/**
 * Creates csv files of settlement data
 */
public class Outputter {

	public static int runNumber = 0;
	public static boolean started = false;

	static String seperator = ",";
	static String fileName = "." + File.separator + "output" + File.separator + "ModelOutput";

	static String fieldLine = "Tick,X,Y,Alpha,Beta,Name,Flow,Size,Population";
	static double alpha;
	static double beta;
	static double cost;
	static double moveProbability;
	static double benefitMultiplier;

	static double timeStamp = 0;

	/**
	 * do output of a settlement
	 * @param settlement :
	 *            Settlement
	 * @return outPut : List
	 */
	public static List doOutput(Settlement settlement) {

		List<String> output = new ArrayList<String>();

		String tick = Double.toString(RunEnvironment.getInstance().getCurrentSchedule().getTickCount());

		if (Double.parseDouble(tick) == 0) {
			timeStamp = System.currentTimeMillis();
		}
		String x = Double.toString(settlement.getX());
		String y = Double.toString(settlement.getY());

		double alpha = settlement.alpha;
		double beta = settlement.beta;
		String name = Integer.toString(settlement.idN);
		double flow = settlement.getFlow();

		// setup static variables for file name
		Outputter.alpha = alpha;
		Outputter.beta = beta;
		Outputter.cost = SettlementModel.operationCost;
		Outputter.moveProbability = AgentSettlementModel.moveProbability;
		Outputter.benefitMultiplier = settlement.getBenefitMultiplier();
		// compile the string of output for this row
		String line = tick + seperator + x + seperator + y + seperator + alpha + seperator + beta + seperator + name
				+ seperator + flow + seperator + settlement.size + seperator + settlement.people.size();

		// add the line to the output list
		output.add(line);
		return output;

	}

	/**
	 * writes output data to .csv file
	 * @param lines
	 *            : List
	 */
	public static void writeData(List<String> lines) {

		List<String> oldLines = null;
		double tick = RunEnvironment.getInstance().getCurrentSchedule().getTickCount();

		// The started flag limits this delete to the first call of a run.
		if (!started) {
			new File(fileName + runNumber + "_" + alpha + "_" + beta + "_" + cost + "_" + moveProbability + "_"
					+ benefitMultiplier + ".csv").delete();
			started = true;
		}
		// if the file exists
		if (new File(fileName + runNumber + "_" + alpha + "_" + beta + "_" + cost + "_" + moveProbability + "_"
				+ benefitMultiplier + ".csv").exists() && tick >= 0) {
			// load it into memory and remove the first line containing the
			// field names
			try {
				oldLines = FileUtils.readLines(new File(fileName + runNumber + "_" + alpha + "_" + beta + "_" + cost
						+ "_" + moveProbability + "_" + benefitMultiplier + ".csv"));
				// Expects the existing file to begin with the header line, which is re-added at
				// the top below.
				oldLines.remove(0);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (oldLines != null) {
			oldLines.addAll(lines);
			lines = oldLines;
		}

		// write the file to disk
		try {
			// When no earlier file was read, this inserts the header into the caller's own list.
			lines.add(0, fieldLine);
			FileUtils.writeLines(
					new File(fileName + runNumber + "_" + alpha + "_" + beta + "_" + cost + "_" + moveProbability + "_"
							+ benefitMultiplier + ".csv"),
					lines);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
}
