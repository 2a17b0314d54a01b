/*
 * Mutable holder of one tracking record's parameters as a nullable string.
 */
package com.galravex.lib.db.track

class TrackLogEntity(var paramJson: String?)
