/*
 * Formats an amount as currency code, a space and two decimals, so ("USD", 3.5f) gives "USD 3.50",
 * and null gives "-".
 */
package app.main.util

import java.util.Locale

class CurrencyFormats {
    companion object CurrencyFormatter {
        fun format(currency: String, amount: Float?) = amount?.let {
            String.format(Locale.US, "%s %.2f", currency, it)
        } ?: "-"
    }
}
