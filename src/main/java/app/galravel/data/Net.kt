package app.galravel.data

sealed interface Net<out T> {
    data class Ok<T>(val value: T) : Net<T>
    /**
     * Being Net<Nothing>, Err fits any Net<T> because T is declared out.
     */
    data class Err(val status: Int, val code: String, val message: String, val details: String? = null) : Net<Nothing>
}
