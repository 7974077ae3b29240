package sqip.internal

/**
 * Either a success value or an error value.
 */
sealed class Result<out S, out E> {
  /**
   * Nothing as the error type lets one Success stand in for any Result<S, E>.
   */
  data class Success<S>(val value: S) : Result<S, Nothing>()

  data class Error<E>(val error: E) : Result<Nothing, E>()

  companion object {
    fun <S> newSuccess(value: S): Result<S, Nothing> = Success(value)

    fun <E> newError(error: E): Result<Nothing, E> = Error(error)
  }
}
