// Stand-in for the remote node: a MockEngine that serves the Repo's requests from its own database.
import com.mineza.door.UmAppDatabase
import io.ktor.client.engine.mock.*
import kotlinx.serialization.json.*

fun remoteNode(db: UmAppDatabase) = MockEngine { request ->
	val dao = db.clazzInviteDao
	fun arg(name: String) = db.config.json.parseToJsonElement(request.url.parameters[name]!!).jsonPrimitive
	val found = when (request.url.segments.last()) {
		"findClazzInviteEntityForInviteToken" -> dao.findClazzInviteEntityForInviteToken(arg("inviteTokenUid").content)
		"updateInviteStatus" -> { dao.updateInviteStatus(arg("status").int, arg("ciUid").long, arg("updateTime").long); null }
		"updateClazzInviteToRevokeInvite" -> { dao.updateClazzInviteToRevokeInvite(arg("inviteContact").content); null }
		else -> null
	}
	respond(db.config.json.encodeToString(listOfNotNull(found)))
}
