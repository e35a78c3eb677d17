/*
 * Processes a list of segments of one Imu on a single background thread, one after another. For
 * each segment it builds a ProcessingAlgorithm with a fresh progress listener and runs it through
 * ProcessSegmentWorker. It then stores the resulting ticks and strides on the segment as a foot
 * trajectory. work() returns at once, while the thread reads the segments list.
 */
package walk.model;

import edu.umich.hbcl.walk.processing.lauro.ProcessedResultsStructure;
import edu.umich.hbcl.walk.processing.lauro.ProcessingAlgorithm;

import java.util.List;

public abstract class BatchProcessSegmentWorker {

	private Imu imu;
	private List<Segment> segments;

	public BatchProcessSegmentWorker(Imu imu, List<Segment> segments) {
		this.imu = imu;
		this.segments = segments;
	}

	public void work() {
		new Thread( new Runnable() {
			public void run() {
				for (Segment segment : segments) {
					// A new listener per segment keeps each segment's progress count separate.
					ProcessingProgressListener listener = new ProcessingProgressListener();
					AbstractProcessor processor = new ProcessingAlgorithm(imu, segment, listener);
					ProcessedResultsStructure processedResults = new ProcessSegmentWorker(processor, segment, listener).work();
					segment.addFootTrajectory(imu, processedResults.getProcessedTicks(), processedResults.getProcessedStrides());
				}
			}
		} ).start();
	}

	public abstract void onProcessingException(ProcessingException exception);

}
