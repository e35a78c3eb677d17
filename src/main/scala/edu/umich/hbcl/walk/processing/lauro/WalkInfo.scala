/*
 * Holds per-frame results of IMU walk processing, one matrix row or vector element per frame, and
 * turns position and quaternion rows into a Java list of ProcessedTick objects.
 */
package edu.umich.hbcl.walk.processing.lauro

import java.util.ArrayList

import breeze.linalg._
import walk.model.ProcessedTick

class WalkInfo(val eulerAngles: DenseMatrix[Double],
               val footFallFrameMask: DenseVector[Boolean],
               val globalLinearAccelerations: DenseMatrix[Double],
               val globalLinearVelocities: DenseMatrix[Double],
               val horizontalLinearVelocitiesMagnitudes: DenseVector[Double],
               val positions: DenseMatrix[Double],
               val quaternions: DenseMatrix[Double]) {

  override def toString = s"Size of data: ${footFallFrameMask.length}"

  def convertToJava() : java.util.List[ProcessedTick] ={
    val processedTicks = new ArrayList[ProcessedTick]()
    for( i<-0 until positions.rows){
      // Loops over positions.rows, so quaternions needs as many rows and four columns; the tick
      // index is the row number.
      processedTicks.add(new ProcessedTick(i, positions(i,0), positions(i,1),positions(i,2),
        quaternions(i,0), quaternions(i,1), quaternions(i,2), quaternions(i,3)))
    }
    processedTicks
  }
}
