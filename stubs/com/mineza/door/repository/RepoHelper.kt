// Stand-in for the door repository helper.
package com.mineza.door.repository

import com.mineza.door.UmAppDatabase

class RepoHelper(val db: UmAppDatabase)
