package androidx.databinding;

/**
 * The app's data binding mapper, which DataBindingUtil loads by name: it merges the mappers of the
 * modules whose bindings are in the build.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new cz.obrirel.auth.DataBinderMapperImpl());
    }
}
