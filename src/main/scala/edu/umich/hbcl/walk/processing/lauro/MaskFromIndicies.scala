package edu.umich.hbcl.walk.processing.lauro

import breeze.linalg._

object MaskFromIndicies {
  /**
    * Produces a mask of length `numberOfFrames` with 1's at indicies.
    * @param numberOfFrames number of output frames
    * @param indicies positions of ones in mask
    * @return 'numberOfFrames' length mask with 1s at indicies
    */
  def apply(numberOfFrames:Int, indicies:DenseVector[Int]) = {
    var mask = DenseVector.tabulate(numberOfFrames){_ => 0}
    // An out-of-range index throws, and duplicate indices simply stay 1.
    indicies.foreach(i => mask(i) = 1)
    mask
  }
}
