package androidx.databinding;

/**
 * The app's merged mapper (generated per app), which DataBindingUtil loads by this name: one line per
 * module mapper in the build; each brings its dependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    public DataBinderMapperImpl() {
        addMapper(new cz.obrirel.kommons.mvvm.DataBinderMapperImpl());
        addMapper(new cz.obrirel.auth.DataBinderMapperImpl());
        addMapper(new cz.obrirel.inapppurchase.DataBinderMapperImpl());
        addMapper(new cz.obrirel.emailclient.DataBinderMapperImpl());
        addMapper(new cz.obrirel.sbrowser.DataBinderMapperImpl());
    }
}
