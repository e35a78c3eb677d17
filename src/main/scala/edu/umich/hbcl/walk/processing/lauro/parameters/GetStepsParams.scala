/*
 * Keeps two mutable step-processing settings: a direction step count, default 3, and an extra
 * forward correction flag, default on. Setters overwrite them for every later getter call.
 */
package edu.umich.hbcl.walk.processing.lauro.parameters

object GetStepsParams {
  private var DIRECTION_STEPS = 3
  private var EXTRA_FORWARD_CORRECTION: Boolean = true

  def setDirectionSteps(directionStepsNew: Int) = {
    DIRECTION_STEPS = directionStepsNew
  }

  def setExtraForwardCorrection(extraForwardDirection: Boolean) = {
    EXTRA_FORWARD_CORRECTION = extraForwardDirection
  }

  def getDirectionSteps(): Int = DIRECTION_STEPS

  def extraForwardCorrection(): Boolean = EXTRA_FORWARD_CORRECTION
}
