/*
 * Runs processing for one segment and Imu in the calling thread. It attaches a fresh progress
 * listener and builds a ProcessingAlgorithm, then lets ProcessSegmentWorker supply biases and run
 * it. Finally it stores the ticks and strides on the segment under that Imu and flags the segment
 * as processed.
 */
package walk.model;

import edu.umich.hbcl.walk.processing.lauro.ProcessedResultsStructure;
import edu.umich.hbcl.walk.processing.lauro.ProcessingAlgorithm;

public class SegmentProcessor {

	public static void processSegment(Segment segment, Imu imu) {
		ProcessingProgressListener listener = new ProcessingProgressListener();
        segment.setListener(listener);
        System.out.println("id: ");

        System.out.println(segment.getId());

        // initialize algo
	    AbstractProcessor processor = new ProcessingAlgorithm(imu, segment, listener);

        // initialize worker, then start processing
        ProcessedResultsStructure processedResults = new ProcessSegmentWorker(processor, segment, listener).work();
        segment.addFootTrajectory(imu, processedResults.processedTicks(), processedResults.getProcessedStrides());
        // set segment.containsProcessedData to true
        segment.setContainsProcessedData(true);
	}

}
