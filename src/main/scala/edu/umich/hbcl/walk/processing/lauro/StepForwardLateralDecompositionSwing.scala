/*
 * Splits each step's horizontal path into forward and lateral parts by rotating x and y against
 * the heading from the step's start point to its end point. Rows are padded with their last value
 * to maxStepNIndicies columns, then shifted so each row starts at zero.
 */
package edu.umich.hbcl.walk.processing.lauro

import breeze.linalg.{DenseMatrix, DenseVector}

object StepForwardLateralDecompositionSwing {
  def apply(steps: Steps, positions:DenseMatrix[Double]): (DenseMatrix[Double], DenseMatrix[Double]) = {
    val stepStart = steps.stepStarts
    val stepEnd = steps.stepEnds
    val numberOfSteps = steps.numberOfSteps
    val lateralSwing = DenseMatrix.zeros[Double](steps.numberOfSteps, steps.maxStepNIndicies)
    val forwardSwing = DenseMatrix.zeros[Double](steps.numberOfSteps, steps.maxStepNIndicies)

    // compute rotation
    for(i <- 0 until numberOfSteps) {
      // Unlike the elevation slicing, `until` leaves out the step end sample.
      val stepIndices = steps.stepStarts(i) until steps.stepEnds(i)
      val stepNumberOfIndices = stepIndices.length

      // Heading in radians in the x-y plane; e.g. start (0,0) and end (1,1) give pi/4, and passing
      // its negative lines that direction up with the forward axis.
      val stepDirection = math.atan2(positions(stepEnd(i),1)-positions(stepStart(i),1), positions(stepEnd(i),0)-positions(stepStart(i),0))
      val (startForwardSwing, startLateralSwing) = RotateAngle.rotate(positions(stepIndices, 0), positions(stepIndices, 1), -stepDirection)

      forwardSwing(i, 0 until stepNumberOfIndices) := startForwardSwing
      lateralSwing(i, 0 until stepNumberOfIndices) := startLateralSwing

      // Fill the remaining columns with the last written value so the row stays flat after the
      // step ends.
      forwardSwing(i, stepNumberOfIndices until steps.maxStepNIndicies) := forwardSwing(i, stepNumberOfIndices-1)
      lateralSwing(i, stepNumberOfIndices until steps.maxStepNIndicies) := lateralSwing(i, stepNumberOfIndices-1)
    }

    // return the swings relative to the start of the step
    forwardSwing := forwardSwing - (forwardSwing(::,0).toDenseMatrix.t  *  DenseVector.ones[Double](steps.maxStepNIndicies).toDenseMatrix)
    lateralSwing := lateralSwing - (lateralSwing(::,0).toDenseMatrix.t  *  DenseVector.ones[Double](steps.maxStepNIndicies).toDenseMatrix)
    (forwardSwing, lateralSwing)
  }
}
