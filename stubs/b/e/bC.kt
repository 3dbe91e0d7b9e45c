// Stand-in for the paging source type: a page source whose key is the offset.
package b.e

fun interface bC<Key, Value> {
	suspend fun load(key: Key?, loadSize: Int): List<Value>
}
