/*
 * Subtracts, for each segment of frames ending at a foot fall, the segment's mean acceleration
 * from each of its frames, so corrected accelerations sum to zero over every step; frames after
 * the last foot fall stay zero.
 */
package edu.umich.hbcl.walk.processing.lauro

import breeze.linalg._

import scala.util.control.Breaks._

object ZeroVelocityUpdates {

  def apply(footFalls: DenseVector[Boolean], accelNavigation: DenseMatrix[Double]): DenseMatrix[Double] = {

    val numberOfFrames: Int = accelNavigation.rows
    val accelNavigationZ: DenseMatrix[Double] = DenseMatrix.zeros[Double](numberOfFrames,3)
    var lastFootFall: Int = -1

    (0 until numberOfFrames).foreach(frameNumber =>
      breakable {
        if (footFalls(frameNumber)) {
          val stepRange = lastFootFall + 1 to frameNumber
          val stepSamples = stepRange.length
          // A one-frame segment is skipped without moving lastFootFall, so it joins the next one;
          // a foot fall at frame 0 leaves frame 0 to be corrected with the following step.
          if (stepSamples < 2) break
          // calculate average acceleration error
          val velocityError: Transpose[DenseVector[Double]] = sum(accelNavigation(stepRange, ::), Axis._0)
          val accelerationError: Transpose[DenseVector[Double]] = velocityError / stepSamples.toDouble
          // correct acceleration
          accelNavigationZ(stepRange, ::) := accelNavigation(stepRange, ::) - DenseVector.ones[Double](stepSamples) * accelerationError

          lastFootFall = frameNumber
        }
      }
    )
     accelNavigationZ
  }

}
