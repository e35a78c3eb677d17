/*
 * Holds step-filter settings as one mutable, process-wide singleton: each private var starts at a
 * default, a matching setter overwrites it and a getter returns the current value. Because every
 * caller shares the same object, a setter call affects all later reads anywhere in the program. No
 * setter checks its input, so any Double or Boolean is stored exactly as given.
 */
package edu.umich.hbcl.walk.processing.lauro.parameters

object StepFilterParams {
  private var max_step_duration: Double = 2.0
  /**
   * Empty by default. Scala List is immutable, so a stored list cannot change afterwards behind
   * this object.
   */
  private var exclude_sections: List[Double] = List.empty
  private var do_post_filtering: Boolean = false
  private var post_filter_max_step_length: Double = 1.8
  /**
   * The setters do not check that min stays below max (0.5 and 1.8 by default), so updating only
   * one bound can invert them.
   */
  private var post_filter_min_step_length: Double = 0.5
  private var post_filter_max_stdevs: Double = 2.0
  private var post_filter_do_filter_elimination: Boolean = false

  /**
   * Each setter returns Unit and keeps only the last value passed, and nothing restores the
   * defaults afterwards.
   */
  def set_max_step_duration(updated_max_step_duration: Double) = {
    max_step_duration = updated_max_step_duration
  }

  def set_exclude_sections(updated_exclude_sections: List[Double]) = {
    exclude_sections = updated_exclude_sections
  }

  def set_do_post_filtering(updated_do_post_filtering: Boolean) = {
    do_post_filtering = updated_do_post_filtering
  }

  /**
   * This setter is named in camelCase, unlike the other setters, while its getter keeps the
   * underscore form get_post_filter_max_step_length.
   */
  def setPostFilterMaxStepLength(updated_post_filter_max_step_length: Double) = {
    post_filter_max_step_length = updated_post_filter_max_step_length
  }

  def set_post_filter_min_step_length(updated_post_filter_min_step_length: Double) = {
    post_filter_min_step_length = updated_post_filter_min_step_length
  }

  def set_post_filter_max_stdevs(updated_post_filter_max_stdevs: Double) = {
    post_filter_max_stdevs = updated_post_filter_max_stdevs
  }

  def set_post_filter_do_filter_elimination(updated_post_filter_do_filter_elimination: Boolean) = {
    post_filter_do_filter_elimination = updated_post_filter_do_filter_elimination
  }

  /**
   * Getters read the field at call time, so a value read earlier does not change when a setter
   * runs later.
   */
  def get_max_step_duration(): Double = max_step_duration

  def get_exclude_sections(): List[Double] = exclude_sections

  def get_do_post_filtering(): Boolean = do_post_filtering

  def get_post_filter_max_step_length(): Double = post_filter_max_step_length

  def get_post_filter_min_step_length(): Double = post_filter_min_step_length

  def get_post_filter_max_stdevs(): Double = post_filter_max_stdevs

  def get_post_filter_do_filter_elimination(): Boolean = post_filter_do_filter_elimination

}
