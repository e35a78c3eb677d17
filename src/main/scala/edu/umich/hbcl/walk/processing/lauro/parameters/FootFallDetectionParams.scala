/*
 * Keeps the foot-fall and walking detection thresholds as mutable state in one shared singleton.
 * Each setter overwrites one field with the value as given, with no range check. The matching
 * getter returns whatever was stored last, so a change made anywhere is seen by every later
 * reader.
 */
package edu.umich.hbcl.walk.processing.lauro.parameters

object FootFallDetectionParams {
  private var footFallAngularVelocityMaximum: Double = 30.0
  private var footFallLinearAccelerationMaximum: Double = 1.0
  private var nonFootFallPeriodMinimum: Double = 0.4 // 0.4 seconds -> 150 steps/min
  /**
   * Computed only once, when the object is first initialised, giving 3 * 0.4 = 1.2 seconds.
   * Calling setNonFootFallPeriodMinimum later leaves this at 1.2 unless setFootFallPeriodMaximum
   * is also called.
   */
  private var footFallPeriodMaximum: Double = 3 * nonFootFallPeriodMinimum // 3 x 0.4 seconds -> 50 steps/min
  private var walkingSpeedMinimum: Double = 2.0
  private var walkingRelativePeakSpeedMinimum: Double = 0.9

  def setFootFallAngularVelocityMaximum(footFallAngularVelocityMaximumUpdate: Double) = {
    footFallAngularVelocityMaximum = footFallAngularVelocityMaximumUpdate
  }

  def setFootFallLinearAccelerationMaximum(footFallLinearAccelerationMaximumUpdate: Double) = {
    footFallLinearAccelerationMaximum = footFallLinearAccelerationMaximumUpdate
  }

  /**
   * Only this field changes; the period maximum derived from it at start-up keeps its old value.
   */
  def setNonFootFallPeriodMinimum(footFallPeriodMinimumUpdate: Double) = {
    nonFootFallPeriodMinimum = footFallPeriodMinimumUpdate
  }

  def setFootFallPeriodMaximum(footFallPeriodMaximumUpdate: Double) = {
    footFallPeriodMaximum = footFallPeriodMaximumUpdate
  }

  def setWalkingSpeedMinimum(walkingSpeedMinimumUpdate: Double) = {
    walkingSpeedMinimum = walkingSpeedMinimumUpdate
  }

  def setWalkingRelativePeakSpeedMinimum(walkingRelativePeakSpeedMinimumUpdate: Double) = {
    walkingRelativePeakSpeedMinimum = walkingRelativePeakSpeedMinimumUpdate
  }

  def getFootFallAngularVelocityMaximum(): Double = footFallAngularVelocityMaximum

  def getFootFallLinearAccelerationMaximum(): Double = footFallLinearAccelerationMaximum

  def getNonFootFallPeriodMinimum(): Double = nonFootFallPeriodMinimum

  def getFootFallPeriodMaximum(): Double = footFallPeriodMaximum

  def getWalkingSpeedMinimum(): Double = walkingSpeedMinimum

  def getWalkingRelativePeakSpeedMinimum(): Double = walkingRelativePeakSpeedMinimum
}
