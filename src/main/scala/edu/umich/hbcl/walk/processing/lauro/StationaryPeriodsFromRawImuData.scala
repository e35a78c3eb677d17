package edu.umich.hbcl.walk.processing.lauro

import java.lang.Math._

import breeze.linalg.{Axis, DenseMatrix, DenseVector, sum}
import edu.umich.hbcl.walk.processing.lauro.parameters.StationaryPeriodParams

object StationaryPeriodsFromRawImuData {

  /**
    * Stationary periods represent times when the foot and IMU attached to it are relatively motionless. They are
    * identified as follows:
    * <br> 1. the angular velocity magnitude in degrees is calculated for each time point
    * <br> 2. Find points where the angular velocity magnitude is below the maximum threshold, indicating limited motion.
    * <br> 3. Find points where linear acceleration is below the maximum threshold.
    * <br> 4. Find the intersection of the above two sets. This represents periods relatively free from rotation and translation
    *
    * @param samplingPeriod    - sampling period of the IMU in units of seconds.
    * @param imuLocalAngularVelocities - row vectors containing local frame angular velocities.
    *
    * @param imuLocalLinearAccelerations - row vectors containing local frame linear acceleration. In units of m/(s * s).
    * @return the indices of the points in the IMU data where the IMU was stationary, and the angular velocity magnitudes
    */
  def apply(samplingPeriod: Double, imuLocalAngularVelocities: DenseMatrix[Double],
            imuLocalLinearAccelerations: DenseMatrix[Double]): (DenseVector[Int], DenseVector[Double]) = {
    val maxImuAngVel = StationaryPeriodParams.getFootFallAngularVelocityMaximum()
    val maxImuLinAcc = StationaryPeriodParams.getFootFallLinearAccelerationMaximum()
    val angularVelocityMagnitude = calculateAngularVelocityMagnitudes(imuLocalAngularVelocities, samplingPeriod)
    val linearAccelerationMagnitudes = calculateLinearAccelerationMagnitudes(imuLocalLinearAccelerations)
    val belowThresholdAngularVelocity = angularVelocityMagnitude.map(_ < maxImuAngVel)
    // abs is needed because a magnitude below gravity yields a negative value that would otherwise
    // always pass the threshold.
    val belowThresholdLinearAcceleration = linearAccelerationMagnitudes.map(abs(_) < maxImuLinAcc)
    val indiciesWithLowMotion = find(belowThresholdAngularVelocity, belowThresholdLinearAcceleration)
    println(indiciesWithLowMotion)
    (indiciesWithLowMotion, angularVelocityMagnitude)
  }

  /**
    * Returns a row vector whose elements are the indicies where both vector1 and vector2 are true.
    *
    */
  def find(vector1: DenseVector[Boolean], vector2: DenseVector[Boolean]): DenseVector[Int] = {
    // zip stops at the shorter vector, so indices past its length are never returned.
    val elementwiseAnd = vector1.toScalaVector().zip(vector2.toScalaVector()).map { case (a, b) => a && b }
    // Indices come out ascending; with no match the result is an empty vector.
    DenseVector[Int](elementwiseAnd.toArray.zipWithIndex.collect { case (truthValue, index) if truthValue => index })
  }

  def calculateAngularVelocityMagnitudes(angularVelocities: DenseMatrix[Double], samplingPeriod: Double) = {
    // Axis._1 sums across columns, giving one magnitude per row (time point), converted from
    // radians to degrees and divided by the sampling period. For example, row (0.01, 0, 0) with
    // period 0.01 s gives 0.01 * 57.296 / 0.01 ≈ 57.3.
    sum(angularVelocities.map(x => x * x), Axis._1)
      .map(x => sqrt(x) * (180 / PI) / samplingPeriod)
  }

  def calculateLinearAccelerationMagnitudes(linearAcceleration: DenseMatrix[Double]) = {
    // Gravity is subtracted so a resting IMU reads near zero. The result can be negative when the
    // magnitude falls below gravity.
    sum(linearAcceleration.map(x => x * x), Axis._1).map(x => sqrt(x) - Constants.GRAVITY)
  }

}
