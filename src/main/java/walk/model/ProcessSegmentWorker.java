/*
 * Runs a processor over a segment using bias masks. The masks the segment holds are gathered when
 * the worker is built, and work passes them to the processor.
 */
package walk.model;

import edu.umich.hbcl.walk.processing.lauro.ProcessedResultsStructure;

import java.util.ArrayList;
import java.util.List;

public class ProcessSegmentWorker {

    private AbstractProcessor processor;
    private List<BiasMask> biases;

    public ProcessSegmentWorker(AbstractProcessor processor, Segment segment, ProcessingProgressListener listener) {
        System.out.println("Creating ProcessSegmentWorker for segment " + segment.getName());
        // user-defined biases
        biases = new ArrayList<BiasMask>();
        for (Mask mask : segment.getMasks()) {
            if (mask instanceof BiasMask) {
                biases.add((BiasMask) mask);
            }
        }
        this.processor = processor;
    }

    public ProcessedResultsStructure work() {
        // When the segment has no bias masks, the processor's calculateBiases result replaces the
        // empty list, so a later work call reuses it unless that result is also empty.
        if (biases.isEmpty()) {
            // recalculate biases
            biases = processor.calculateBiases();
        }
    	return processor.process(biases);
    }

}
