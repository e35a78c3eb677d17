/*
 * Record of one processed stride, made of per-sample arrays (positions, centered positions,
 * elevation, theta, swing) and scalar step values. All of them are set only in the constructor and
 * are exposed by getters. Segment keeps lists of these for each Imu. It pulls single arrays out of
 * each stride, such as centered elevation or lateral and forward positions, to build per-stride
 * series.
 */
package walk.model;

public class ProcessedStride {

	
	private double[] positionsLateral;
    private double[] positionsForward;
    private double[] centeredPositionsForward; 
    private double[] centeredPositionsLateral;
    private double[] centeredElevation;
    private double[] theta;
    private int stepNSamples;
    private double stepDurations; 
    private double stepSpeedsForwardCompensated;
    private double stepSpeedsForward;
    private double correctedHeading; 
    private double[] forwardSwing;
    private double[] lateralSwing;
    private int stepStart;
    private int stepEnd;
    private double diffFootHeading;
	
	/**
	 * Parameters are assigned in order to the fields of the same name. Many share a type (eight
	 * double[], five double, three int), so swapping two arguments still compiles.
	 */
	public ProcessedStride(double[] positionsLateral, double[] positionsForward, double[] centeredPositionsForward, 
			double[] centeredPositionsLateral, double[] centeredElevation, double[] theta, 
			int stepNSamples, double stepDurations, 
			double stepSpeedsForwardCompensated, double stepSpeedsForward, double correctedHeading, 
			double[] forwardSwing, double[] lateralSwing, int stepStart, int stepEnd, double diffFootHeading){
		// Arrays are kept by reference, not copied, so a caller's later changes show through the
		// getters, and the getters hand out these same arrays.
		this.positionsLateral=positionsLateral;
		this.positionsForward=positionsForward;
		this.centeredPositionsForward=centeredPositionsForward;
		this.centeredPositionsLateral=centeredPositionsLateral;
		this.centeredElevation=centeredElevation;
		this.theta=theta;
		this.stepNSamples=stepNSamples;
		this.stepDurations=stepDurations;
		this.stepSpeedsForwardCompensated=stepSpeedsForwardCompensated;
		this.stepSpeedsForward=stepSpeedsForward;
		this.correctedHeading=correctedHeading;
		this.forwardSwing=forwardSwing;
		this.lateralSwing=lateralSwing;
		this.stepStart=stepStart;
		this.stepEnd=stepEnd;
		this.diffFootHeading=diffFootHeading;
	}

	public double[] getPositionsLateral() {
		return positionsLateral;
	}

	public double[] getPositionsForward() {
		return positionsForward;
	}

	public double[] getCenteredPositionsForward() {
		return centeredPositionsForward;
	}

	public double[] getCenteredPositionsLateral() {
		return centeredPositionsLateral;
	}

	public double[] getCenteredElevation() {
		return centeredElevation;
	}

	public double[] getTheta() {
		return theta;
	}

	public int getStepNSamples() {
		return stepNSamples;
	}

	public double getStepDurations() {
		return stepDurations;
	}

	public double getStepSpeedsForwardCompensated() {
		return stepSpeedsForwardCompensated;
	}

	public double getStepSpeedsForward() {
		return stepSpeedsForward;
	}

	public double getCorrectedHeading() {
		return correctedHeading;
	}

	public double[] getForwardSwing() {
		return forwardSwing;
	}

	public double[] getLateralSwing() {
		return lateralSwing;
	}

	public int getStepStart() {
		return stepStart;
	}

	public int getStepEnd() {
		return stepEnd;
	}
	
	public double getDiffFootHeading() {
		return diffFootHeading;
	}
	
}
