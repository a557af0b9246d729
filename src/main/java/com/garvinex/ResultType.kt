package com.garvinex

/** The "type" of a result map; handleReturn answers each one differently. */
enum class ResultType {
    SUCCESS,
    STORJ_EXCEPTION,
    EXCEPTION
}
