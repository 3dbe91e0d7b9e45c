/*
 * Keeps class invites in an in-memory map keyed by ciUid, behind the abstract invite queries.
 * Reads return copies, so callers cannot change stored rows, but the two update methods change
 * stored rows in place. The flow lookup reruns the token search each time the database's changes
 * counter emits, and nothing in this class raises that counter.
 */
package com.mineza.core.db.dao

import b.e.bC
import com.mineza.door.UmAppDatabase
import com.mineza.lib.db.composites.ClazzInvite
import com.mineza.lib.db.entities.ClazzInviteEntity
import com.mineza.lib.db.entities.ClazzInviteInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

abstract class ClazzInviteDao {
	abstract suspend fun findClazzInviteEntityForInviteToken(inviteTokenUid: String): ClazzInviteEntity?
	abstract fun findClazzInviteEntityForInviteTokenAsFlow(inviteTokenUid: String): Flow<ClazzInviteInfo?>
	abstract suspend fun updateInviteStatus(status: Int, ciUid: Long, updateTime: Long)
	abstract fun findPendingInviteByPersonUid(personUid: Long, publicKey: Long, admin1: Long): bC<Int, ClazzInvite>
	abstract suspend fun updateClazzInviteToRevokeInvite(inviteContact: String): Int
	abstract suspend fun insertClazzInvite(clazzInvite: ClazzInvite?): Long
}

class ClazzInviteDao_Impl(private val db: UmAppDatabase) : ClazzInviteDao() {
	private val rows = sortedMapOf<Long, ClazzInviteEntity>()

	/**
	 * Rows are kept in ascending ciUid order, so if a token repeats, the row with the lowest uid
	 * is returned.
	 */
	override suspend fun findClazzInviteEntityForInviteToken(inviteTokenUid: String) =
		rows.values.firstOrNull { it.inviteToken == inviteTokenUid }?.copy()

	override fun findClazzInviteEntityForInviteTokenAsFlow(inviteTokenUid: String) =
		db.changes.map { findClazzInviteEntityForInviteToken(inviteTokenUid) }

	override suspend fun updateInviteStatus(status: Int, ciUid: Long, updateTime: Long) {
		rows[ciUid]?.apply { inviteStatus = status; inviteLct = updateTime }
	}

	/**
	 * The key is an offset into the pending rows in ciUid order: pending uids 1, 3, 4 with key 2
	 * and loadSize 2 give [4].
	 */
	override fun findPendingInviteByPersonUid(personUid: Long, publicKey: Long, admin1: Long) = bC<Int, ClazzInvite> { key, loadSize ->
		rows.values.filter { it.ciPersonUid == personUid && it.inviteStatus == ClazzInviteEntity.STATUS_PENDING }
			.drop(key ?: 0).take(loadSize).map { it.copy() }
	}

	/**
	 * The count includes rows that were already revoked.
	 */
	override suspend fun updateClazzInviteToRevokeInvite(inviteContact: String) =
		rows.values.filter { it.inviteContact == inviteContact }.onEach { it.inviteStatus = ClazzInviteEntity.STATUS_REVOKED }.size

	override suspend fun insertClazzInvite(clazzInvite: ClazzInvite?): Long {
		val row = clazzInvite?.copy() ?: return 0
		// Uid 0 means a new row: existing keys 1 and 3 give 4, and an empty map gives 1; a nonzero
		// uid replaces any row stored under it.
		if (row.ciUid == 0L) row.ciUid = (rows.keys.maxOrNull() ?: 0) + 1
		rows[row.ciUid] = row
		return row.ciUid
	}
}
