/*
 * Holds fixed processing parameters plus four mutable swing-detection thresholds. Those thresholds
 * are shared global state read and written through the setters and getters, so a change applies to
 * every later caller.
 */
package edu.umich.hbcl.walk.processing.lauro

object Constants {
    val DIRECTION_STEPS = 3
    val GRAVITY = 9.80297286843
    val P = 0.0
    val Q = 15e-6
    /**
     * Unlike its neighbours, this is a var and can be reassigned at runtime.
     */
    var R = 0.15
    /**
     * Two degrees expressed in radians: 2π/180 ≈ 0.0349.
     */
    val MAXIMUM_STATIC_RATE = 0.03490658503988659 // 2 grad
    val MINIMUM_STATIC_SAMPLE = 1.5
    val CONTINUOUS_SAMPLE_SPACE = 1
    val MAXIMUM_BIAS_SIGNAL_VAR = 2

  // Thresholds for swing detection
  var accelMagnitudeRestThreshold = 1.0
  var minLengthOfSwing = 30.0
  var numerator  = 0.4
  var multiplier  = 3.0

  /**
   * The setters overwrite the object-wide value immediately, with no range checks.
   */
  def setAccelMagnitudeThreshold(accelMagRestThreshold : Double ) = {
    accelMagnitudeRestThreshold = accelMagRestThreshold
  }

  def setMinLengthOfSwing(minLengthSwing : Double) = {
    minLengthOfSwing = minLengthSwing
  }

  def setNumerator(numer : Double) = {
    numerator = numer
  }

  def setMultiplier(number : Double) = {
    multiplier = number
  }
  def getAccelMagnitudeThreshold() ={
    accelMagnitudeRestThreshold
  }

  def getMinLengthOfSwing() = {
    minLengthOfSwing
  }

  def getNumerator() ={
      numerator
  }
  def getMultiplier() = {
    multiplier
  }
}
