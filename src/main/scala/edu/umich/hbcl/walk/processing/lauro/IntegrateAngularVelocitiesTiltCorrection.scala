package edu.umich.hbcl.walk.processing.lauro

import breeze.linalg._
import edu.umich.hbcl.walk.processing.lauro.parameters.TiltCorrectionKalmanFilterParams._
/**
  * Computes the orientation of the IMU relative to the fixed frame by concatenating relative quaternion orientations based on angular velocity observations,
  * subject to an adaptive filter which bounds pitch and roll on the basis
  * of the tilt observations. The orientation is projected forward from an initial identity quaternion.
  * On stationary frames, roll and pitch are then adjusted a fraction alpha toward the tilt
  * observations. alpha is given by Pp / (Pp + R), where Pp is the predicted error variance and R is the measurement noise variance.
  * The adjusted Euler angles are converted to a quaternion and the filter projects forward again.
  */
object IntegrateAngularVelocitiesTiltCorrection {
    def apply(samplingPeriod : Double, imuLocalAngularVelocities : DenseMatrix[Double], tiltPitchAngles : DenseVector[Double], tiltRollAngles : DenseVector[Double], stationaryFrameMask : DenseVector[Int]): DenseMatrix[Double] = {
        val nFrames = imuLocalAngularVelocities.rows //number of frames
        val processVariance = calculateProcessVariance(samplingPeriod, getGyroscopeProcessVariance()) //gyroscope noise variance
        val measurementVariance = calculateMeasurementVariance(samplingPeriod, getAccelerometerMeasurementVariance()) //estimated tilt error variance
        var stateMean = DenseVector(1.0, 0.0, 0.0, 0.0) //current state mean
        var stateVariance = calculateStateVariance(processVariance) //current state variance
        var quaternionOrientations =  DenseMatrix.zeros[Double](nFrames, 4) //pre-allocate memory
        for (frameNumber <- 0 until nFrames) { //for each frame
            val angularVelocity = imuLocalAngularVelocities(frameNumber, ::).t // get the angular velocities at that frame
            val (predictedMean, predictedVariance) = predictState(stateMean, stateVariance, angularVelocity, processVariance) //predict new state parameters
            // only stationary frames (mask value 1) are corrected toward the tilt observations
            val (updatedMean, updatedVariance) = stationaryFrameMask(frameNumber) match {
            case 0 => (predictedMean, predictedVariance)
            // Roll goes before pitch here, the reverse of the order in apply's parameters. Any
            // mask value other than 0 or 1 throws a MatchError.
            case 1 => updateState(predictedMean, predictedVariance, measurementVariance, tiltRollAngles(frameNumber), tiltPitchAngles(frameNumber))
            }
            stateMean = updatedMean //update states
            stateVariance = updatedVariance
            // Row 0 already includes one prediction step from the identity start.
            quaternionOrientations(frameNumber, ::) := stateMean.t //enter into the output matrix
        }
        quaternionOrientations
    }

  /**
    * Predict forward by rotating the orientation by the angular velocity over one sample. Increase variance.
    * angularVelocity is gyroscope angular velocity in local frame (rad/s).
    */
  def predictState(stateMean : DenseVector[Double], stateVariance : Double, angularVelocity: DenseVector[Double], processVariance: Double): Tuple2[DenseVector[Double], Double] = {
    val predictedMean = QuaEst(angularVelocity.t, stateMean.t).t //new angle
    val predictedVariance = stateVariance + processVariance //increase variance
    (predictedMean, predictedVariance) //return updated state
  }

  /**
    * Adjust a fraction K of the predicted quaternion orientation toward the tilt-based orientation. Decrease variance.
    * Calculate K. Convert prior quaternion orientation to local Euler angles.
    * Get the adjusted local Euler angles, based on K
    * Get the tilt orientation
    * Calculate the new variance, based on K
    * @param predictedMean predicted quaternion attitude.
    * @param predictVariance Predicted variance
    * @param measurementVariance measurement noise variance
    * @param tiltRollAngle magnitude of tilt roll angle
    * @param tiltPitchAngle magnitude of tilt pitch angle
    *
    */
  def updateState(predictedMean : DenseVector[Double], predictVariance: Double, measurementVariance: Double, tiltRollAngle : Double, tiltPitchAngle : Double) : (DenseVector[Double], Double) = {
    val kalmanGain = calculateKalmanGain(predictVariance, measurementVariance)
    val predictedEuler = QuaternionToEuler(predictedMean.t).t
    // Only roll (index 0) and pitch (index 1) move toward the tilt; yaw (index 2) keeps the gyro
    // prediction.
    val adjustedEulerAngles = DenseVector(interpolate(kalmanGain, predictedEuler(0), tiltRollAngle), interpolate(kalmanGain, predictedEuler(1), tiltPitchAngle), predictedEuler(2))
    val updatedMean = EulerToQuaternion(adjustedEulerAngles)
    val updatedVariance = calculateUpdatedVariance(predictVariance, measurementVariance, kalmanGain)
    (updatedMean, updatedVariance)
  }

  /**
    * Calculate the Kalman gain from the variances
    */
  def calculateKalmanGain(predictedVariance : Double, measurementVariance : Double) : Double = {
    // The gain lies in [0, 1] for non-negative variances. It is NaN if both are zero. Example:
    // P=1, R=3 gives 0.25.
    predictedVariance / (predictedVariance + measurementVariance)
  }

  /**
   * With the optimal gain this equals (1 - K) * P. Example: P=1, R=3 gives K=0.25 and 0.5625 +
   * 0.1875 = 0.75.
   */
  def calculateUpdatedVariance(predictedVariance : Double, measurementVariance: Double, kalmanGain: Double) = {
    (1 - kalmanGain) * predictedVariance * (1 - kalmanGain) + kalmanGain * measurementVariance * kalmanGain //Joseph form
  }

  /**
    * Calculate the initial state variance based on the process variance
    */
  def calculateStateVariance(processVariance: Double) : Double = {
    // The starting variance scales with the process variance, so it is as large as 25 predictions
    // without correction.
    processVariance * 25
  }

  def calculateProcessVariance(samplingPeriod: Double, gyroscopeProcessVariance: Double): Double ={
    // Process and measurement variances are both scaled by samplingPeriod, so it cancels out of
    // the gain. Example: K = q(25+n) / (q(25+n) + r) after n predictions, for any samplingPeriod.
    gyroscopeProcessVariance * samplingPeriod
  }

  def calculateMeasurementVariance(samplingPeriod: Double, accelerometerMeasurementVariance: Double) :Double = {
    accelerometerMeasurementVariance * samplingPeriod
  }

  def interpolate(fraction: Double, value1: Double, value2: Double): Double = {
    // A fraction of 0 returns value1, and a fraction of 1 returns value2.
    value1 + fraction * (value2 - value1)
  }
}
