/*
 * Maps two-digit numbers onto a fixed table of 25 animal groups, each owning four consecutive
 * values. porDezena computes a group index and defers to porNumero, so out-of-range input is
 * clamped rather than thrown.
 */
package com.veltemex.app.data

object Bicho {
    /**
     * Group n holds 4n-3 to 4n, but the last group holds 0 in place of 100; list order matches
     * numero, so a group's index is numero minus one.
     */
    val grupos: List<BichoGrupo> = listOf(
        BichoGrupo(1,  "Avestruz",   "🦢", listOf(1,2,3,4)),
        BichoGrupo(2,  "Águia",      "🦅", listOf(5,6,7,8)),
        BichoGrupo(3,  "Burro",      "🐴", listOf(9,10,11,12)),
        BichoGrupo(4,  "Borboleta",  "🦋", listOf(13,14,15,16)),
        BichoGrupo(5,  "Cachorro",   "🐕", listOf(17,18,19,20)),
        BichoGrupo(6,  "Cabra",      "🐐", listOf(21,22,23,24)),
        BichoGrupo(7,  "Carneiro",   "🐏", listOf(25,26,27,28)),
        BichoGrupo(8,  "Camelo",     "🐪", listOf(29,30,31,32)),
        BichoGrupo(9,  "Cobra",      "🐍", listOf(33,34,35,36)),
        BichoGrupo(10, "Coelho",     "🐇", listOf(37,38,39,40)),
        BichoGrupo(11, "Cavalo",     "🐎", listOf(41,42,43,44)),
        BichoGrupo(12, "Elefante",   "🐘", listOf(45,46,47,48)),
        BichoGrupo(13, "Galo",       "🐓", listOf(49,50,51,52)),
        BichoGrupo(14, "Gato",       "🐈", listOf(53,54,55,56)),
        BichoGrupo(15, "Jacaré",     "🐊", listOf(57,58,59,60)),
        BichoGrupo(16, "Leão",       "🦁", listOf(61,62,63,64)),
        BichoGrupo(17, "Macaco",     "🐒", listOf(65,66,67,68)),
        BichoGrupo(18, "Porco",      "🐷", listOf(69,70,71,72)),
        BichoGrupo(19, "Pavão",      "🦚", listOf(73,74,75,76)),
        BichoGrupo(20, "Peru",       "🦃", listOf(77,78,79,80)),
        BichoGrupo(21, "Touro",      "🐂", listOf(81,82,83,84)),
        BichoGrupo(22, "Tigre",      "🐯", listOf(85,86,87,88)),
        BichoGrupo(23, "Urso",       "🐻", listOf(89,90,91,92)),
        BichoGrupo(24, "Veado",      "🦌", listOf(93,94,95,96)),
        BichoGrupo(25, "Vaca",       "🐄", listOf(97,98,99,0))
    )

    /**
     * Clamps to 1..25 first, so 0 gives Avestruz and 30 gives Vaca.
     */
    fun porNumero(numero: Int): BichoGrupo =
        grupos[((numero - 1).coerceIn(0, 24))]

    fun porDezena(dezena: Int): BichoGrupo {
        // 0 is read as 100 so it lands in Vaca: (100-1)/4 = 24, which is group 25; 13 gives 12/4 =
        // 3, which is group 4, Borboleta.
        val normalizado = if (dezena == 0) 100 else dezena.coerceIn(0, 99)
        val idx = (normalizado - 1) / 4
        return porNumero(idx + 1)
    }
}
