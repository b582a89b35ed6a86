package androidx.databinding;

/**
 * The application's mapper, which DataBindingUtil loads: it merges the mapper of each package that
 * has bindings. The mappers named by class name are loaded when a layout is not found in the others;
 * a package whose mapper is not built yet is skipped.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.callalin.platform.ui.DataBinderMapperImpl());
    addMapper(new com.callalin.npaccount.DataBinderMapperImpl());
    addMapper("io.lorralor.sdk.common.DataBinderMapperImpl");
    addMapper("io.lorralor.android.apptest.DataBinderMapperImpl");
  }
}
