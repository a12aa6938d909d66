package sollatix.com.ndfilterexpert.favorites.model

interface MultiFilterDao {
    fun insertMultiFilterItem(item: MultiFilterItem)

    fun getGroupItems(key: String?): List<MultiFilterItem>

    fun deleteGroup(key: String?): Int

    fun removeGroup(key: String?): Int

    /**
     * Nullable result, so callers must handle a key with no count.
     */
    fun countGroup(key: String?): Int?

    fun getGroupIds(): List<String>
}
