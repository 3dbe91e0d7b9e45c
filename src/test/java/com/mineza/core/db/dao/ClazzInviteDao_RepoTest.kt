/*
 * Tests ClazzInviteDao_Repo against a second database that a mock HTTP engine serves as the remote
 * node, checking what ends up in each database.
 */
package com.mineza.core.db.dao

import com.mineza.door.*
import com.mineza.door.repository.RepoHelper
import com.mineza.lib.db.entities.ClazzInviteEntity
import io.ktor.client.HttpClient
import io.ktor.client.engine.mock.MockEngine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import remoteNode
import kotlin.test.*

class ClazzInviteDao_RepoTest {
	val remote = UmAppDatabase(DoorConfig(Json, "http://localhost/", 1))
	val db = UmAppDatabase(DoorConfig(Json, "http://localhost/", 2))
	val repo = ClazzInviteDao_Repo(RepoHelper(db), db, db.clazzInviteDao, HttpClient(remoteNode(remote)), 0, "")

	@Test
	fun lookupByTokenStoresTheRemoteInvite() = runBlocking {
		remote.clazzInviteDao.insertClazzInvite(ClazzInviteEntity(5, 7, "a@b", "abc"))
		// The token exists only on the remote, so this passes only if the repo fetched it; the
		// next check shows the fetched row was also stored locally.
		assertEquals(5, repo.findClazzInviteEntityForInviteTokenAsFlow("abc").first()?.ciUid)
		assertEquals("a@b", db.clazzInviteDao.findClazzInviteEntityForInviteToken("abc")?.inviteContact)
		assertNull(repo.findClazzInviteEntityForInviteToken("xyz"))
	}

	@Test
	fun updateInviteStatusChangesBothDatabases() = runBlocking {
		// Each empty database gives its row uid 1, so an update by uid 1 must reach both.
		for (d in listOf(remote, db)) d.clazzInviteDao.insertClazzInvite(ClazzInviteEntity(inviteToken = "abc"))
		repo.updateInviteStatus(2, 1, 50)
		for (d in listOf(remote, db)) assertEquals(ClazzInviteEntity(1, 0, null, "abc", 2, 50), d.clazzInviteDao.findClazzInviteEntityForInviteToken("abc"))
	}

	@Test
	fun pendingInvitesComePageByPage() = runBlocking {
		// Uids run 1 to 4 in insert order; uid 2 belongs to person 8, so person 7's pages skip it.
		for (person in listOf(7L, 8, 7, 7)) repo.insertClazzInvite(ClazzInviteEntity(ciPersonUid = person))
		val pages = repo.findPendingInviteByPersonUid(7, 0, 0)
		// A null key starts at offset 0, and key 2 resumes after the first two pending rows.
		assertEquals(listOf(1L, 3), pages.load(null, 2).map { it.ciUid })
		assertEquals(listOf(4L), pages.load(2, 2).map { it.ciUid })
	}

	@Test
	fun revokeAnswersTheCountAndLeavesThePendingList() = runBlocking {
		for (contact in listOf("a@b", "c@d", "a@b")) repo.insertClazzInvite(ClazzInviteEntity(ciPersonUid = 7, inviteContact = contact))
		// Two rows share this contact, leaving only uid 2 pending.
		assertEquals(2, repo.updateClazzInviteToRevokeInvite("a@b"))
		assertEquals(listOf(2L), repo.findPendingInviteByPersonUid(7, 0, 0).load(null, 9).map { it.ciUid })
	}

	@Test
	fun insertWorksLocallyWhenEveryRequestFails() = runBlocking {
		// Every request through this engine throws, so the results come from the local database
		// alone.
		val offline = ClazzInviteDao_Repo(RepoHelper(db), db, db.clazzInviteDao, HttpClient(MockEngine { error("offline") }), 0, "")
		assertEquals(1, offline.insertClazzInvite(ClazzInviteEntity(inviteToken = "abc")))
		assertEquals(0, offline.insertClazzInvite(null))
		assertEquals(1, offline.findClazzInviteEntityForInviteToken("abc")?.ciUid)
	}
}
