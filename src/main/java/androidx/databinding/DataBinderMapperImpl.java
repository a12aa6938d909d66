package androidx.databinding;

/**
 * What the data binding compiler generates as DataBindingUtil's mapper: it hands each layout on to
 * the app's own mapper (the compiler is not part of this build).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new sollatix.com.ndfilterexpert.DataBinderMapperImpl());
  }
}
