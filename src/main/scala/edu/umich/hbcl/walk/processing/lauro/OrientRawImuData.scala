/*
 * Estimates per-frame IMU orientation from raw gyroscope and accelerometer rows. Tilt angles from
 * acceleration and a stationary-frame mask feed the tilt-corrected integration when the parameter
 * flag is set; otherwise angular velocity is integrated plainly. The quaternions then give Euler
 * angles and rotate each local acceleration into the global frame, returned as Euler angles,
 * global accelerations, quaternions.
 */
package edu.umich.hbcl.walk.processing.lauro

import breeze.linalg._
import edu.umich.hbcl.walk.processing.lauro.parameters.TiltCorrectionKalmanFilterParams

object OrientRawImuData {
  def apply(samplingPeriod: Double, imuLocalAngularVelocities: DenseMatrix[Double], imuLocalLinearAccelerations: DenseMatrix[Double]) = {
    // 1. Acceleration tilt estimation
    val (tiltRollAngles, tiltPitchAngles) = AccelTilt(imuLocalLinearAccelerations)

    // 2. Stationary frame indicies
    val (stationaryFrameIndicies, _) = StationaryPeriodsFromRawImuData(samplingPeriod, imuLocalAngularVelocities, imuLocalLinearAccelerations)
    val numberOfFrames = imuLocalAngularVelocities.rows
    val stationaryFrameMask = MaskFromIndicies(numberOfFrames, stationaryFrameIndicies)

    // 3. Integration of the angular velocities
    var quaternions = DenseMatrix.zeros[Double](imuLocalAngularVelocities.rows, 4)
    // One branch always replaces the zero placeholder; only the tilt-corrected one uses the tilt
    // angles and mask.
    if (TiltCorrectionKalmanFilterParams.getApplyTiltCorrection()) 
      quaternions = IntegrateAngularVelocitiesTiltCorrection(samplingPeriod, imuLocalAngularVelocities, tiltPitchAngles, tiltRollAngles, stationaryFrameMask)
    else
      quaternions = IntegrateAngularVelocitiesNaive(imuLocalAngularVelocities) // obtain orientation with quaternion representation

    val eulerAngles = DenseMatrix.zeros[Double](numberOfFrames,3)
    for (i <- 0 until quaternions.rows) eulerAngles(i,::) := QuaternionToEuler(quaternions(i,::)) // obtain euler angle representation

    // 4. Linear accelration in global frame
    val globalLinearAcceleration = zipRowsWith((quaternion, localAcceleration) => QuaternionToRotation(quaternion.t) * localAcceleration, quaternions, imuLocalLinearAccelerations)

    (eulerAngles, globalLinearAcceleration, quaternions)
  }

  /**
   * Row i of the result comes from row i of both matrices; width is set by one trial call on row
   * 1, so inputs need at least two rows and every call must return the same length.
   */
  def zipRowsWith(function: (DenseVector[Double], DenseVector[Double]) => DenseVector[Double], matrix1: DenseMatrix[Double], matrix2: DenseMatrix[Double]): DenseMatrix[Double] = {
    val numRows = matrix1.rows
    val numCols = function(matrix1(1,::).t, matrix2(1,::).t).length
    val result = DenseMatrix.zeros[Double](numRows, numCols)
    for (row <- 0 until numRows) {
      result(row,::) := function(matrix1(row,::).t, matrix2(row,::).t).t
    }
    return result
  }

}
