// Stand-in for the door repository flow helper.
package com.mineza.door.flow

import com.mineza.door.UmAppDatabase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onStart

class RepositoryFlowHelper(db: UmAppDatabase) {
	fun <T> asRepoFlow(dbFlow: Flow<T>, onMakeHttpRequest: suspend () -> Any?) = dbFlow.onStart { onMakeHttpRequest() }
}
