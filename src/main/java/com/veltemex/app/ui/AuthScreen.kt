/*
 * Declares an enum of four screen constants: Welcome, Cadastro, Senha, Login.
 */
package com.veltemex.app.ui

enum class AuthScreen { Welcome, Cadastro, Senha, Login }
