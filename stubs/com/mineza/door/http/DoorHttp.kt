// Stand-in for the door request helpers.
package com.mineza.door.http

import com.mineza.door.DoorConfig
import com.mineza.door.UmAppDatabase
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.url

fun HttpRequestBuilder.setRepoUrl(config: DoorConfig, httpKey: String) = url(config.endpoint + httpKey)

fun HttpRequestBuilder.setNodeIdHeader(db: UmAppDatabase) = header("door-node", db.config.nodeId)
