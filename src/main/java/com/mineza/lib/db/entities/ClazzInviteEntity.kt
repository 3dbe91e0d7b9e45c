/*
 * Defines the serializable invite row the DAO stores; every field is mutable, uid 0 marks a row
 * not yet inserted, and new rows start pending.
 */
package com.mineza.lib.db.entities

import kotlinx.serialization.Serializable

@Serializable
data class ClazzInviteEntity(
	var ciUid: Long = 0,
	var ciPersonUid: Long = 0,
	var inviteContact: String? = null,
	var inviteToken: String? = null,
	var inviteStatus: Int = STATUS_PENDING,
	var inviteLct: Long = 0,
) {
	companion object {
		const val STATUS_PENDING = 1
		const val STATUS_REVOKED = 3
	}
}

typealias ClazzInviteInfo = ClazzInviteEntity
