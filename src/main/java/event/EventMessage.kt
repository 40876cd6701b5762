package event

/**
 * A message posted on EventBus: what happened (code) and what it carries (data).
 */
class EventMessage<T>(val code: Int, val data: T?)
