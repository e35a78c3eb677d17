/*
 * Checks that chooseFootFallFrameIndices picks the frame of smallest magnitude within each period
 * bounded by the start and end vectors.
 */
package edu.umich.hbcl.walk.processing.lauro

import breeze.linalg._
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class FootFallsFromRawImuDataTest {

  @Test
  def choosesTheStillestFrameOfEachPeriodUpToItsLast(): Unit = {
    // Both periods fall to 1 at their last frame, 4 and 14, so an end index must be searched too.
    val magnitudes = DenseVector[Double](5, 4, 3, 2, 1, 9, 9, 9, 9, 9, 5, 4, 3, 2, 1)

    val footFalls = FootFallsFromRawImuData.chooseFootFallFrameIndices(magnitudes, DenseVector(0, 10), DenseVector(4, 14), 100)

    assertEquals(DenseVector(4, 14), footFalls)
  }
}
