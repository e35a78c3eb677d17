package edu.umich.hbcl.walk.processing.lauro

import breeze.linalg._

object IntegrateSingleFootImu {
  /**
   * Both matrices hold one frame per row and must share samplingPeriod.
   */
  def apply(localAngularVelocities:DenseMatrix[Double], localLinearAccelerations:DenseMatrix[Double], samplingPeriod:Double):WalkInfo = {

    val (eulerAngles, globalLinearAcceleration, quaternions) = OrientRawImuData(samplingPeriod, localAngularVelocities, localLinearAccelerations)
    // Run footfall detection algorithm to figure out moments when foot is not moving (allegedly)
    val footFallFrameMask = FootFallsFromRawImuData(samplingPeriod, localAngularVelocities, localLinearAccelerations)
    // Slam global linear accelerations to zero during those incides to reduce integration drift
    val globalLinearAccelerationsWithZvu = ZeroVelocityUpdates(footFallFrameMask, globalLinearAcceleration)

    // Integrate global linear accelerations, with ZVU, to yield global linear velocities
    val (globalLinearVelocities, horizontalLinearVelocityMagnitudes, positions) = IntegrateLinearAccelerations(samplingPeriod, globalLinearAccelerationsWithZvu)

    // WalkInfo gets the unzeroed global acceleration, while velocities and positions come from the
    // zeroed copy.
    new WalkInfo(eulerAngles, footFallFrameMask, globalLinearAcceleration, globalLinearVelocities, horizontalLinearVelocityMagnitudes, positions, quaternions)
  }
}
