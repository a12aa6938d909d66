/*
 * Adds the app package's generated mapper in the constructor, so every binding lookup this merged
 * mapper gets can reach it.
 */
package androidx.databinding;

/**
 * The mapper DataBinding's compiler generates for an app: DataBindingUtil creates it and asks it
 * for the binding of a layout, and it hands the app's own mapper on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new sollatix.com.ndfilterexpert.DataBinderMapperImpl());
    }
}
