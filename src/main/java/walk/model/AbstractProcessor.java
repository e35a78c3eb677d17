/*
 * Base for segment processors, holding an Imu, a Segment and a progress listener. The no-argument
 * process() first computes bias masks with calculateBiases and then hands them to process(List),
 * so subclasses supply both steps.
 */
package walk.model;

import edu.umich.hbcl.walk.processing.lauro.ProcessedResultsStructure;

import java.util.List;

public abstract class AbstractProcessor {

	protected Imu imu;
	protected Segment segment;
	protected ProcessingProgressListener listener;

	public AbstractProcessor(Imu imu, Segment segment, ProcessingProgressListener listener) {
		this.imu = imu;
		this.segment = segment;
		this.listener = listener;
	}

	/**
	 * Progress is read from the listener, so a null listener passed to the constructor throws
	 * here.
	 */
	public int getProgress() { return listener.getProgress(); }

	public abstract List<BiasMask> calculateBiases();

	public ProcessedResultsStructure process() {
		return this.process(calculateBiases());
	}

	public abstract ProcessedResultsStructure process(List<BiasMask> biasMasks);


}
