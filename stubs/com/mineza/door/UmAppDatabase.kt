// Stand-in for the door database: its settings, a change counter and the invite DAO.
package com.mineza.door

import com.mineza.core.db.dao.ClazzInviteDao
import com.mineza.core.db.dao.ClazzInviteDao_Impl
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.serialization.json.Json

class DoorConfig(val json: Json, val endpoint: String, val nodeId: Long)

class UmAppDatabase(val config: DoorConfig) {
	val changes = MutableStateFlow(0)
	val clazzInviteDao: ClazzInviteDao = ClazzInviteDao_Impl(this)
}
