/*
 * Computes per-step gait measures from a walk's positions and Euler angles, given each step's
 * start and end sample indices. One Steps object sized from those indices is shared by every
 * decomposition helper; each helper returns its own arrays. The results are bundled in argument
 * order into a StridesResultStructure.
 */
package edu.umich.hbcl.walk.processing.lauro.strides

import breeze.linalg._
import edu.umich.hbcl.walk.processing.lauro._
import edu.umich.hbcl.walk.processing.lauro.parameters.StepForwardLateralDecomposition

object GetSteps {
  def apply(stepStarts:DenseVector[Int], stepEnds:DenseVector[Int], walkInfo: WalkInfo, samplingPeriod: Double):StridesResultStructure = {
    val positions = walkInfo.positions
    val eulerAngles = walkInfo.eulerAngles
    val headingVelocitiesMags = walkInfo.horizontalLinearVelocitiesMagnitudes
    // The third argument is the step count. The fourth is the longest step's inclusive sample
    // count: starts (10, 50) and ends (40, 95) give max(30, 45)+1 = 46.
    val steps = new Steps(stepStarts, stepEnds, stepStarts.length, max(stepEnds-stepStarts)+1)

    val (positionsLateral, positionsForward, centeredPositionsForward, centeredPositionsLateral) = StepForwardLateralDecomposition(steps, positions)
    val (centeredElevation, theta) = StepElevationAndPitch(steps, positions, eulerAngles, samplingPeriod)
    val (stepNSamples, stepDurations, stepSpeedsForwardCompensated, stepSpeedsForward) = StepSpeed(steps, centeredPositionsForward, samplingPeriod)
    val correctedHeading = StepHeading(steps, eulerAngles)
    val (forwardSwing, lateralSwing) = StepForwardLateralDecompositionSwing(steps, positions)

    // Heading (third Euler angle) at the end and start of each step
    val ends = DenseVector.tabulate(stepEnds.length){i => eulerAngles(stepEnds(i),2)}
    val starts = DenseVector.tabulate(stepStarts.length){i => eulerAngles(stepStarts(i),2)}
    // Breeze subtracts element by element, so stepStarts and stepEnds must have equal lengths. For
    // each step, this gives end heading minus start heading, as a raw difference.
    val stepHeadingChange = ends-starts

    new StridesResultStructure(
      positionsLateral,
      positionsForward,
      centeredPositionsForward,
      centeredPositionsLateral,
      centeredElevation,
      theta,
      stepNSamples,
      stepDurations,
      stepSpeedsForwardCompensated,
      stepSpeedsForward,
      correctedHeading,
      forwardSwing,
      lateralSwing,
      stepStarts,
      stepEnds,
      stepHeadingChange)
  }
}
