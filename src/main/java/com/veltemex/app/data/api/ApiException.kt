package com.veltemex.app.data.api

/** Recusa do servidor: [status] HTTP e a mensagem dele, já pronta para a tela. */
class ApiException(val status: Int, override val message: String) : Exception(message)
