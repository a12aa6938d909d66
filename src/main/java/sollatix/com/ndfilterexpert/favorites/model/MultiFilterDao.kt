package sollatix.com.ndfilterexpert.favorites.model

interface MultiFilterDao {
    fun insertMultiFilter(item: MultiFilterItem)

    fun getItemsByGroup(key: String): List<MultiFilterItem>

    fun countByKey(key: String): Int

    fun countByGroup(key: String): Int

    /**
     * Nullable result, so callers must handle a key with no index.
     */
    fun findGroupIndex(key: String): Int?

    fun getGroupIds(): List<String>
}
