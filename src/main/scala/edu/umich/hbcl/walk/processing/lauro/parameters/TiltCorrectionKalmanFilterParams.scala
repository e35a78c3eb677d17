/*
 * Keeps the tilt-correction Kalman filter settings as mutable singleton state: an on/off switch,
 * default true, plus the gyroscope process variance (1.5E-5) and accelerometer measurement
 * variance (0.15). Setters store values unchecked, and each getter returns the latest one.
 */
package edu.umich.hbcl.walk.processing.lauro.parameters

object TiltCorrectionKalmanFilterParams {
  private var applyTiltCorrection: Boolean = true
  private var gyroscopeProcessVariance: Double = 1.5E-5
  private var accelerometerMeasurementVariance: Double = 0.15

  def setApplyTiltCorrection(applyTiltCorrectionUpdate: Boolean) = {
    applyTiltCorrection = applyTiltCorrectionUpdate
  }

  def setGyroscopeProcessVariance(gyroscopeProcessVarianceUpdate: Double) = {
    gyroscopeProcessVariance = gyroscopeProcessVarianceUpdate
  }

  def setAccelerometerMeasurementVariance(accelerometerMeasurementVarianceUpdate: Double) = {
    accelerometerMeasurementVariance = accelerometerMeasurementVarianceUpdate
  }

  def getApplyTiltCorrection(): Boolean = applyTiltCorrection

  def getGyroscopeProcessVariance(): Double = gyroscopeProcessVariance

  def getAccelerometerMeasurementVariance(): Double = accelerometerMeasurementVariance

}
