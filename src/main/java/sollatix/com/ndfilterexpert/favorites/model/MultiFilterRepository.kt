/*
 * Wraps a MultiFilterDao in one process-wide repository whose methods forward each call unchanged
 * to the DAO.
 */
package sollatix.com.ndfilterexpert.favorites.model

class MultiFilterRepository private constructor(private val dao: MultiFilterDao) {

    fun insertMultiFilter(item: MultiFilterItem) {
        dao.insertMultiFilterItem(item)
    }

    /**
     * This method and deleteGroup take only non-null keys, whereas removeGroup and countGroup
     * accept null.
     */
    fun getItemsByGroup(key: String): List<MultiFilterItem> {
        return dao.getGroupItems(key)
    }

    fun deleteGroup(key: String): Int {
        return dao.deleteGroup(key)
    }

    fun removeGroup(key: String?): Int {
        return dao.removeGroup(key)
    }

    fun countGroup(key: String?): Int? {
        return dao.countGroup(key)
    }

    fun getGroupIds(): List<String> {
        return dao.getGroupIds()
    }

    companion object {
        @Volatile
        private var instance: MultiFilterRepository? = null

        // Double-checked lazy singleton
        fun getOrCreate(dao: MultiFilterDao): MultiFilterRepository {
            return instance ?: synchronized(this) {
                // The first dao passed wins, so later calls ignore theirs.
                instance ?: MultiFilterRepository(dao).also { instance = it }
            }
        }
    }
}
