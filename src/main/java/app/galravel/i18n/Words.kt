package app.galravel.i18n

/**
 * Numbers and arithmetic operators spelled out for the grown-ups' gate, in kk, ru and uk; any
 * other language falls back to ru.
 */
private class Numerals(val units: List<String>, val tens: List<String>, val hundreds: List<String>, val ops: List<String>)

// units covers 0..19, tens 20..90, hundreds 100..900; ops follows plus, minus, times, divided by.
private val ru = Numerals(
    "ноль один два три четыре пять шесть семь восемь девять десять одиннадцать двенадцать тринадцать четырнадцать пятнадцать шестнадцать семнадцать восемнадцать девятнадцать".split(' '),
    "двадцать тридцать сорок пятьдесят шестьдесят семьдесят восемьдесят девяносто".split(' '),
    "сто двести триста четыреста пятьсот шестьсот семьсот восемьсот девятьсот".split(' '),
    listOf("плюс", "минус", "умножить на", "разделить на"),
)

private val uk = Numerals(
    "нуль один два три чотири п'ять шість сім вісім дев'ять десять одинадцять дванадцять тринадцять чотирнадцять п'ятнадцять шістнадцять сімнадцять вісімнадцять дев'ятнадцять".split(' '),
    "двадцять тридцять сорок п'ятдесят шістдесят сімдесят вісімдесят дев'яносто".split(' '),
    "сто двісті триста чотириста п'ятсот шістсот сімсот вісімсот дев'ятсот".split(' '),
    listOf("плюс", "мінус", "помножити на", "поділити на"),
)

// Kazakh teens are "он" plus the unit (он бір = 11), and hundreds are the unit plus "жүз".
private val kkOnes = "нөл бір екі үш төрт бес алты жеті сегіз тоғыз".split(' ')
private val kk = Numerals(
    kkOnes + "он" + kkOnes.drop(1).map { "он $it" },
    "жиырма отыз қырық елу алпыс жетпіс сексен тоқсан".split(' '),
    listOf("жүз") + kkOnes.drop(2).map { "$it жүз" },
    listOf("қосу", "алу", "көбейту", "бөлу"),
)

private fun numerals(lang: String) = when (lang) {
    "kk" -> kk
    "uk" -> uk
    else -> ru
}

/** [n] in words, e.g. 42 in ru is "сорок два"; outside 0..999 the digits are returned. */
fun numberWords(n: Int, lang: String): String {
    if (n !in 0..999) return n.toString()
    val t = numerals(lang)
    if (n == 0) return t.units[0]
    val rest = n % 100
    return listOfNotNull(
        t.hundreds.getOrNull(n / 100 - 1),
        if (rest >= 20) t.tens[rest / 10 - 2] else null,
        (if (rest >= 20) rest % 10 else rest).takeIf { it > 0 }?.let { t.units[it] },
    ).joinToString(" ")
}

/**
 * The operator [op] in words: "+", "-", "×", "÷", their ASCII forms or English names (plus, minus,
 * times, div); an unknown operator is returned as given.
 */
fun operatorWord(op: String, lang: String): String {
    val i = when (op.trim().lowercase()) {
        "+", "plus" -> 0
        "-", "−", "minus" -> 1
        "×", "*", "x", "times" -> 2
        "÷", "/", ":", "div" -> 3
        else -> return op
    }
    return numerals(lang).ops[i]
}
