/*
 * Builds per-step elevation and pitch traces, one row per step, from the vertical position column
 * and the second Euler-angle column. Short steps are padded with their final sample to
 * maxStepNIndicies columns, and elevation is shifted so each row starts at zero.
 */
package edu.umich.hbcl.walk.processing.lauro

import breeze.linalg._

object StepElevationAndPitch {
  def apply(steps: Steps, positions:DenseMatrix[Double], eulerAngles:DenseMatrix[Double], samplingPeriod: Double): (DenseMatrix[Double], DenseMatrix[Double]) = {

    // allocate output
    val elevation = DenseMatrix.zeros[Double](steps.numberOfSteps, steps.maxStepNIndicies)
    val theta = DenseMatrix.zeros[Double](steps.numberOfSteps, steps.maxStepNIndicies)

    for(stepNumber <- 0 until steps.numberOfSteps) {
      // collect the step data
      val stepIndicies = DenseVector.tabulate(steps.stepEnds(stepNumber) - steps.stepStarts(stepNumber))(i => i + steps.stepStarts(stepNumber))
      val stepNIndicies = stepIndicies.length

      // work on elevation
      val elevationStart = positions(steps.stepStarts(stepNumber) to steps.stepEnds(stepNumber), 2)
      // Index -1 reads the last sample, so padding repeats it; e.g. [0.1, 0.3, 0.2] at width 5
      // becomes [0.1, 0.3, 0.2, 0.2, 0.2].
      val elevationEnd = DenseVector.tabulate(steps.maxStepNIndicies-elevationStart.length) {case x => elevationStart(-1)}

      val thetaStart = eulerAngles(steps.stepStarts(stepNumber) to steps.stepEnds(stepNumber), 1)
      val thetaEnd = DenseVector.tabulate(steps.maxStepNIndicies-thetaStart.length) {case x => thetaStart(-1)}

      // insert the elevation into the larger matrix
      elevation(stepNumber, ::) := DenseVector.vertcat(elevationStart, elevationEnd).t
      theta(stepNumber, ::) := DenseVector.vertcat(thetaStart, thetaEnd).t
    }

    // Center elevation by starting point
    val centeredElevation = DenseMatrix.tabulate(elevation.rows, elevation.cols){case (i, j) => elevation(i, j) - elevation(i, 0)}
    (centeredElevation, theta)
  }
}
