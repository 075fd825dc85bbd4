package cz.obrirel.common.media.model

/**
 * A model that may stand for another one (e.g. an ad standing for its episode): [wrappedModel] is
 * the model behind it.
 */
interface IModelWrapper<T> {
    val wrappedModel: T
}
