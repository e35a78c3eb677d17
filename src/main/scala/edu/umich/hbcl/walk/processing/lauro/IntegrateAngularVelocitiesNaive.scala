package edu.umich.hbcl.walk.processing.lauro

import breeze.linalg.{DenseVector, DenseMatrix, Transpose}

object IntegrateAngularVelocitiesNaive {

  /** Integrates local angular velocities frame by frame into quaternion orientations.
    *
    * @param imuLocalAngularVelocities one row of angular velocities per frame
    * @return one quaternion orientation row per frame
    */
  def apply(
    imuLocalAngularVelocities: DenseMatrix[Double]): DenseMatrix[Double] = {
    val nFrames = imuLocalAngularVelocities.rows

    // Starts from the identity quaternion (1,0,0,0).
    var orientation: Transpose[DenseVector[Double]] = DenseVector(1.0, 0.0, 0.0, 0.0).t

    var quaternionOrientations: DenseMatrix[Double] =
      DenseMatrix.zeros[Double](nFrames, 4)

    // for each frame: integrate the angular velocity using QuaEst
    for (frameNumber <- 0 until nFrames) {
      orientation = QuaEst(imuLocalAngularVelocities(frameNumber, ::), orientation)
      quaternionOrientations(frameNumber, ::) := orientation
    }

    quaternionOrientations
  }

}
