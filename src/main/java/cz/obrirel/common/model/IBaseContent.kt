package cz.obrirel.common.model

/** An item of a list screen's content (see [cz.obrirel.common.viewmodel.WrapContent]). */
interface IBaseContent
