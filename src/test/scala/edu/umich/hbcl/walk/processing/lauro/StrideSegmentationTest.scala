/*
 * Builds a WalkInfo whose only nonzero inputs are the foot-fall flags and a speeding-up forward
 * position, then checks the start, end and sample count of each stride returned through the Java
 * conversion.
 */
package edu.umich.hbcl.walk.processing.lauro

import scala.collection.JavaConverters._

import breeze.linalg._
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class StrideSegmentationTest {

  @Test
  def cutsStridesBetweenFootFallsAndDropsThoseLastingTheMaximumOrLonger(): Unit = {
    val frames = 60
    // Gaps between foot falls are 5 samples, except 20 to 40, which is 20 samples, and 55 to 59,
    // which is 4, so the last stride is shorter.
    val footFalls = DenseVector.tabulate(frames)(i => Set(0, 5, 10, 15, 20, 40, 45, 50, 55, 59).contains(i))
    val positions = DenseMatrix.tabulate(frames, 3) { case (i, j) => if (j == 0) 0.1 * i + 0.01 * i * i else 0.0 }
    val zeros = DenseMatrix.zeros[Double](frames, 3)
    val walkInfo = new WalkInfo(zeros, footFalls, zeros, zeros, DenseVector.zeros[Double](frames), positions,
      DenseMatrix.zeros[Double](frames, 4))

    // at 0.1 s a sample, the 2 s maximum is 20 samples, so the swing from 20 to 40 is dropped
    val strides = StrideSegmentation(walkInfo, 0.1).convertToJava().asScala

    assertEquals(Seq(0, 5, 10, 15, 40, 45, 50, 55), strides.map(_.getStepStart))
    assertEquals(Seq(5, 10, 15, 20, 45, 50, 55, 59), strides.map(_.getStepEnd))
    assertEquals(Seq(5, 5, 5, 5, 5, 5, 5, 4), strides.map(_.getStepNSamples))
  }
}
