/*
 * Builds a four-element quaternion from three Euler angles (phi, theta, psi, in radians) using
 * half-angle sines and cosines, with the scalar part first.
 */
package edu.umich.hbcl.walk.processing.lauro

import breeze.linalg._
import breeze.numerics._

/**
  * Converts Euler angles to quaternions
  */

object EulerToQuaternion {

  def apply(euler: DenseVector[Double]): DenseVector[Double] = {

    val phi = euler(0)
    val the = euler(1)
    val psi = euler(2)

    val cos_phi = cos(phi/2.0)
    val sin_phi = sin(phi/2.0)
    val cos_the = cos(the/2.0)
    val sin_the = sin(the/2.0)
    val cos_psi = cos(psi/2.0)
    val sin_psi = sin(psi/2.0)

    // All-zero angles give a=1 and b=c=d=0, and the result has unit length; any euler elements
    // past index 2 are ignored.
    val a = cos_phi*cos_the*cos_psi + sin_phi*sin_the*sin_psi
    val b = sin_phi*cos_the*cos_psi - cos_phi*sin_the*sin_psi
    val c = cos_phi*sin_the*cos_psi + sin_phi*cos_the*sin_psi
    val d = cos_phi*cos_the*sin_psi - sin_phi*sin_the*cos_psi

    new DenseVector(Array(a,b,c,d))
  }
}
