// Stand-in for the door paging source factory.
package com.mineza.door.paging

import b.e.bC
import com.mineza.door.UmAppDatabase

class UmPagingSourceFactoryV2<V>(db: UmAppDatabase, key: String, source: bC<Int, V>, onDb: (UmAppDatabase) -> bC<Int, V>) : bC<Int, V> by source
