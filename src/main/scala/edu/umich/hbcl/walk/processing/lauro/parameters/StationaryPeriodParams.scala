/*
 * Keeps the angular velocity and linear acceleration ceilings, defaults 30.0 and 1.0, as mutable
 * singleton state. These fields are separate from the same-named ones in FootFallDetectionParams,
 * so setting one object leaves the other unchanged.
 */
package edu.umich.hbcl.walk.processing.lauro.parameters

object StationaryPeriodParams {
  private var footFallAngularVelocityMaximum: Double = 30.0
  private var footFallLinearAccelerationMaximum: Double = 1.0

  def setFootFallAngularVelocityMaximum(footFallAngularVelocityMaximumUpdated: Double) = {
    footFallAngularVelocityMaximum = footFallAngularVelocityMaximumUpdated
  }

  def setFootFallLinearAccelerationMaximum(footFallLinearAccelerationMaximumUpdated: Double) = {
    footFallLinearAccelerationMaximum = footFallLinearAccelerationMaximumUpdated
  }

  def getFootFallAngularVelocityMaximum(): Double = footFallAngularVelocityMaximum

  def getFootFallLinearAccelerationMaximum(): Double = footFallLinearAccelerationMaximum

}
