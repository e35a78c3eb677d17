package edu.umich.hbcl.walk.processing.lauro

import breeze.linalg._
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class ZeroVelocityUpdatesTest {

  @Test
  def removesMeanAccelerationOfEachStepAndZeroesAfterTheLastFootFall(): Unit = {
    val footFalls = DenseVector(true, false, true, false, false, true, false, false)
    val accel = DenseMatrix.tabulate(8, 3) { case (i, j) => if (j == 0) Array(1.0, 2, 3, 4, 4, 7, 9, 9)(i) else 3.0 }

    val corrected = ZeroVelocityUpdates(footFalls, accel)

    // the foot fall at frame 0 makes a one-sample step, which merges into the step ending at 2
    assertEquals(DenseVector(-1.0, 0, 1, -1, -1, 2, 0, 0), corrected(::, 0))
    assertEquals(DenseVector.zeros[Double](8), corrected(::, 1))
  }
}
