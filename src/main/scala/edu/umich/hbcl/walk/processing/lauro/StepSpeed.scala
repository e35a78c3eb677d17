/*
 * Derives per-step forward speed from each step's forward length and its sample count, then fits
 * length against speed by linear regression. It returns sample counts, durations, the length
 * residuals from that fit, and the raw speeds.
 */
package edu.umich.hbcl.walk.processing.lauro

import breeze.linalg.{DenseMatrix, DenseVector, convert}
import org.apache.commons.math3.stat.regression.SimpleRegression

object StepSpeed {
  def apply(steps: Steps,
    centeredPositionsForward: DenseMatrix[Double],
    samplingPeriod: Double):
  (DenseVector[Int], DenseVector[Double], DenseVector[Double], DenseVector[Double]) = {

    // The last column holds each step's forward length, one row per step.
    val stepLengthsForward = centeredPositionsForward(::,-1)

    val stepStarts = steps.stepStarts
    val stepEnd = steps.stepEnds

    val stepNSamples = stepEnd - stepStarts
    val stepDurations = (convert(stepNSamples,Double) :*= samplingPeriod)
    // A step with zero samples has zero duration, giving an infinite or NaN speed.
    val stepSpeedsForward = stepLengthsForward:/stepDurations

    // Fit step length as a linear function of step speed
    val lr = new SimpleRegression()

    for(i <- stepSpeedsForward.toArray.indices) {
      lr.addData(stepSpeedsForward(i),stepLengthsForward(i))
    }

    val stepLengthFit = DenseVector.tabulate(stepSpeedsForward.length)(i => lr.predict(stepSpeedsForward(i)))

    val stepSpeedsForwardCompensated = stepLengthsForward - stepLengthFit

    (stepNSamples, stepDurations, stepSpeedsForwardCompensated, stepSpeedsForward)
  }
}
