package edu.umich.hbcl.walk.processing.lauro

import breeze.linalg.{DenseMatrix,DenseVector,Transpose}

object ConvertTypes {

  /**
   * Converts an imuData object (Array[Array[Double]]) into a (n x m) matrix of doubles
   * @return DenseMatrix[Double]
   */
  def convertImuArrayDataToDenseMatrix(imuData: Array[Array[Double]]): DenseMatrix[Double] = {

    // Width comes from the first row: an empty imuData throws, a shorter later row throws, and
    // values past that width in a longer row are dropped.
    return DenseMatrix.tabulate(imuData.length,imuData(0).length){case (i,j) => imuData(i)(j)}
  }

  /**
   * Converts a (n x m) matrix of doubles into an imuData object
   * @return imuData (Array[Array[Double]])
   */

  def convertDenseMatrixToArray(data: DenseMatrix[Double]): Array[Array[Double]] = {

    var arr = Array.ofDim[Double](data.rows, data.cols)
    // Walks column by column; column i has data.rows entries, so entry j lands in arr(j)(i) and
    // the result holds one inner array per matrix row.
    for (i <- 0 until data.cols) {
      val row = data(::, i)
      for (j <- 0 until row.length) {
        arr(j)(i) = row(j)
      }
    }
    return arr
  }

  /**
    * Converts a column vector into an array
    * @param data DenseVector[Double]
    */

  def convertDenseVectorToArrayDouble(data: DenseVector[Double]): Array[Double] = {

    return data.toArray
  }

    /**
      * Converts a column vector into an array
      * @param data DenseVector[Int]
      */

    def convertDenseVectorToArrayInteger(data: DenseVector[Int]): Array[Int] = {

      return data.toArray
    }

  /**
    * Converts a column vector into an array
    * @param data DenseVector[Boolean]
    */
  def convertDenseVectorToArrayBoolean(data: DenseVector[Boolean]): Array[Boolean] = {

    return data.toArray
  }

  /**
    * Converts an array object into a column vector (DenseVector type)
    * @param data Array[Double]
    * @return DenseVector[Double]
    */
  def convertToDenseVector(data: Array[Double]): DenseVector[Double] = {

    // The vector uses the array as its storage, so later writes to either one show in both.
    return new DenseVector[Double](data)
  }

  def convertBooleanToDenseVector(data: Array[Boolean]): DenseVector[Boolean] = {

    return new DenseVector[Boolean](data)
  }

  def convertToDenseVectorTranspose(data: Array[Double]): Transpose[DenseVector[Double]] = {
    return new DenseVector[Double](data).t
  }

  def convertDenseVectorTransposeToArrayDouble(data:Transpose[DenseVector[Double]]): Array[Double] = {
    return data.t.toArray

  }

  def convertIntegerArrayToDenseVector(data: Array[Int]): DenseVector[Int] = {

    return new DenseVector[Int](data)
  }

}
