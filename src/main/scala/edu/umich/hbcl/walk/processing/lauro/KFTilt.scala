/*
 * Each step call adds Q to the shared variance P. Only on stationary samples does it pull Euler
 * angles 0 and 1 toward the accelerometer angles by gain K, so calls must follow sample order.
 */
package edu.umich.hbcl.walk.processing.lauro

import breeze.linalg.{DenseVector, Transpose}

class KFTilt(period: Double) {
  println(s"Period: $period")

  var counter = 0
  var P = Constants.P
  var Q = Constants.Q * period
  var R = Constants.R * period

  def step(quaternion: Transpose[DenseVector[Double]], accelTheta: Double, accelPhi: Double, isStationary: Boolean) : Transpose[DenseVector[Double]] = {
    P = P + Q
    if(isStationary){
      // If P equals R, K is 0.5, which moves each corrected angle halfway to its accelerometer
      // value.
      val K = P/(P + R)
      val euler = QuaternionToEuler(quaternion)
      val newQuaternion = EulerToQuaternion(new DenseVector(Array(euler(0) - (euler(0)-accelPhi)*K, euler(1) - (euler(1)-accelTheta)*K, euler(2))))
      P = (1-K)*P*(1-K) + K*R*K
      newQuaternion.t
    }
    else{
      quaternion
    }
  }
}
