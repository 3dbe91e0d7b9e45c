/*
 * Lets composite-package code use the invite entity as ClazzInvite.
 */
package com.mineza.lib.db.composites

typealias ClazzInvite = com.mineza.lib.db.entities.ClazzInviteEntity
