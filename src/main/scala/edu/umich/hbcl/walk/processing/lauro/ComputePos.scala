/*
 * Estimates a walking trajectory from per-row gyro and accelerometer samples. Each orientation
 * quaternion is chained from the previous one using the gyro, then corrected by a tilt Kalman
 * filter that uses accelerometer angles and stationary-period flags. Each acceleration is rotated
 * into the navigation frame, and zero-velocity updates are applied at detected foot falls. The
 * result is integrated twice into positions.
 */
package edu.umich.hbcl.walk.processing.lauro

import breeze.linalg._
import walk.model.ProcessingProgressListener

object ComputePos {

  def apply(gyro: DenseMatrix[Double], accel: DenseMatrix[Double],
            period: Double, gyroFF: Double, accelFF: Double, tFF: Double,
            maxTFF: Int,
            listener: ProcessingProgressListener) = {
    var (accelPhi, accelTheta) = AccelTilt(accel)

    var (footFalls, stationaryPeriods) = FootFall(gyro, accel, period, gyroFF,
      accelFF, tFF, maxTFF)

    var n = accel.rows
    val navigation = DenseMatrix.zeros[Double](n, 3)
    val accelNavigation = DenseMatrix.zeros[Double](n, 3)
    val quaternions = DenseMatrix.zeros[Double](n, 4)

    var kfTilt = new KFTilt(period)
    println(kfTilt)

    // The identity quaternion seeds the chain, since each row i is built from row i-1.
    quaternions(0, ::) := DenseVector[Double](1,0,0,0).t
    for(i <- 1 until n) {
      // Maps loop progress onto 10–60%; for example, i = n/2 gives 35.
      val pct = 10 + ((i.toFloat / n.toFloat) * 50)
      listener.updateSegmentProgress(pct.toInt)
      quaternions( i, :: ) := QuaEst( gyro(i, ::), quaternions(i-1, ::) )
      var rotationMatrix = QuaternionToRotation( quaternions(i, ::) )
      accelNavigation(i, ::) := (rotationMatrix * accel(i, ::).t).toDenseVector.t
      // The acceleration above was rotated with the gyro-only estimate; the filtered quaternion
      // then overwrites row i and seeds the next step.
      quaternions( i, :: ) := kfTilt.step( quaternions( i, :: ), accelTheta(i), accelPhi(i), stationaryPeriods(i) )
    }

    var footFallsDetected = 0
    for(i <- 0 until footFalls.length) {
        if(footFalls(i))
            footFallsDetected += 1
    }
    System.out.println(footFallsDetected)

    var accelNavigationZ = ZeroVelocityUpdates(footFalls, accelNavigation)
    // Column-wise running sums times period give a rectangle-rule integral; positions integrate
    // velocity the same way.
    var velocity = accumulate( accelNavigationZ(::, *) ) :* period
    var positions = accumulate( velocity(::, *) ) :* period

    (positions, quaternions, footFalls, accelNavigationZ)
  }

}
