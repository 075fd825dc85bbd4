package cz.obrirel.stats.wastatsclient.db

import unnamed.RoomDatabase

abstract class WADatabase: RoomDatabase() {
    abstract fun getRequestDao(): WARequestDao
}
