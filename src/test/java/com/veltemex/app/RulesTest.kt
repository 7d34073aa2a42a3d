/*
 * Unit-tests DreamInterpreter.interpret and Bicho.porDezena directly, without the UI. The cases
 * cover whole-word symbol matching that ignores case and accents, and numbers taken from both
 * digits and words. They also cover removal of a leading "Eu sonhei que", the count and range of
 * each lottery and the Super Sete columns. The last checks are that a draw depends only on text
 * and salt, and that each number from 0 to 99 maps to the right group.
 */
package com.veltemex.app

import com.veltemex.app.data.Bicho
import com.veltemex.app.data.DreamInterpreter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules a reading rests on: DreamInterpreter and the bicho table. */
class RulesTest {

    @Test
    fun symbolsAreFoundAsWholeWordsWithoutAccents() {
        val r = DreamInterpreter.interpret("Um GATO pulou na ÁGUA clara")
        assertEquals(setOf("Água", "Gato"), r.matches.map { it.symbol.titulo }.toSet())
        // "gatoeiro" contains "gato" but must not match, because only whole words count.
        assertTrue(DreamInterpreter.interpret("o gatoeiro sumiu").matches.isEmpty())
        assertTrue(r.leitura.startsWith("Seu sonho tocou em"))
    }

    @Test
    fun numbersCountAsDigitsAndAsWords() {
        val r = DreamInterpreter.interpret("contei 7 degraus, depois vinte um e 123 passos")
        // 7 is taken as a digit and "vinte um" as 21, while 123 yields nothing.
        assertEquals(listOf(7, 21), r.dezenas)
    }

    @Test
    fun prefixesAreStrippedAndTheFallbackDrawIsStable() {
        val plain = DreamInterpreter.interpret("andava devagar por um corredor")
        val prefixed = DreamInterpreter.interpret("Eu sonhei que andava devagar por um corredor")
        assertTrue(plain.matches.isEmpty())
        assertTrue(plain.leitura.startsWith("Não achei um símbolo"))
        assertTrue(plain.dezenas.size in 1..4 && plain.dezenas.all { it in 0..99 })
        // Equal draws for both texts show the leading "Eu sonhei que" is removed before the text
        // feeds the draw.
        assertEquals(plain.dezenas, prefixed.dezenas)
        assertEquals(plain.loterias, prefixed.loterias)
    }

    @Test
    fun eachLotteryKeepsItsRangeAndCount() {
        val rules = mapOf(
            "Mega-Sena" to Triple(6, 1, 60), "Quina" to Triple(5, 1, 80),
            "Lotofácil" to Triple(15, 1, 25), "Lotomania" to Triple(50, 0, 99),
            "Dupla Sena" to Triple(6, 1, 50), "Dia de Sorte" to Triple(7, 1, 31),
        )
        val r = DreamInterpreter.interpret("cobra no rio, cavalo branco e numero 88")
        for (l in r.loterias.filter { it.nome in rules }) {
            val (count, min, max) = rules.getValue(l.nome)
            // Requiring this many distinct values rules out repeats. Super Sete is left out of the
            // rules because its digit columns may repeat.
            assertEquals(l.nome, count, l.numeros.distinct().size)
            assertTrue(l.nome, l.numeros.all { it in min..max } && l.numeros == l.numeros.sorted())
        }
        assertTrue(r.loterias.single { it.nome == "Dia de Sorte" }.extra in listOf("Janeiro", "Março", "Abril",
            "Fevereiro", "Maio", "Junho", "Julho", "Agosto", "Setembro", "Outubro", "Novembro", "Dezembro"))
    }

    @Test
    fun superSeteTakesTensThenUnitsAndFillsToSevenColumns() {
        val r = DreamInterpreter.interpret("contei 47 e 3 baixinho")
        val cols = r.loterias.single { it.nome == "Super Sete" }.numeros
        assertEquals(listOf(47, 3), r.dezenas)
        assertEquals(7, cols.size)
        // 47 gives columns 4 and 7, and 3 gives 0 and 3, tens before units. The remaining three
        // columns are filled so that all seven lie in 0..9.
        assertEquals(listOf(4, 7, 0, 3), cols.take(4))
        assertTrue(cols.all { it in 0..9 })
    }

    @Test
    fun theSameDreamAndSaltGiveTheSameDrawAndANewSaltAnother() {
        val a = DreamInterpreter.interpret("andava devagar por um corredor", salt = 0)
        assertEquals(a, DreamInterpreter.interpret("andava devagar por um corredor", salt = 0))
        // Changing only the salt must change the lotteries.
        assertNotEquals(a.loterias, DreamInterpreter.interpret("andava devagar por um corredor", salt = 1).loterias)
    }

    @Test
    fun porDezenaMapsTheEdgesOfEachGroup() {
        // Groups take four numbers each from 1: 1 to 4 is group 1 and 5 to 8 is group 2, so 96
        // ends group 24. Group 25 takes 97, 98, 99 and 00.
        assertEquals(25, Bicho.porDezena(0).numero)
        assertEquals(1, Bicho.porDezena(1).numero)
        assertEquals(1, Bicho.porDezena(4).numero)
        assertEquals(2, Bicho.porDezena(5).numero)
        assertEquals(24, Bicho.porDezena(96).numero)
        assertEquals(25, Bicho.porDezena(97).numero)
        assertEquals(25, Bicho.porDezena(99).numero)
        // Every number a group lists must map back to that same group.
        Bicho.grupos.forEach { g -> g.dezenas.forEach { assertEquals(g, Bicho.porDezena(it)) } }
    }
}
