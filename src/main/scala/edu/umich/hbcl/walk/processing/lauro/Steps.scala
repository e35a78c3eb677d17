/*
 * Holds parallel start and end sample indices for detected steps, plus step count and a maximum
 * index.
 */
package edu.umich.hbcl.walk.processing.lauro

import breeze.linalg.DenseVector

class Steps(val stepStarts: DenseVector[Int],
            val stepEnds: DenseVector[Int],
            val numberOfSteps: Int,
            val maxStepNIndicies: Int) {
  override def toString(): String = {
    s"size of data: $numberOfSteps max step indicies $maxStepNIndicies"
  }
}
