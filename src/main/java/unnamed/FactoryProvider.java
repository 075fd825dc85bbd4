/*
 * Provider that builds one of four view-related objects on each get(), chosen by kind. It draws on
 * three other providers that supply a ContentSource, a LayoutInflater and a UiState. Every branch
 * pulls a fresh value from each provider in the same order (data, inflater, state), and nothing is
 * cached here. Kinds 1 and 2 also attach a CallbackLambda that holds the new factory before
 * returning it.
 */
package unnamed;

import android.view.LayoutInflater;

public final class FactoryProvider implements InstanceProvider {
    public final int kind;
    public final InstanceProvider dataProvider;
    public final InstanceProvider inflaterProvider;
    public final InstanceProvider stateProvider;

    public FactoryProvider(InstanceProvider dataProvider, InstanceProvider inflaterProvider, InstanceProvider stateProvider, int kind) {
        this.kind = kind;
        this.dataProvider = dataProvider;
        this.inflaterProvider = inflaterProvider;
        this.stateProvider = stateProvider;
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0:
                ContentSource data = (ContentSource) this.dataProvider.get();
                LayoutInflater inflater = (LayoutInflater) this.inflaterProvider.get();
                UiState state = (UiState) this.stateProvider.get();
                return new ListItemFactory(data, inflater, state);
            case 1:
                ContentSource data_ = (ContentSource) this.dataProvider.get();
                LayoutInflater inflater_ = (LayoutInflater) this.inflaterProvider.get();
                UiState state_ = (UiState) this.stateProvider.get();
                // The callback is assigned after construction because the lambda is given the
                // factory instance itself.
                ArticleFactory factory = new ArticleFactory(data_, inflater_, state_);
                factory.callback = new CallbackLambda(factory, 2);
                return factory;
            case 2:
                ContentSource data_1 = (ContentSource) this.dataProvider.get();
                LayoutInflater inflater_1 = (LayoutInflater) this.inflaterProvider.get();
                UiState state_1 = (UiState) this.stateProvider.get();
                StoryFactory factory_ = new StoryFactory(data_1, inflater_1, state_1);
                // Uses kind 5 for the lambda here and 2 in the branch above, which selects
                // different CallbackLambda behavior.
                factory_.callback = new CallbackLambda(factory_, 5);
                return factory_;
            default:
                ContentSource data_2 = (ContentSource) this.dataProvider.get();
                LayoutInflater inflater_2 = (LayoutInflater) this.inflaterProvider.get();
                // This branch requires stateProvider to be a LazyProvider; any other
                // InstanceProvider fails this cast, unlike in kinds 0 to 2.
                UiState state_2 = (UiState) ((LazyProvider) this.stateProvider).get();
                return new ImageCardView(data_2, inflater_2, state_2);
        }
    }
}
