package edu.umich.hbcl.walk.processing.lauro

import breeze.linalg._

object IntegrateLinearAccelerations {
    /**
     * Rectangle-rule integration over frames (rows) starting from zero velocity and position. Only
     * the first 3 columns are used, so fewer than 3 columns throws. With period 0.01 and
     * accelerations 1, 1, 1, velocities are 0.01, 0.02, 0.03.
     */
    def apply(samplingPeriod:Double, globalLinearAccelerations:DenseMatrix[Double]): (DenseMatrix[Double], DenseVector[Double], DenseMatrix[Double]) = {
    // Integrate linear accelerations to yield linear velocities
    val linearVelocitiesAccumulated = accumulate(globalLinearAccelerations)

    //Scale by sampling period and yield
    val globalLinearVelocities = DenseMatrix.tabulate(linearVelocitiesAccumulated.rows, 3){case(i, j) => linearVelocitiesAccumulated(i, j) * samplingPeriod}

    // Get just x-y linear velocities and compute the magnitude of that 2-vector for polar coordinates
    val horizontalLinearVelocityMagnitudes = sum(globalLinearVelocities(0 until globalLinearVelocities.rows, 0 until 2).map(x => x * x), Axis._1).map(Math.sqrt(_))

    // Integrate linear velocities to yield positions
    val positionsAccumulated = accumulate(globalLinearVelocities)

    // Scale by sampling period and yield
    val positions = DenseMatrix.tabulate(positionsAccumulated.rows, 3){case(i, j) => positionsAccumulated(i, j) * samplingPeriod}

    (globalLinearVelocities, horizontalLinearVelocityMagnitudes, positions)
  }

  /**
   * Computes a running total of the matrix; columnwise
   * @param matrix input matrix
   * @return accumulated matrix
   */
  def accumulate(matrix:DenseMatrix[Double]):DenseMatrix[Double] = {
    val returnMatrix = DenseMatrix.zeros[Double](matrix.rows, matrix.cols)
    // One running sum per column, carried across rows. An empty matrix gives an empty result.
    var x = Array.fill(matrix.cols){0.0}

    for( i <- 0 until matrix.rows ){
      for( j <- 0 until matrix.cols ){
        x(j) += matrix(i, j)
        returnMatrix(i, j) = x(j)
      }
    }
    returnMatrix
  }

}
