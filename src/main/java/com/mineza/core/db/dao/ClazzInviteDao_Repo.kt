/*
 * Wraps a local ClazzInviteDao delegate so that reads and updates first ask a remote node over
 * HTTP and then run against the local database. Each remote call sends a GET request with
 * JSON-encoded arguments as query parameters, a no-store cache header and the node id header. The
 * response is passed to the repo helper as replications, and any exception is logged and ignored,
 * so the local result is always returned. Local writes run inside a transaction on the ClazzInvite
 * table. Flow and paging methods wrap the delegate's results rather than calling HTTP directly.
 */
package com.mineza.core.db.dao

import b.e.bC
import com.mineza.door.UmAppDatabase
import com.mineza.door.ext.awaitMakeTx
import com.mineza.door.ext.receiveReplications
import com.mineza.door.flow.RepositoryFlowHelper
import com.mineza.door.http.setNodeIdHeader
import com.mineza.door.http.setRepoUrl
import com.mineza.door.paging.UmPagingSourceFactoryV2
import com.mineza.door.repository.RepoHelper
import com.mineza.lib.db.composites.ClazzInvite
import com.mineza.lib.db.entities.ClazzInviteEntity
import com.mineza.lib.db.entities.ClazzInviteInfo
import io.github.aakira.napier.Napier
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.builtins.serializer

class ClazzInviteDao_Repo(
		val repoHelper: RepoHelper,
		val database: UmAppDatabase,
		val delegate: ClazzInviteDao,
		val httpClient: HttpClient,
		endpoint: Long,
		auth: String
		) : ClazzInviteDao(){

	/**
	 * Built once from the database and used only by the flow method below.
	 */
	private val helper: RepositoryFlowHelper = RepositoryFlowHelper(database)

	override suspend fun findClazzInviteEntityForInviteToken(inviteTokenUid: String): ClazzInviteEntity? {
		val httpKey = "ClazzInviteDao/findClazzInviteEntityForInviteToken"
		try {
			val _response = httpClient.get {
				setRepoUrl(database.config, httpKey)
				setNodeIdHeader(database)
				header("cache-control", "no-store")
				// Arguments are JSON-encoded before being set as parameters, so a String token
				// goes out wrapped in quotes, for example abc becomes "abc".
				parameter("inviteTokenUid", database.config.json.encodeToString(String.serializer(), inviteTokenUid))
			}
			// The response is handed to the repo helper before the local read, so whatever it
			// receives is already stored when the delegate queries below.
			repoHelper.receiveReplications(_response, database.config.json)
		} catch (e: Exception) {
			// Failed requests are logged and the local delegate answers instead
			Napier.e(e, "DoorLog") { "$database: repoHttpRequestWithFallback: exception for $httpKey" }
		}
		return delegate.findClazzInviteEntityForInviteToken(inviteTokenUid)
	}

	override fun findClazzInviteEntityForInviteTokenAsFlow(inviteTokenUid: String): Flow<ClazzInviteInfo?> {
		val _result = delegate.findClazzInviteEntityForInviteTokenAsFlow(inviteTokenUid)
		// The delegate's local flow is wrapped, and the callback reuses the remote-then-local
		// lookup above.
		return helper.asRepoFlow(_result) { findClazzInviteEntityForInviteToken(inviteTokenUid) }
	}

	override suspend fun updateInviteStatus(status: Int, ciUid: Long, updateTime: Long): Unit {
		val httpKey = "ClazzInviteDao/updateInviteStatus"
		try {
			val _response = httpClient.get {
				setRepoUrl(database.config, httpKey)
				setNodeIdHeader(database)
				header("cache-control", "no-store")
				parameter("status", database.config.json.encodeToString(Int.serializer(), status))
				parameter("ciUid", database.config.json.encodeToString(Long.serializer(), ciUid))
				parameter("updateTime", database.config.json.encodeToString(Long.serializer(), updateTime))
			}
			repoHelper.receiveReplications(_response, database.config.json)
		} catch (e: Exception) {
			Napier.e(e, "DoorLog") { "$database: repoHttpRequestWithFallback: exception for $httpKey" }
		}
		// The remote attempt comes first. The local update then runs in a transaction whether or
		// not that request succeeded.
		database.awaitMakeTx("ClazzInvite") { delegate.updateInviteStatus(status, ciUid, updateTime) }
	}

	override fun findPendingInviteByPersonUid(personUid: Long, publicKey: Long, admin1: Long): bC<Int, ClazzInvite> {
		val _result = delegate.findPendingInviteByPersonUid(personUid, publicKey, admin1)
		// Gets the delegate's source plus a key and a lambda that reruns the same query on
		// whatever database instance _db is passed in.
		return UmPagingSourceFactoryV2(database, "ClazzInviteDao/findPendingInviteByPersonUid", _result) { _db -> _db.clazzInviteDao.findPendingInviteByPersonUid(personUid, publicKey, admin1) }
	}

	override suspend fun updateClazzInviteToRevokeInvite(inviteContact: String): Int {
		val httpKey = "ClazzInviteDao/updateClazzInviteToRevokeInvite"
		try {
			val _response = httpClient.get {
				setRepoUrl(database.config, httpKey)
				setNodeIdHeader(database)
				header("cache-control", "no-store")
				parameter("inviteContact", database.config.json.encodeToString(String.serializer(), inviteContact))
			}
			repoHelper.receiveReplications(_response, database.config.json)
		} catch (e: Exception) {
			Napier.e(e, "DoorLog") { "$database: repoHttpRequestWithFallback: exception for $httpKey" }
		}
		// The returned Int comes from the local delegate, not from the remote response.
		return database.awaitMakeTx("ClazzInvite") { delegate.updateClazzInviteToRevokeInvite(inviteContact) }
	}

	override suspend fun insertClazzInvite(clazzInvite: ClazzInvite?): Long {
		// Insert is local only: no HTTP request is made, and a null argument is passed through to
		// the delegate unchanged.
		return database.awaitMakeTx("ClazzInvite") { delegate.insertClazzInvite(clazzInvite) }
	}

}
