/*
 * Turns a free-text dream report into two-digit numbers from 00 to 99, animal groups and lottery
 * picks. The text is lowercased, stripped of accents, punctuation and one or more leading stock
 * phrases, then matched whole-word against DreamDictionary keys. Digits and spelled-out numbers
 * are added to the symbol numbers, and a hash-seeded fallback is used when nothing is found. Every
 * random source is seeded from a SHA-256 of the normalized text plus salt, so the same report and
 * salt reproduce the same draws.
 */
package com.veltemex.app.data

import java.security.MessageDigest
import java.text.Normalizer
import kotlin.random.Random

/**
 * Interpreta relatos de sonhos: extrai dezenas de 00 a 99, os grupos do bicho
 * correspondentes e sugestões de jogos para as loterias.
 */
object DreamInterpreter {

    private val stopwords = setOf(
        "o", "a", "os", "as", "um", "uma", "uns", "umas",
        "de", "da", "do", "das", "dos", "em", "no", "na", "nos", "nas",
        "que", "eu", "me", "meu", "minha", "meus", "minhas", "com", "para",
        "pra", "por", "e", "ou", "se", "era", "estava", "estive", "foi",
        "tinha", "tive", "sonhei", "sonhava", "sonho", "depois", "então",
        "entao", "muito", "pouco", "ja", "já", "nao", "não", "sim", "ele",
        "ela", "eles", "elas", "isso", "isto", "aquele", "aquela",
        "teve", "havia", "sobre", "entre", "até", "ate", "quando", "onde",
        "como", "mas", "porque", "pois", "também", "tambem"
    )

    /**
     * Checked in list order against the normalized text, so chained openers such as "eu sonhei que
     * eu estava" lose both phrases.
     */
    private val prefixos = listOf(
        "eu sonhei que", "sonhei que", "tive um sonho que", "sonhei com",
        "eu sonhei com", "no sonho", "eu estava", "eu tava"
    )

    private val numerosPorExtenso = mapOf(
        "zero" to 0, "um" to 1, "uma" to 1, "dois" to 2, "duas" to 2, "tres" to 3,
        "três" to 3, "quatro" to 4, "cinco" to 5, "seis" to 6, "sete" to 7,
        "oito" to 8, "nove" to 9, "dez" to 10, "onze" to 11, "doze" to 12,
        "treze" to 13, "quatorze" to 14, "catorze" to 14, "quinze" to 15,
        "dezesseis" to 16, "dezessete" to 17, "dezoito" to 18, "dezenove" to 19,
        "vinte" to 20, "trinta" to 30, "quarenta" to 40, "cinquenta" to 50,
        "sessenta" to 60, "setenta" to 70, "oitenta" to 80, "noventa" to 90
    )

    /**
     * Symbol numbers are inserted before explicit numbers into an insertion-ordered set, so
     * duplicates drop and the cap of 12 favours dictionary hits. The fallback runs only when both
     * sources are empty. The salt is returned with the result so a caller can rerun with a
     * different one.
     */
    fun interpret(raw: String, salt: Int = 0): Interpretation {
        val normalized = stripPrefix(normalize(raw))
        val matches = findMatches(normalized)
        val explicitDezenas = extractNumbers(raw, normalized)

        val dezenas = linkedSetOf<Int>()
        for (match in matches) {
            dezenas.addAll(match.symbol.dezenas)
        }
        dezenas.addAll(explicitDezenas)

        if (dezenas.isEmpty()) {
            dezenas.addAll(fallbackDezenas(normalized, salt))
        }

        val finalDezenas = dezenas.toList().distinct().take(12)
        // Several dezenas can fall in the same Bicho group, and distinctBy keeps one entry per
        // group number.
        val grupos = finalDezenas.map { Bicho.porDezena(it) }
            .distinctBy { it.numero }

        val seed = seedOf(normalized, salt)
        val sugestoes = buildLoterias(finalDezenas, grupos.map { it.numero }, seed)
        val leitura = montarLeitura(matches, grupos, finalDezenas)

        return Interpretation(
            textoOriginal = raw.trim(),
            matches = matches,
            dezenas = finalDezenas,
            grupos = grupos,
            loterias = sugestoes,
            leitura = leitura,
            salt = salt
        )
    }

    fun formatDezena(n: Int): String = n.toString().padStart(2, '0')

    fun formatNumero(n: Int, width: Int = 2): String = n.toString().padStart(width, '0')

    /**
     * Each symbol is reported at most once, under the first key in byKey iteration order that
     * matched. Symbols sharing a titulo are treated as one.
     */
    private fun findMatches(text: String): List<SymbolMatch> {
        val results = mutableListOf<SymbolMatch>()
        val seen = mutableSetOf<String>()
        for ((key, symbol) in DreamDictionary.byKey) {
            if (symbol.titulo in seen) continue
            if (containsPhrase(text, key)) {
                seen.add(symbol.titulo)
                results.add(SymbolMatch(symbol, key))
            }
        }
        return results
    }

    /**
     * Padding both sides with spaces makes this a whole-word test: "gato" matches "um gato preto"
     * but not "gatos". Keys must already be in normalized form.
     */
    private fun containsPhrase(text: String, phrase: String): Boolean {
        val haystack = " $text "
        val needle = " $phrase "
        return haystack.contains(needle)
    }

    private fun extractNumbers(original: String, normalized: String): List<Int> {
        val found = mutableListOf<Int>()
        // Only standalone one- or two-digit runs count; "123" and "3x" yield nothing.
        Regex("\\b(\\d{1,2})\\b").findAll(original).forEach { match ->
            found.add(match.groupValues[1].toInt().coerceIn(0, 99))
        }
        val words = normalized.split(" ").filter { it.isNotBlank() }
        var i = 0
        while (i < words.size) {
            val direct = numerosPorExtenso[words[i]]
            if (direct != null) {
                var value = direct
                val next = words.getOrNull(i + 1)
                // dezena por extenso seguida de unidade, ex.: "vinte um" -> 21
                if (value in 20..90 && value % 10 == 0 && next != null) {
                    val unit = numerosPorExtenso[next]
                    if (unit != null && unit in 1..9) {
                        value += unit
                        i++ // the unit word is part of this number
                    }
                }
                if (value in 0..99) found.add(value)
            }
            i++
        }
        // distinct keeps first occurrences, so digit matches come before spelled-out ones.
        return found.distinct()
    }

    /**
     * Up to four values from 0 to 99, fewer if the seeded draws repeat. Blank text is hashed as
     * "vazio".
     */
    private fun fallbackDezenas(text: String, salt: Int): List<Int> {
        val rnd = Random(seedOf(text.ifBlank { "vazio" }, salt))
        val out = mutableListOf<Int>()
        repeat(4) { out.add(rnd.nextInt(0, 100)) }
        return out.distinct()
    }

    private fun buildLoterias(
        dezenas: List<Int>,
        grupos: List<Int>,
        seed: Long
    ): List<LotterySuggestion> {
        // Each game uses its own seed offset, so their random fills differ even for the same text.
        val mega = pick(6, 1, 60, mapToRange(dezenas, 1, 60), seed)
        val quina = pick(5, 1, 80, mapToRange(dezenas, 1, 80), seed + 1)
        // Bicho group numbers already lie in 1..25, so they are used unmapped when available.
        val lotofacil = pick(15, 1, 25, if (grupos.isNotEmpty()) grupos else mapToRange(dezenas, 1, 25), seed + 2)
        // Lotomania's range 0..99 matches the dezenas, so no mapping is needed.
        val lotomania = pick(50, 0, 99, dezenas, seed + 3)
        val dupla = pick(6, 1, 50, mapToRange(dezenas, 1, 50), seed + 4)
        val diaSorte = pick(7, 1, 31, mapToRange(dezenas, 1, 31), seed + 5)
        val mes = meses[Random(seed + 6).nextInt(meses.size)]
        val supersete = superSete(dezenas, seed + 7)

        return listOf(
            LotterySuggestion("Mega-Sena", "6 dezenas de 01 a 60", mega),
            LotterySuggestion("Quina", "5 dezenas de 01 a 80", quina),
            LotterySuggestion("Lotofácil", "15 números de 01 a 25 (grupos do bicho)", lotofacil),
            LotterySuggestion("Lotomania", "50 dezenas de 00 a 99", lotomania),
            LotterySuggestion("Dupla Sena", "6 dezenas de 01 a 50", dupla),
            LotterySuggestion("Dia de Sorte", "7 números de 01 a 31 + mês", diaSorte, mes),
            LotterySuggestion("Super Sete", "7 colunas de 0 a 9", supersete)
        )
    }

    private val meses = listOf(
        "Janeiro", "Fevereiro", "Março", "Abril", "Maio", "Junho",
        "Julho", "Agosto", "Setembro", "Outubro", "Novembro", "Dezembro"
    )

    /**
     * Each dezena becomes its tens and units digit, and extra digits beyond seven are cut. For
     * example, [47, 5, 83, 12] gives 4,7,0,5,8,3,1. Fewer digits are padded with seeded draws from
     * 0 to 9.
     */
    private fun superSete(dezenas: List<Int>, seed: Long): List<Int> {
        val cols = mutableListOf<Int>()
        for (d in dezenas) {
            cols.add(d / 10)
            cols.add(d % 10)
        }
        val rnd = Random(seed)
        while (cols.size < 7) cols.add(rnd.nextInt(0, 10))
        return cols.take(7)
    }

    /**
     * Wraps values into a 1-based range, with 0 read as 100. For 1..60: 75 → floorMod(74,60)+1 =
     * 15, 0 → 40, and 60 stays 60. Values that collide after wrapping are dropped.
     */
    private fun mapToRange(values: List<Int>, min: Int, max: Int): List<Int> {
        val span = max - min + 1
        return values.map { raw ->
            val value = if (raw == 0) 100 else raw
            (Math.floorMod(value - 1, span)) + min
        }.distinct()
    }

    /**
     * In-range preferred values are kept in order, then seeded draws fill the rest. The guard
     * stops after 400 draws, so the list can be shorter than count. When there are more preferred
     * values than count, the first ones win before sorting.
     */
    private fun pick(count: Int, min: Int, max: Int, preferred: List<Int>, seed: Long): List<Int> {
        val out = linkedSetOf<Int>()
        for (value in preferred) {
            if (value in min..max) out.add(value)
        }
        val rnd = Random(seed)
        var guard = 0
        while (out.size < count && guard < 400) {
            out.add(rnd.nextInt(min, max + 1))
            guard++
        }
        return out.take(count).sorted()
    }

    private fun montarLeitura(
        matches: List<SymbolMatch>,
        grupos: List<BichoGrupo>,
        dezenas: List<Int>
    ): String {
        // With no symbol match, this fixed text is returned even when explicit numbers were found.
        if (matches.isEmpty()) {
            return "Não achei um símbolo clássico nítido neste relato. " +
                "A leitura ficou por conta do ritmo das suas palavras, gerando dezenas de apoio. " +
                "Se puder, conte objetos, animais, pessoas e o que sentiu — o livro responde melhor com detalhes."
        }
        // The reading shows up to four titles, three groups and six dezenas, and ends with the
        // first match's meaning.
        val nomes = matches.take(4).joinToString(", ") { it.symbol.titulo }
        val bichos = grupos.take(3).joinToString(", ") { "${it.emoji} ${it.nome} (${it.numero})" }
        val dezStr = dezenas.take(6).joinToString("  ") { formatDezena(it) }
        return "Seu sonho tocou em $nomes. Na tradição do livro, isso puxa $bichos. " +
            "Dezenas fortes: $dezStr. " +
            matches.first().symbol.significado
    }

    private fun stripPrefix(text: String): String {
        var out = text
        for (p in prefixos) {
            if (out.startsWith("$p ")) {
                out = out.removePrefix("$p ").trim()
            }
        }
        return out
    }

    /**
     * NFD splits accented letters into a base letter and a combining mark, and the marks are then
     * removed. For example, "São João!" becomes "sao joao". Other non-alphanumerics become spaces,
     * which are then collapsed.
     */
    fun normalize(text: String): String {
        val lower = text.lowercase()
        val decomposed = Normalizer.normalize(lower, Normalizer.Form.NFD)
        return decomposed
            .replace("\\p{M}+".toRegex(), "")
            .replace("[^a-z0-9 ]".toRegex(), " ")
            .replace("\\s+".toRegex(), " ")
            .trim()
    }

    /**
     * Packs the first 8 digest bytes big-endian into a Long. Masking with 0xFF stops negative
     * bytes from sign-extending over earlier bits.
     */
    private fun seedOf(text: String, salt: Int): Long {
        val md = MessageDigest.getInstance("SHA-256")
        val digest = md.digest("$text#$salt".toByteArray())
        var acc = 0L
        for (i in 0 until 8) {
            acc = (acc shl 8) or (digest[i].toLong() and 0xFF)
        }
        return acc
    }
}
