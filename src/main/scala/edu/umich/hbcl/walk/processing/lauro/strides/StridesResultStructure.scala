/*
 * Holds the per-step results of the stride analysis and converts them into Java objects. The
 * matrix fields hold one row per step, and the vector fields hold one entry per step.
 * convertToJava turns row or entry i of every field into a single ProcessedStride, giving Java
 * callers one object per step.
 */
package edu.umich.hbcl.walk.processing.lauro.strides

import java.util.ArrayList

import breeze.linalg._
import walk.model.ProcessedStride

class StridesResultStructure(positionsLateral: DenseMatrix[Double],
              positionsForward: DenseMatrix[Double],
              centeredPositionsForward: DenseMatrix[Double],
              centeredPositionsLateral: DenseMatrix[Double],
              centeredElevation: DenseMatrix[Double],
              theta: DenseMatrix[Double],
              stepNSamples: DenseVector[Int],
              stepDurations: DenseVector[Double],
              stepSpeedsForwardCompensated: DenseVector[Double],
              stepSpeedsForward: DenseVector[Double],
              correctedHeading: DenseVector[Double],
              forwardSwing: DenseMatrix[Double],
              lateralSwing: DenseMatrix[Double],
              stepStarts: DenseVector[Int],
              stepEnds: DenseVector[Int],
              diffFootHeading: DenseVector[Double]) {

  /**
   * The step count is taken from stepNSamples. It matches the loop count in convertToJava only
   * when every field describes the same steps.
   */
  def size(): Int = stepNSamples.length

  def convertToJava():java.util.List[ProcessedStride] = {
    val processedStrides = new ArrayList[ProcessedStride]
    // The loop runs over correctedHeading's length. Every other vector needs at least that many
    // entries, and every matrix at least that many rows, or indexing goes out of bounds.
    for (i <- 0 until correctedHeading.length) {
      // Each matrix row i is sliced, transposed into a vector and copied to a plain array. This
      // gives the stride one array per series.
      var processedStride = new ProcessedStride(
        positionsLateral(i,::).t.toArray,
        positionsForward(i,::).t.toArray,
        centeredPositionsForward(i,::).t.toArray,
        centeredPositionsLateral(i,::).t.toArray,
        centeredElevation(i,::).t.toArray,
        theta(i,::).t.toArray,
        stepNSamples(i),
        stepDurations(i),
        stepSpeedsForwardCompensated(i),
        stepSpeedsForward(i),
        correctedHeading(i),
        forwardSwing(i,::).t.toArray,
        lateralSwing(i,::).t.toArray,
        stepStarts(i),
        stepEnds(i),
        diffFootHeading(i))
      processedStrides.add(processedStride)
    }
    processedStrides
  }
}
