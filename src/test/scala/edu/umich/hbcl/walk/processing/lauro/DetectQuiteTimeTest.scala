/*
 * Checks that DetectQuiteTime on an 800-sample gyro trace reports only indices inside the two
 * quiet runs, and none from the fluctuating stretch between them.
 */
package edu.umich.hbcl.walk.processing.lauro

import breeze.linalg._
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class DetectQuiteTimeTest {

  @Test
  def leavesOutTheMotionBetweenQuietRuns(): Unit = {
    // quiet from 0 to 199 and from 500 to 799, moving between
    val rate = (i: Int) => if (i < 200 || i >= 500) 0.2 + 0.001 * (i % 3) else 0.15 + 0.1 * (i % 2)
    val gyro = DenseMatrix.tabulate(800, 3) { case (i, j) => if (j == 0) rate(i) * 0.01 else 0.0 }

    val static = DetectQuiteTime(gyro, 0.01)

    assertTrue(static.nonEmpty)
    assertTrue(static.forall(i => i < 200 || i >= 500), static.filter(i => i >= 200 && i < 500).mkString(" "))
  }
}
