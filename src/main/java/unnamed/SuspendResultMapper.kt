package unnamed

/**
 * Turns the result of executing an image request into a success or an error state.
 */
object SuspendResultMapper {
    suspend fun mapResult(
        loader: ImageLoader,
        request: ImageRequest,
    ): Any {
        return when (val result = (loader as DefaultImageLoader).execute(request)) {
            is DrawableImage -> {
                val pureEvaluator = ImageConverter.convert(result.image, request.options, 1)
                SuccessState(pureEvaluator, result)
            }

            is ErrorResult -> {
                // An error result may carry no image. In that case the error state receives null
                // in place of a converted value.
                val pureEvaluator =
                    result.image?.let { ImageConverter.convert(it, request.options, 1) }
                ErrorState(pureEvaluator, result)
            }
        }
    }
}
