// Stand-in for the door extensions: transactions and received replications.
package com.mineza.door.ext

import com.mineza.door.UmAppDatabase
import com.mineza.door.repository.RepoHelper
import com.mineza.lib.db.entities.ClazzInviteEntity
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import kotlinx.serialization.json.Json

suspend fun <R> UmAppDatabase.awaitMakeTx(tableName: String, block: suspend () -> R): R =
	block().also { changes.value++ }

suspend fun RepoHelper.receiveReplications(response: HttpResponse, json: Json) {
	val rows = json.decodeFromString<List<ClazzInviteEntity>>(response.bodyAsText())
	db.awaitMakeTx("ClazzInvite") { rows.forEach { db.clazzInviteDao.insertClazzInvite(it) } }
}
